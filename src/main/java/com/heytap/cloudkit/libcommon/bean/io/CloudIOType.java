package com.heytap.cloudkit.libcommon.bean.io;

/**
 * The direction of a file transfer, as the CalraDexFile type column stores it.
 */
public enum CloudIOType {
    UPLOAD(1),
    DOWNLOAD(2);

    private final int type;

    CloudIOType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
