/*
 * Captures the arguments of a metadata recovery start that goes through
 * ICloudRecoveryMetaDataInterface, so the start can be posted and run later. Unlike the backup
 * counterpart, it carries no extra string.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryIpcAdapter;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

public final class MetaDataRecoveryInterfaceRunnable implements Runnable {
    public final int opCode;

    public final String appId;
    public final String userId;
    public final String key;
    public final CloudDataType dataType;
    public final int pageIndex;

    public final ICloudRecoveryMetaDataInterface recoveryInterface;

    /**
     * All fields are final, so run uses the values captured here. opCode, the last argument, only
     * picks the branch.
     */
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
        // 0 is startRecovery's lambda (doStartRecovery). Any other opCode is doStartRecovery's task
        // lambda, which builds the IPC adapter and starts the recovery.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStartRecovery(appId, userId, key, dataType, pageIndex, recoveryInterface);
                break;
            default:
                // The adapter is created anew on every run from the same captured fields, and it
                // is the only way recoveryInterface reaches startRecovery.
                CloudMetaDataSyncImpl.getInstance().startRecovery(appId, userId, key, dataType, pageIndex,
                        new CloudMetaDataRecoveryIpcAdapter(appId, userId, key, dataType, pageIndex, recoveryInterface));
                break;
        }
    }
}
