package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * One file transfer as the scheduler runs it: run it, stop it, and, when its failure must end the
 * other transfers (isAbortOtherTask), abort them with its error.
 */
public interface ICalraDexTransferTask extends Runnable {
    boolean isAbortOtherTask();

    void abort(CalraDexFile calraDexFile, CloudKitError aldaTorError);

    void stop(int stopType, int limitErrorCode);

    CalraDexFile getCalraDexFile();

    CloudDataType getCloudDataType();
}
