/*
 * Defers a stop of backup or recovery scoped by data type, key and value. opCode routes it to
 * CloudMetaDataSyncMgr or straight to CloudMetaDataSyncImpl.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataOpRunnable implements Runnable {

    public final int opCode;
    public final CloudDataType dataType;
    public final String key;
    public final String value;
    public final int pageIndex;
    public final int pageSize;

    /**
     * opCode is the last argument and is not range-checked. The two ints are forwarded unchanged,
     * in order, to the chosen stop call.
     */
    public MetaDataOpRunnable(CloudDataType dataType, String key, String value, int pageIndex, int pageSize, int opCode) {
        this.opCode = opCode;
        this.dataType = dataType;
        this.key = key;
        this.value = value;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        // The stop lambdas of one module and zone: 0 and 2 post the backup and recovery stop, 1 and
        // any other value stop them in CloudMetaDataSyncImpl.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStopBackup(dataType, key, value, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncImpl.getInstance().stopBackup(dataType, key, value, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.doStopRecovery(dataType, key, value, pageIndex, pageSize);
                break;
            // Values outside 0 to 2, including negatives, land here and stop recovery.
            default:
                CloudMetaDataSyncImpl.getInstance().stopRecovery(dataType, key, value, pageIndex, pageSize);
                break;
        }
    }
}
