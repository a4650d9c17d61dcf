/*
 * Holds the arguments of an in-process metadata backup start, so the start can be posted and run
 * later. It carries the items list and an ICloudBackupMetaData instead of an IPC interface.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupNoIpcAdapter;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public final class MetaDataBackupRunnable implements Runnable {
    public final int opCode;
    public final String appId;
    public final String userId;
    public final String key;
    public final CloudDataType dataType;
    public final int pageIndex;
    /**
     * A raw List stored by reference, so any change the caller makes before run is what the
     * adapter receives.
     */
    public final List items;
    public final ICloudBackupMetaData backupMetaData;

    public MetaDataBackupRunnable(String appId, String userId, String key, CloudDataType dataType, int pageIndex, List items, ICloudBackupMetaData backupMetaData, int opCode) {
        this.opCode = opCode;
        this.appId = appId;
        this.userId = userId;
        this.key = key;
        this.dataType = dataType;
        this.pageIndex = pageIndex;
        this.items = items;
        this.backupMetaData = backupMetaData;
    }

    @Override
    public final void run() {
        // Only 0 is startBackup's lambda (doStartBackup). Every other opCode, not just 1, is
        // doStartBackup's task lambda, which builds the in-process adapter and starts the backup.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStartBackup(appId, userId, key, dataType, pageIndex, items, backupMetaData);
                break;
            default:
                // A fresh CloudMetaDataBackupNoIpcAdapter is made on each run. startBackup gets
                // the adapter; items and backupMetaData reach it only through that adapter.
                CloudMetaDataSyncImpl.getInstance().startBackup(appId, userId, key, dataType, pageIndex,
                        new CloudMetaDataBackupNoIpcAdapter(appId, userId, key, dataType, pageIndex, items, backupMetaData));
                break;
        }
    }
}
