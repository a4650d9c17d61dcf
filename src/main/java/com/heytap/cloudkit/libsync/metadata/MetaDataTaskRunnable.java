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
        // Codes 0 to 3 expect a CloudDataType (start, progress, success, failure). Any other
        // opCode expects a CalraDexScheduler and passes it to runStopAll.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.notifyTaskStart((CloudDataType) target, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncMgr.notifyTaskProgress((CloudDataType) target, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.notifyTaskSuccess((CloudDataType) target, pageIndex, pageSize);
                break;
            case 3:
                CloudMetaDataSyncMgr.notifyTaskFailure((CloudDataType) target, pageIndex, pageSize);
                break;
            default:
                CalraDexScheduler.runStopAll((CalraDexScheduler) target, pageIndex, pageSize);
                break;
        }
    }
}
