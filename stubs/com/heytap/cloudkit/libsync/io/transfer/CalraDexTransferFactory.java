package com.heytap.cloudkit.libsync.io.transfer;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Stand-in for the cloud kit's factory of file-transfer tasks (upload and download tasks of
 * io/transfer/**). Its whole-file tasks are not in this build (README, "Files left out of the build":
 * the concrete download tasks and the factory are missing, and the app never transfers a file), so each
 * task made here ends at once: the scheduler's listener hears onStart, then onFinish with
 * IO_CALL_SERVICE_ERROR.
 */
public final class CalraDexTransferFactory {
    private CalraDexTransferFactory() {
    }

    public static ICalraDexTransferTask create(Context context, CalraDexFile calraDexFile, CloudDataType cloudDataType,
                                               CalraDexTransferListener listener) {
        return new ICalraDexTransferTask() {
            @Override
            public void run() {
                listener.onStart(calraDexFile, cloudDataType);
                listener.onFinish(calraDexFile, cloudDataType, CloudKitError.IO_CALL_SERVICE_ERROR);
            }

            @Override
            public boolean isAbortOtherTask() {
                return false;
            }

            @Override
            public void abort(CalraDexFile file, CloudKitError aldaTorError) {
            }

            @Override
            public void stop(int stopType, int limitErrorCode) {
            }

            @Override
            public CalraDexFile getCalraDexFile() {
                return calraDexFile;
            }

            @Override
            public CloudDataType getCloudDataType() {
                return cloudDataType;
            }
        };
    }
}
