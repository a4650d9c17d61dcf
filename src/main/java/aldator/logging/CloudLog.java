/*
 * Sends tagged messages to Logcat when a level threshold allows them, and copies error, info and
 * warn messages to the shared file logger whenever that logger allows writing. The threshold is
 * normally level, but a true assertPanicFlag, set by readAssertPanicProperty from a system
 * property, replaces it with info and above. saveLastReportTs stores a timestamp through a content
 * provider call so that other processes, such as the check in CloudSyncTask, read the same value.
 */
package aldator.logging;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.cloud.util.CloudAppContext;
import nearlog.CloudUtils;
import text.StringUtils;

import java.lang.reflect.Method;

public abstract class CloudLog {
    /**
     * Logcat threshold; a null value turns all Logcat output off unless assertPanicFlag is true.
     */
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;
    /**
     * Written only by readAssertPanicProperty; while true, level is ignored.
     */
    public static boolean assertPanicFlag = false;

    /**
     * Debug messages go only to Logcat; unlike error, info and warn, they are never copied to the
     * file logger.
     */
    public static void debug(String str, String str2) {
        if (isLevelEnabled(CloudLogLevel.LEVEL_DEBUG)) {
            Log.d(buildTag(str), str2);
        }
    }

    public static void error(String str, String str2) {
        if (isLevelEnabled(CloudLogLevel.LEVEL_ERROR)) {
            Log.e(buildTag(str), str2);
        }
        // The file copy is decided apart from the Logcat threshold, so a message filtered out of
        // Logcat can still reach the file log.
        CloudNearLogger nearLogger = CloudUtils.lock;
        String tag = buildTag(str);
        // checkEnableWriteLog returns false when simpleLog is null, so simpleLog is only used
        // after that check passes.
        if (nearLogger.checkEnableWriteLog()) {
            nearLogger.simpleLog.e(tag, str2);
        }
    }

    /**
     * Prefixes every tag, so "Sync" becomes "AldaTorLog.Sync" and all output shares one searchable
     * prefix.
     */
    public static String buildTag(String str) {
        return StringUtils.concat("AldaTorLog.", str);
    }

    public static void info(String str, String str2) {
        if (isLevelEnabled(CloudLogLevel.LEVEL_INFO)) {
            Log.i(buildTag(str), str2);
        }
        CloudNearLogger nearLogger = CloudUtils.lock;
        String tag = buildTag(str);
        if (nearLogger.checkEnableWriteLog()) {
            nearLogger.simpleLog.i(tag, str2);
        }
    }

    /**
     * A level passes when its logLevel number is at or above the threshold's, e.g. with a
     * threshold logLevel of 3, a level numbered 2 is rejected and 3 or more is accepted.
     */
    public static boolean isLevelEnabled(CloudLogLevel cloudLogLevel) {
        boolean teEnoughInfo = assertPanicFlag;
        if (teEnoughInfo) {
            return cloudLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        } else {
            CloudLogLevel currentLevel = level;

            if (currentLevel == null) {
                return false;
            }

            if (cloudLogLevel.logLevel < currentLevel.logLevel) {
                return false;
            }
            return true;
        }
    }

    /**
     * Stores j under the last-check-report key for the PUBLIC data type, through this app's own
     * provider authority. CloudSyncTask reads it back with the matching getLong call. With no app
     * context or resolver, nothing is stored.
     */
    public static void saveLastReportTs(long j) {
        CloudDataType type = CloudDataType.PUBLIC;
        Context appContext = CloudAppContext.appContext;
        ContentResolver contentResolver;
        // Collapses a missing context and a missing resolver into the single null test below.
        if (appContext == null || (contentResolver = appContext.getContentResolver()) == null) {
            contentResolver = null;
        }
        if (contentResolver != null) {
            // store the timestamp through the cross-process provider
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_spkey", "aldator_key_last_log_check_report_ts");
            bundle.putString("bundle_key_spdatatype", type.getType());
            bundle.putLong("bundle_key_spvalue", j);
            info("CloudAcrossProcSpMgr",
                    "setLong, PId: " + android.os.Process.myPid()
                    + ", key: aldator_key_last_log_check_report_ts, value: " + j + ", " + type);
            try {
                String authority = CloudAppContext.appContext.getPackageName() + ".CloudAcrossProcDataProvider";
                // Any exception from the provider call is logged through error and is not
                // rethrown.
                contentResolver.call(Uri.parse("content://" + authority + "/CallMETHOD"), "setLong", null, bundle);
            } catch (Exception e) {
                error("CloudAcrossProcSpMgr", "setLong error " + e.toString());
            }
        }
    }

    /**
     * Reads the boolean system property by reflection, with a default of false, and stores the
     * result in assertPanicFlag. Every failure path stores false.
     */
    public static void readAssertPanicProperty(Context context) {
        Boolean flag;
        if (context != null && !TextUtils.isEmpty("persist.sys.assert.panic")) {
            Class[] paramTypes = new Class[2];
            boolean value = false;
            paramTypes[0] = String.class;
            paramTypes[1] = boolean.class;
            Object[] args = {"persist.sys.assert.panic", Boolean.FALSE};
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    // SystemProperties is hidden, so it is reached by reflection
                    Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
                    Method declaredMethod = systemProperties.getDeclaredMethod("getBoolean", paramTypes);
                    declaredMethod.setAccessible(true);
                    // getBoolean is static, so the class object passed as the receiver is ignored
                    // by invoke.
                    value = (Boolean) declaredMethod.invoke(systemProperties, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
            }
            flag = value;
        } else {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            flag = Boolean.FALSE;
        }
        // Overwrites the flag on each call, so calling again picks up a changed property.
        assertPanicFlag = flag;
    }

    /**
     * Same two paths as info: Logcat by threshold, and the file logger by checkEnableWriteLog.
     */
    public static void warn(String str, String str2) {
        if (isLevelEnabled(CloudLogLevel.LEVEL_WARNING)) {
            Log.w(buildTag(str), str2);
        }
        CloudNearLogger nearLogger = CloudUtils.lock;
        String tag = buildTag(str);
        if (nearLogger.checkEnableWriteLog()) {
            nearLogger.simpleLog.w(tag, str2);
        }
    }
}
