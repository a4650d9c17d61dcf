package com.heytap.cloudkit.libcommon.account;

/**
 * Both methods answer through the passed callback, not by return value.
 */
public interface ICloudAccountAgent {

  void reqSignInAccount(final ICloudAccountCallback callback);
  void getSignInAccount(final ICloudAccountCallback callback);
}
