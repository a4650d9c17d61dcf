/*
 * Captures the arguments of an in-process metadata recovery start, so the start can be posted and
 * run later. It takes an ICloudRecoveryMetaData rather than an IPC interface.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryNoIpcAdapter;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataRecoveryRunnable implements Runnable {
    public final int opCode;
    public final String appId;
    public final String userId;
    public final String key;
    public final CloudDataType dataType;
    public final int pageIndex;
    public final ICloudRecoveryMetaData recoveryMetaData;

    /**
     * The parameter cloudRecoveryMetaData is stored in the field recoveryMetaData. opCode comes
     * last and is not range-checked.
     */
    public MetaDataRecoveryRunnable(String appId, String userId, String key, CloudDataType dataType, int pageIndex, ICloudRecoveryMetaData cloudRecoveryMetaData, int opCode) {
        this.opCode = opCode;
        this.appId = appId;
        this.userId = userId;
        this.key = key;
        this.dataType = dataType;
        this.pageIndex = pageIndex;
        this.recoveryMetaData = cloudRecoveryMetaData;
    }

    @Override
    public final void run() {
        // Only opCode 0 is startRecovery's lambda (doStartRecovery). Every other value, not just 1,
        // is doStartRecovery's task lambda with the in-process adapter.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStartRecovery(appId, userId, key, dataType, pageIndex, recoveryMetaData);
                break;
            default:
                // Each run builds a new CloudMetaDataRecoveryNoIpcAdapter. startRecovery receives
                // that adapter, not recoveryMetaData directly.
                CloudMetaDataSyncImpl.getInstance().startRecovery(appId, userId, key, dataType, pageIndex,
                        new CloudMetaDataRecoveryNoIpcAdapter(appId, userId, key, dataType, pageIndex, recoveryMetaData));
                break;
        }
    }
}
