/*
 * Decides once, at class initialization, whether the OS version is at least OplusBuild's
 * OplusOS_11_3 constant.
 */
package osversion;

import android.util.Log;

import com.oplus.os.OplusBuild;

public abstract class OsVersionUtils {
  public static final boolean isOsVersion11_3 = isOsVersion_11_3();

  private static boolean isOsVersion_11_3() {
    try {
      // The constant is read by reflection, so if the field is absent or unreadable the exception
      // is caught, a warning is logged and the result is false.
      int intValue = ((Integer) OplusBuild.class.getField("OplusOS_11_3").get(null)).intValue();
      return OplusBuild.getOplusOSVERSION() >= intValue;
    } catch (Exception e10) {
      Log.w("OplusVersionUtils", "isOsVersion_11_3: " + e10.toString());
      return false;
    }
  }
}
