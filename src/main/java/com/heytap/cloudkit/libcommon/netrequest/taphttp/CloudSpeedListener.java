package com.heytap.cloudkit.libcommon.netrequest.taphttp;

/**
 * The SDK's own form of the okhttp extension's speed listener: CloudTapHttpSpeedCompat forwards the two speed
 * callbacks of the extension's listener to it.
 */
public interface CloudSpeedListener {

    void downSpeedCallback(double speed, double averageSpeed);

    void upSpeedCallback(double speed, double averageSpeed);
}
