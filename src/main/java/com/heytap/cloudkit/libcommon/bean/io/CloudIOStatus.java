package com.heytap.cloudkit.libcommon.bean.io;

/**
 * The state of a file transfer, as the CalraDexFile status column stores it.
 */
public enum CloudIOStatus {
    SUCCESS(2);

    private final int status;

    CloudIOStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
