package com.heytap.cloudkit.libsync.io.file;

/**
 * Size of a file to upload: code 0 with the size, or a negative code (-1 unreadable, -2 missing)
 * with the reason.
 */
public class ReadFileSizeResult {
    public final int code;
    public final long fileSize;
    public final String errorMsg;

    public ReadFileSizeResult(int code, long fileSize) {
        this.code = code;
        this.fileSize = fileSize;
        this.errorMsg = "";
    }

    public ReadFileSizeResult(int code, String errorMsg) {
        this.code = code;
        this.fileSize = 0;
        this.errorMsg = errorMsg;
    }
}
