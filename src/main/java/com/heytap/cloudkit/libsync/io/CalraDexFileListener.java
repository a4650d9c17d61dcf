package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * The caller's listener of a file transfer (CloudSyncManager.transferFile): progress from 0 to 1,
 * then one finish.
 */
public interface CalraDexFileListener {
    void onProgress(CalraDexFile calraDexFile, CloudDataType cloudDataType, double progress);

    void onFinish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError aldaTorError);
}
