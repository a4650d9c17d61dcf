/*
 * Wraps android.util.Log so every tag gets the "Cloud." prefix and, when thread tagging is on,
 * each message gets the current thread name. Each public level method funnels into print, which
 * maps a byte level to the matching Log call; of these, only v is gated, by VERBOSE. The static
 * switches are shared across the process and can be flipped at runtime through dump, which parses
 * leading dash options from an argument array.
 */
package com.oplus.ocloud.util;

import android.os.SystemProperties;
import android.util.Log;

import java.io.PrintWriter;

public class LogUtil {
    public static boolean VERBOSE;
    public static boolean DEBUG;
    public static boolean DEBUG_RELEASE = true;
    /**
     * Read once at class load; true if either system property is set.
     */
    public static final boolean QE_ASSERT = SystemProperties.getBoolean("persist.sys.assert.panic", false) ||
            SystemProperties.getBoolean("persist.sys.assert.enable", false);
    public static boolean DEBUG_DATA_COLLECTION = false;
    /**
     * When true, print prefixes each message with the calling thread's name, e.g. "[main]msg".
     */
    private static boolean DEBUG_THREAD = false;
    public static boolean DEBUG_EVENT;
    private static final String HEAD_ROOT = "Cloud.";

    /** Priority constant for the print method; use Log.v. */
    private static final byte LOG_LEVEL_VERBOSE = 1;
    /** Priority constant for the print method; use Log.d. */
    private static final byte LOG_LEVEL_DEBUG = 2;
    /** Priority constant for the print method; use Log.i. */
    private static final byte LOG_LEVEL_INFO = 3;
    /** Priority constant for the print method; use Log.w. */
    private static final byte LOG_LEVEL_WARN = 4;
    /** Priority constant for the print method; use Log.e. */
    private static final byte LOG_LEVEL_ERROR = 5;

    public static void v(String tag, String msg) {
        if (!VERBOSE){
            return;
        }
        print(LOG_LEVEL_VERBOSE, HEAD_ROOT, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(LOG_LEVEL_DEBUG, HEAD_ROOT, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(LOG_LEVEL_INFO, HEAD_ROOT, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(LOG_LEVEL_WARN, HEAD_ROOT, tag, msg);
    }

    /**
     * The throwable is appended through its toString, so no stack trace is logged: msg "save" with
     * an IOException gives "save: java.io.IOException: ...".
     */
    public static void w(String tag, String msg, Throwable e) {
        print(LOG_LEVEL_WARN, HEAD_ROOT, tag, msg + ": " + e);
    }

    public static void e(String tag, String msg) {
        print(LOG_LEVEL_ERROR, HEAD_ROOT, tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        print(LOG_LEVEL_ERROR, HEAD_ROOT, tag, msg + ": " + e);
    }

    /**
     * level is compared with the byte constants; a value outside 1 to 5 matches no branch and the
     * message is dropped.
     */
    private static void print(int level, String myTag, String tag, String msg) {
        tag = myTag + tag;
        if (DEBUG_THREAD) {
            msg = "[" + Thread.currentThread().getName() + "]" + msg;
        }
        if (LOG_LEVEL_VERBOSE == level) {
            Log.v(tag, msg);
            return;
        } else if (LOG_LEVEL_DEBUG == level) {
            Log.d(tag, msg);
            return;
        } else if (LOG_LEVEL_INFO == level) {
            Log.i(tag, msg);
        } else if (LOG_LEVEL_WARN == level) {
            Log.w(tag, msg);
            return;
        } else if (LOG_LEVEL_ERROR == level) {
            Log.e(tag, msg);
            return;
        }
    }

    /**
     * A null array does nothing; scanning stops at the first empty argument or one without a
     * leading dash. An unrecognized option prints an error line and scanning goes on, while the
     * debug and help branches return at once, so options after them are ignored.
     */
    public static void dump(PrintWriter pw, String[] args) {
        if (null == args) {
            return;
        }

        int i = 0;
        while (i < args.length) {
            String arg = args[i];
            if (arg.length() <= 0 || arg.charAt(0) != '-') {
                break;
            }

            i++;
            if ("".equals(arg)) {
                VERBOSE = true;
            } else if ("".equals(arg)) {
                DEBUG_THREAD = true;
                DEBUG = true;
                DEBUG_DATA_COLLECTION = true;
                pw.println("DEBUG open...");
                return;
            } else if ("".equals(arg)) {
                pw.println("Cloud dump options:");
                pw.println("    d[debug]: open all debug switch.");
                return;
            } else {
                pw.println("Unknown argument: " + arg + "; use -h for help");
            }
        }
    }
}
