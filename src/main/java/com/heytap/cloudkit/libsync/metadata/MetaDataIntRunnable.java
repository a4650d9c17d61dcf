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
        // 0 is start, 1 progress, 2 success, 3 failure and 4 cancel. Any other value reports
        // finish, not failure.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.notifyIntStart(first, second);
                break;
            case 1:
                CloudMetaDataSyncMgr.notifyIntProgress(first, second);
                break;
            case 2:
                CloudMetaDataSyncMgr.notifyIntSuccess(first, second);
                break;
            case 3:
                CloudMetaDataSyncMgr.notifyIntFailure(first, second);
                break;
            case 4:
                CloudMetaDataSyncMgr.notifyIntCancel(first, second);
                break;
            default:
                CloudMetaDataSyncMgr.notifyIntFinish(first, second);
                break;
        }
    }
}
