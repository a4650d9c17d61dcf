/*
 * Static logging front end for the SDK that prefixes each tag with AldaTorLog. before passing the
 * message on. Console output goes through the provider given to init, or through android.util.Log
 * when there is none, and only when the level gate allows it. Info, warning and error messages are
 * also written to the CloudNearLog file logger. init stores the console settings and reads the
 * device log switch. When file logging is requested, it also initializes CloudNearLog on a
 * background runnable whose pre-upload hook prints device and version details. checkUpload,
 * pushReport, upload and report hand their work to CloudNearLog, which only logs an error until
 * that init has created its logger.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

public class AldaTorLogUtil {

    private static final String TAG = "AldaTorLogUtil";
    private static final String HEAD_ROOT = "AldaTorLog.";

    /**
     * Minimum console level used when the device switch is off; a null value suppresses all
     * console output.
     */
    private static CloudLogLevel mConsoleLogLevel = CloudLogLevel.LEVEL_NONE;

    // 手机设置敏感日志开关是否打开
    private static boolean isSystemLogOpen = false;

    /**
     * Optional replacement for android.util.Log console output; when null, Log is called directly.
     */
    private static ICloudConsoleLogProvider mCloudConsoleLogProvider;

    private AldaTorLogUtil() {
    }

    /**
     * When isWriteLogFile is false, CloudNearLog is never initialized, so file writes from i, w
     * and e are dropped and upload or report calls only log an error.
     */
    public static void init(Context context,
                            String processName,
                            CloudLogLevel consoleLogLevel,
                            boolean isWriteLogFile,
                            ICloudConsoleLogProvider cloudConsoleLogProvider) {
        mConsoleLogLevel = consoleLogLevel;
        mCloudConsoleLogProvider = cloudConsoleLogProvider;
        // Read before any console call so that isPrintConsoleLog sees the device switch from the
        // start.
        updateSysSystemLogOpen(context);
        if (!isWriteLogFile) {
            Log.i(getCommonTag(TAG), "xlog init not need, isWriteLogFile false processName:" + processName + ", "
                    + consoleLogLevel + ", isSystemLogOpen:" + isSystemLogOpen + ", " + cloudConsoleLogProvider);
            return;
        }
        Log.i(getCommonTag(TAG), "xlog init processName:" + processName + ", "
                + consoleLogLevel + ", isSystemLogOpen:" + isSystemLogOpen + ", " + cloudConsoleLogProvider);
        // The version callback becomes CloudNearLog's pre-upload printer, so these details are
        // written to the file just before each upload.
        CloudThreadPoolUtil.executeInitRunnable(() -> CloudNearLog.getInstance().init(context, processName, () -> {
            printVersionInfo(context);
        }));
    }

    /**
     * Collects device and app details and measures how long collecting them took; because i also
     * writes to the file logger, both lines land in the uploaded log.
     */
    private static void printVersionInfo(Context context) {
        long start = System.currentTimeMillis();
        String aldaTorVersionName = CloudDeviceInfoUtil.getAldaTorVersionName();
        String appVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
        String osVersion = CloudDeviceInfoUtil.getOsRomVersion();
        String osOtaVersion = CloudDeviceInfoUtil.getOsOtaVersion();
        String deviceName = CloudDeviceInfoUtil.getDeviceName();
        String deviceModel = CloudDeviceInfoUtil.getDeviceModel();
        String regionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String deviceBrand = CloudDeviceInfoUtil.getDeviceBrand();
        long end = System.currentTimeMillis();
        long cost = end - start;
        String versionString = " aldaTorVersionName:" + aldaTorVersionName + " appVersionCode:" + appVersionCode
                + " osRomVersion:" + osVersion + " osOtaVersion:" + osOtaVersion + " deviceName:" + deviceName
                + " deviceModel:" + deviceModel + " regionMark:" + regionMark + " deviceBrand:" + deviceBrand;
        i(TAG, versionString);
        i(TAG, "printVersionInfo end cost:" + cost);
    }

    /**
     * Public so the device switch can be re-read after init; the stored flag changes only when
     * this runs.
     */
    public static void updateSysSystemLogOpen(Context context) {
        isSystemLogOpen = CloudSysPropertiesUtil.getBoolean(context, "persist.sys.assert.panic", false);
    }

    public static String getAldaTorLogPkg() {
        return CloudNearLog.getAldaTorLogPushPkg();
    }

    private static String getCommonTag(String tag) {
        return HEAD_ROOT + tag;
    }

    /**
     * Debug messages go only to the console and never reach the file logger, unlike i, w and e.
     */
    public static void d(String tag, String message) {
        if (isPrintConsoleLog(CloudLogLevel.LEVEL_DEBUG)) {
            if (mCloudConsoleLogProvider != null) {
                mCloudConsoleLogProvider.d(getCommonTag(tag), message);
            } else {
                Log.d(getCommonTag(tag), message);
            }
        }
    }

    public static void i(String tag, String message) {
        if (isPrintConsoleLog(CloudLogLevel.LEVEL_INFO)) {
            if (mCloudConsoleLogProvider != null) {
                mCloudConsoleLogProvider.i(getCommonTag(tag), message);
            } else {
                Log.i(getCommonTag(tag), message);
            }
        }
        // Written to the file regardless of the console gate, and dropped silently if CloudNearLog
        // has not finished init.
        CloudNearLog.getInstance().i(getCommonTag(tag), message);
    }

    public static void w(String tag, String message) {
        if (isPrintConsoleLog(CloudLogLevel.LEVEL_WARNING)) {
            if (mCloudConsoleLogProvider != null) {
                mCloudConsoleLogProvider.w(getCommonTag(tag), message);
            } else {
                Log.w(getCommonTag(tag), message);
            }
        }
        CloudNearLog.getInstance().w(getCommonTag(tag), message);
    }

    public static void e(String tag, String message) {
        if (isPrintConsoleLog(CloudLogLevel.LEVEL_ERROR)) {
            if (mCloudConsoleLogProvider != null) {
                // 如果存在代理打印
                mCloudConsoleLogProvider.e(getCommonTag(tag), message);
            } else {
                // 不存在代理直接原样打印
                Log.e(getCommonTag(tag), message);
            }
        }
        CloudNearLog.getInstance().e(getCommonTag(tag), message);
    }

    /**
     * Runs off the caller's thread; CloudNearLog asks the log service whether an upload is wanted
     * and uploads if so.
     */
    public static void checkUpload() {
        CloudThreadPoolUtil.executeInitRunnable(() -> {
            CloudNearLog.getInstance().checkUpload();
        });
    }

    public static void flush(boolean sync) {
        CloudNearLog.getInstance().flush(sync);
    }

    /**
     * aldator sdk 给push 上报日志
     */
    public static void pushReport(Context context) {
        CloudThreadPoolUtil.executeInitRunnable(() -> {
            // Example: package com.example.app gives the reason push_report_from_com.example.app.
            String reportFlag = "push_report_from_" + context.getPackageName();
            report(reportFlag);
        });
    }

    public static void upload(CloudLogConfigMsg cloudLogConfigMsg) {
        CloudNearLog.getInstance().upload(cloudLogConfigMsg);
    }

    /**
     * Uses the seven-day window and passes isWiFi as false.
     */
    public static void report(String reportReason) {
        report(reportReason, getDefaultLogDayTime(), false);
    }

    public static void report(String reportReason, long ms, boolean isWiFi) {
        long logDayTime = ms;
        // A zero or negative window falls back to seven days, so report(reason, 0, true) covers
        // the last 604800000 ms.
        if (logDayTime <= 0) {
            logDayTime = getDefaultLogDayTime();
        }
        // An empty or null reason throws before anything reaches CloudNearLog.
        if (TextUtils.isEmpty(reportReason)) {
            throw new NullPointerException("reportUpload failed, reportReason is empty ");
        }
        CloudNearLog.getInstance().reportUpload(reportReason, logDayTime, isWiFi);
    }

    /**
     * With the device switch on, the configured level is ignored and any level at or above
     * LEVEL_INFO prints.
     */
    private static boolean isPrintConsoleLog(CloudLogLevel printConsoleLogLevel) {
        if (isSystemLogOpen) {
            return printConsoleLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        } else {
            if (mConsoleLogLevel == null) {
                return false;
            }
            return printConsoleLogLevel.logLevel >= mConsoleLogLevel.logLevel;
        }
    }

    /**
     * 7 × 24 × 60 × 60 = 604800 as an int, and the 1000L factor makes the product the long
     * 604800000 ms.
     */
    private static long getDefaultLogDayTime() {
        // default is 7 days
        return 7 * 24 * 60 * 60 * 1000L;
    }

}
