package com.heytap.cloudkit.libcommon.account;

/**
 * Receives the account an {@link ICloudAccountAgent} looked up.
 */
public interface ICloudAccountCallback {

    void onComplete(CloudAccount account);
}
