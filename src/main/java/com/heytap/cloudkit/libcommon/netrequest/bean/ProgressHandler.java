package com.heytap.cloudkit.libcommon.netrequest.bean;

/**
 * Told how many bytes of a request body have been written so far, out of the body's total.
 */
public interface ProgressHandler {
    void onProgress(long currentBytes, long totalBytes);
}
