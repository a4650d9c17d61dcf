/*
 * Defers a stop of backup or recovery for one data type and key. opCode routes it to
 * CloudMetaDataSyncMgr or to CloudMetaDataSyncImpl.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataCountRunnable implements Runnable {

    public final int opCode;

    public final CloudDataType dataType;

    public final String key;

    public final int pageIndex;
    public final int pageSize;

    /**
     * The two int arguments are passed on in the same order to whichever stop method runs, so
     * swapping them here swaps them in that call.
     */
    public MetaDataCountRunnable(CloudDataType dataType, String key, int pageIndex, int pageSize, int opCode) {
        this.opCode = opCode;
        this.dataType = dataType;
        this.key = key;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        // The stop-by-module lambdas: 0 and 2 post the backup and recovery stop, 1 and any other
        // value stop them in CloudMetaDataSyncImpl (pageIndex and pageSize carry stopType and
        // bizSubErrorCode).
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStopBackupByModule(dataType, key, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncImpl.getInstance().stopBackupByModule(dataType, key, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.doStopRecoveryByModule(dataType, key, pageIndex, pageSize);
                break;
            // The default branch also catches any value above 2 and any negative value, which then
            // stops recovery.
            default:
                CloudMetaDataSyncImpl.getInstance().stopRecoveryByModule(dataType, key, pageIndex, pageSize);
                break;
        }
    }
}
