package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Events of one file transfer task, from its start to its finish.
 */
public interface CalraDexTransferListener {
    void onStart(CalraDexFile calraDexFile, CloudDataType cloudDataType);

    void onProcess(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes);

    /**
     * Progress, at most as often as the progress limiter lets through.
     */
    void onProcessLimitCall(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes);

    void onFinish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError aldaTorError);

    void onResumeProgress(long progress, CalraDexFile calraDexFile, CloudDataType cloudDataType);
}
