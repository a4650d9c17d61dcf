/*
 * Logs under one fixed tag; debug and info are gated on a system property read once at class load,
 * while warnings always print.
 */
package app.wifi;

import android.os.SystemProperties;
import android.util.Log;

public abstract class WifiBackupLog {
    /**
     * The match against "true" ignores case, and an absent property defaults to "false", which
     * turns gating off.
     */
    public static final boolean DEBUG = "true".equalsIgnoreCase(SystemProperties.get("persist.sys.assert.panic", "false"));

    public static void debug(String message) {
        if (DEBUG) {
            Log.d("WifiBackupAndRestore", message);
        }
    }

    public static void info(String message) {
        if (DEBUG) {
            Log.i("WifiBackupAndRestore", message);
        }
    }

    public static void warn(String message) {
        Log.w("WifiBackupAndRestore", message);
    }
}
