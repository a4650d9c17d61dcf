package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Deferred notifier. run() passes the stored arguments to one CloudMetaDataSyncMgr callback chosen
 * by opCode.
 */
public final class MetaDataOpRunnable implements Runnable {

    public final int opCode;
    public final CloudDataType dataType;
    public final String key;
    public final String value;
    public final int pageIndex;
    public final int pageSize;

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
        // 0 is start, 1 progress and 2 success. Any other value, including negatives, is reported
        // as failure.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.notifyOpStart(dataType, key, value, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncMgr.notifyOpProgress(dataType, key, value, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.notifyOpSuccess(dataType, key, value, pageIndex, pageSize);
                break;
            default:
                CloudMetaDataSyncMgr.notifyOpFailure(dataType, key, value, pageIndex, pageSize);
                break;
        }
    }
}
