package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Carries a count notification for dataType and key. run() chooses the CloudMetaDataSyncMgr
 * callback from opCode.
 */
public final class MetaDataCountRunnable implements Runnable {

    public final int opCode;

    public final CloudDataType dataType;

    public final String key;

    public final int pageIndex;
    public final int pageSize;

    public MetaDataCountRunnable(CloudDataType dataType, String key, int pageIndex, int pageSize, int opCode) {
        this.opCode = opCode;
        this.dataType = dataType;
        this.key = key;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public final void run() {
        // 0 is start, 1 progress and 2 success. Any other value reports failure with the same
        // arguments.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.notifyCountStart(dataType, key, pageIndex, pageSize);
                break;
            case 1:
                CloudMetaDataSyncMgr.notifyCountProgress(dataType, key, pageIndex, pageSize);
                break;
            case 2:
                CloudMetaDataSyncMgr.notifyCountSuccess(dataType, key, pageIndex, pageSize);
                break;
            default:
                CloudMetaDataSyncMgr.notifyCountFailure(dataType, key, pageIndex, pageSize);
                break;
        }
    }
}
