/*
 * True above SDK 34, and at 34 only when the vendor build sub-version is at least 10. A failure
 * while reading the sub-version counts as 0, so the result is false.
 */
package app.version;

import com.oplus.os.OplusBuild;

import sdk.SdkVersion;

public abstract class VersionCheck {

  public static boolean isNewOplusOs() {
    int sdkInt = SdkVersion.getSdkInt();
    if (sdkInt > 34) {
      return true;
    } else if (sdkInt == 34) {
      int subVersion = 0;
      try {
        subVersion = OplusBuild.VERSION.SDK_SUB_VERSION;
      } catch (Exception e) {
      }
      return subVersion >= 10;
    } else {
      return false;
    }
  }
}
