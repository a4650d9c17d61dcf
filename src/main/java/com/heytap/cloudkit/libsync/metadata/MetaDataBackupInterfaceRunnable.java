/*
 * Carries the arguments of a metadata backup start that goes through
 * ICloudBackupMetaDataInterface, so the start can be posted and run later. opCode picks the step,
 * as shown by the switch in run.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupIpcAdapter;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;

public final class MetaDataBackupInterfaceRunnable implements Runnable {

    public final int opCode;
    public final String appId;
    public final String userId;
    public final String key;
    public final CloudDataType dataType;
    public final int pageIndex;
    public final String extra;
    public final ICloudBackupMetaDataInterface backupInterface;

    /**
     * opCode comes last and is not checked; it only selects the switch branch. Every field is
     * final, so the runnable runs with the values captured here.
     */
    public MetaDataBackupInterfaceRunnable(String appId, String userId, String key, CloudDataType dataType, int pageIndex, String extra, ICloudBackupMetaDataInterface backupInterface, int opCode) {
        this.opCode = opCode;
        this.appId = appId;
        this.userId = userId;
        this.key = key;
        this.dataType = dataType;
        this.pageIndex = pageIndex;
        this.extra = extra;
        this.backupInterface = backupInterface;
    }

    @Override
    public final void run() {
        // 0 is startBackup's lambda (doStartBackup). Any other opCode, including negatives, is
        // doStartBackup's task lambda, which builds the IPC adapter and starts the backup.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStartBackup(appId, userId, key, dataType, pageIndex, extra, backupInterface);
                break;
            default:
                // A new CloudMetaDataBackupIpcAdapter is built on each run from the same captured
                // fields. extra is passed to the adapter but not to startBackup itself.
                CloudMetaDataSyncImpl.getInstance().startBackup(appId, userId, key, dataType, pageIndex,
                        new CloudMetaDataBackupIpcAdapter(appId, userId, key, dataType, pageIndex, extra, backupInterface));
                break;
        }
    }
}
