package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * target is cast in run(), so its runtime type must match opCode or the cast throws
 * ClassCastException.
 */
public final class MetaDataTaskRunnable implements Runnable {

    public final int opCode;
    public final Object target;
    public final int pageIndex;
    public final int pageSize;

    public MetaDataTaskRunnable(Object target, int pageIndex, int pageSize, int opCode) {
        this.opCode = opCode;
        this.target = target;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 expect a CloudDataType (the stop-by-data-type lambdas: 0 and 2 post the
        // backup and recovery stop, 1 and 3 stop them in CloudMetaDataSyncImpl). Any other opCode
        // expects a CalraDexScheduler and stops all its transfers.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStopBackupByDataType((CloudDataType) target, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncImpl.getInstance().stopBackupByDataType((CloudDataType) target, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.doStopRecoveryByDataType((CloudDataType) target, pageIndex, pageSize);
                break;
            case 3:
                CloudMetaDataSyncImpl.getInstance().stopRecoveryByDataType((CloudDataType) target, pageIndex, pageSize);
                break;
            default:
                ((CalraDexScheduler) target).stopAllImpl(pageIndex, pageSize);
                break;
        }
    }
}
