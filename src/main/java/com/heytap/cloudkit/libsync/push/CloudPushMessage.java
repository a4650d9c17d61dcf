package com.heytap.cloudkit.libsync.push;

import androidx.annotation.Keep;

/**
 * A cloud kit push message (JSON, channel "aldator"); op tells what the app is to do, which
 * CloudSyncManager.parsePushMessage turns into the handle type.
 */
@Keep
public class CloudPushMessage {
    private String op;
    private transient HandleType handleType;

    public String getOp() {
        return op;
    }

    public void setHandleType(HandleType handleType) {
        this.handleType = handleType;
    }

    public enum HandleType {
        SYNC,
        FULL_SYNC
    }
}
