package com.heytap.cloudkit.libcommon.bean.io;

/**
 * The state of one slice of a large file transfer, as the CloudSliceFile status column stores it.
 */
public enum CloudSliceStatus {
    INIT(0),
    RUNNING(1),
    SUCCESS(2),
    FAIL(3);

    private final int status;

    CloudSliceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
