package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Why a backup runs; sent to the server as the request source.
 */
public enum CloudBackupRequestSource {
    DATA_CHANGE("data_change");

    private final String type;

    CloudBackupRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
