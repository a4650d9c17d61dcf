package com.heytap.cloudkit.libsync.metadata;

/**
 * Carries two ints to CloudMetaDataSyncMgr. The callback chosen by opCode decides what they mean.
 */
public final class MetaDataIntRunnable implements Runnable {

    public final int opCode;

    public final int first;
    public final int second;

    public MetaDataIntRunnable(int first, int second, int opCode) {
        this.opCode = opCode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The stop-all lambdas: 0, 2 and 4 post the stop of all backups, recoveries and both; 1, 3
        // and any other value stop them in CloudMetaDataSyncImpl (first is stopType, second
        // bizSubErrorCode).
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.doStopAllBackup(first, second);
                break;
            case 1:
                CloudMetaDataSyncImpl.getInstance().stopAllBackup(first, second);
                break;
            case 2:
                CloudMetaDataSyncMgr.doStopAllRecovery(first, second);
                break;
            case 3:
                CloudMetaDataSyncImpl.getInstance().stopAllRecovery(first, second);
                break;
            case 4:
                CloudMetaDataSyncMgr.doStopAllBackupAndRecovery(first, second);
                break;
            default:
                CloudMetaDataSyncImpl.getInstance().stopAllBackupAndRecovery(first, second);
                break;
        }
    }
}
