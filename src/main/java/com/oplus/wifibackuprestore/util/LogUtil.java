/*
 * Logs under one fixed tag. Verbose, debug and info messages are written only when the system
 * property persist.sys.assert.panic equals "true", ignoring case. Warnings, errors and
 * printByteArray always log.
 */
package com.oplus.wifibackuprestore.util;

import android.os.SystemProperties;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class LogUtil {
    private static final String TAG = "WifiBackupAndRestore";

    /**
     * Read once when the class loads, so a later change to the property has no effect in a running
     * process.
     */
    private static final boolean DEBUG
            = "true".equalsIgnoreCase(SystemProperties.get("persist.sys.assert.panic", "false"));

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
            Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Decodes the bytes as UTF-8 text, where invalid sequences become replacement characters.
     */
    public static void printByteArray(String msg, byte[] data) {
        Log.d(TAG, msg + " : " + new String(data, StandardCharsets.UTF_8));
    }
}
