package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Why a recovery runs; sent to the server as the request source.
 */
public enum CloudRecoveryRequestSource {
    MANUAL("manual"),
    NEED_FETCH("need_fetch"),
    PUSH("push");

    private final String type;

    CloudRecoveryRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
