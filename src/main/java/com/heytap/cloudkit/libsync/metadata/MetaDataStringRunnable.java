package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataStringRunnable implements Runnable {

    public final int opCode;

    public final String key;

    public final String value;

    public final CloudDataType dataType;

    /**
     * This constructor fixes opCode at 0, so run() always deletes the backup response file.
     */
    public MetaDataStringRunnable(CloudDataType dataType, String key, String value) {
        this.opCode = 0;
        this.key = key;
        this.value = value;
        this.dataType = dataType;
    }

    public MetaDataStringRunnable(String key, String value, CloudDataType dataType, int opCode) {
        this.opCode = opCode;
        this.dataType = dataType;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // 0 and 1 delete the backup and recovery response files of dataType, module (key) and zone
        // (value); every other value clears the system version of that module and zone.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doDeleteBackupResponseFile(dataType, key, value);
                break;
            case 1:
                CloudMetaDataSyncMgr.doDeleteRecoveryResponseFile(dataType, key, value);
                break;
            default:
                CloudMetaDataSyncMgr.doClearSysVersion(key, value, dataType);
                break;
        }
    }
}
