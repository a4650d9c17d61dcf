/*
 * Gates logcat output behind a global level, prefixing every tag with "CloudNetRequestLog."
 * through buildTag. Each log method asks isLoggable first, so logLevel and debugEnabled, both
 * static and shared, decide what is written.
 */
package app.cloudlog;

import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;

import text.StringUtils;

public abstract class CloudRequestLog {
    public static CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
    public static boolean debugEnabled = false;

    public static String buildTag(String tag) {
        return StringUtils.concat("CloudNetRequestLog.", tag);
    }

    public static void logError(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            Log.e(buildTag(tag), msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            Log.i(buildTag(tag), msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            Log.w(buildTag(tag), msg);
        }
    }

    /**
     * With debugEnabled, any level numerically at or above INFO passes and logLevel is ignored.
     * Otherwise a null logLevel suppresses everything, and a message passes only if its level is
     * not below logLevel.
     */
    public static boolean isLoggable(CloudLogLevel level) {
        if (debugEnabled) {
            if (level.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel) {
                return true;
            }
            return false;
        } else if (logLevel == null || level.logLevel < logLevel.logLevel) {
            return false;
        } else {
            return true;
        }
    }
}
