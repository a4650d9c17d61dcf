package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataStringRunnable implements Runnable {

    public final int opCode;

    public final String key;

    public final String value;

    public final CloudDataType dataType;

    /**
     * This constructor fixes opCode at 0, so run() always notifies start.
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
        // 0 is start and 1 success. There is no progress step, and every other value reports
        // failure.
        switch (opCode) {
            case 0:
                CloudMetaDataSyncMgr.notifyStringStart(dataType, key, value);
                break;
            case 1:
                CloudMetaDataSyncMgr.notifyStringSuccess(dataType, key, value);
                break;
            default:
                CloudMetaDataSyncMgr.notifyStringFailure(dataType, key, value);
                break;
        }
    }
}
