/* Stand-in for the vendor's common library logger that its SDKs (HTTP DNS, okhttp extension) log through; it writes to logcat. */
package com.heytap.common;

import android.util.Log;

public class Logger {

    /** The form callers use when they leave the throwable and the arguments out (given as null, with their mask). */
    public static void b(Logger logger, String tag, String msg, Throwable throwable, int defaultsMask) {
        Log.i(tag, msg, throwable);
    }
}
