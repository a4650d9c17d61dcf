package com.heytap.cloudkit.libsync.io.transfer.bean;

/**
 * Told when the transfer it registered with (TransferContext.addCloudIStopListener) is stopped.
 */
public interface CloudIStopListener {
    void onStop(int stopType, int limitErrorCode);
}
