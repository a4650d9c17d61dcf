package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

/**
 * Same run-or-retry split as MetaDataRecoveryRunnable, but the work goes through recoveryInterface
 * instead of recoveryMetaData.
 */
public final class MetaDataRecoveryInterfaceRunnable implements Runnable {
    public final int opCode;

    public final String appId;
    public final String userId;
    public final String key;
    public final CloudDataType dataType;
    public final int pageIndex;

    public final ICloudRecoveryMetaDataInterface recoveryInterface;

    public MetaDataRecoveryInterfaceRunnable(String appId, String userId, String key, CloudDataType dataType, int pageIndex, ICloudRecoveryMetaDataInterface recoveryInterface, int opCode) {
        this.opCode = opCode;
        this.appId = appId;
        this.userId = userId;
        this.key = key;
        this.dataType = dataType;
        this.pageIndex = pageIndex;
        this.recoveryInterface = recoveryInterface;
    }

    @Override
    public final void run() {
        // 0 calls runRecoveryInterfaceTask. Any other opCode retries with the same appId, userId,
        // key, dataType and pageIndex.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.runRecoveryInterfaceTask(appId, userId, key, dataType, pageIndex, recoveryInterface);
                break;
            default:
                CloudMetaDataSyncMgr.retryRecoveryInterfaceTask(appId, userId, key, dataType, pageIndex, recoveryInterface);
                break;
        }
    }
}
