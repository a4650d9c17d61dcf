/*
 * For type 0, run reads a daily cap: the stored server value if it is non-negative, else 3. It
 * then reads the last check timestamp shared through the content provider and today's stored
 * count, and updates both. If the cap allows it, it asks the shared logger to check with the
 * server; the answer goes to a LogUploadChecker. Any type value other than 0 to 3 falls out of the
 * switch and does nothing.
 */
package aldator.logging;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.cloud.util.CloudAppContext;
import nearlog.CloudUtils;

import java.util.Date;

/**
 * Runs one fixed action chosen by taskType. Type 0 is the daily-capped log upload check. Types 1
 * to 3 each map to one call of the init manager.
 */
public final class CloudSyncTask implements Runnable {
    /**
     * Fixed at construction; selects the switch branch in run.
     */
    public final int taskType;

    public CloudSyncTask(int i) {
        this.taskType = i;
    }

    @Override
    public final void run() {
        int serverCount;
        // Stays true except when the same-day count has already reached the cap.
        boolean condition = true;
        int i = this.taskType;
        int maxFrequency = 3;
        // Stays 0 when the provider is missing, fails or returns null. Date(0) never falls on the
        // current day, so that case takes the new-day branch and resets the count to 1.
        long privateReportTs = 0L;
        switch (i) {
            case 0: {
                // 从云端拿到阈值
                serverCount = CloudSpManager.getInt("aldator_key_log_max_check_report_count", CloudDataType.PUBLIC);
                // A negative stored value keeps the default of 3. A value of 0 is accepted; it
                // blocks every same-day check but still lets the first check of a new day through,
                // because the new-day branch ignores the cap.
                if (serverCount >= 0) {
                    Log.i("AldaTorLogUtil", "getMaxReportCountInOneDay getServerConfigCount:" + serverCount);
                    maxFrequency = serverCount;
                }
                long maxReportCountInOneDay = (long) maxFrequency;
                Context appContext = CloudAppContext.appContext;
                ContentResolver contentResolver;
                if (appContext == null || (contentResolver = appContext.getContentResolver()) == null) {
                    contentResolver = null;
                }
                if (contentResolver != null) {
                    // read the last check-report timestamp shared across processes
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_spkey", "aldator_key_last_log_check_report_ts");
                    bundle.putString("bundle_key_spdatatype", CloudDataType.PUBLIC.getType());
                    try {
                        String authority = CloudAppContext.appContext.getPackageName() + ".CloudAcrossProcDataProvider";
                        Bundle result = contentResolver.call(Uri.parse("content://" + authority + "/CallMETHOD"),
                                "getLong", null, bundle);
                        if (result == null) {
                            CloudLog.error("CloudAcrossProcSpMgr", "getLong  result is null, defaultValue:0");
                        } else {
                            long value = result.getLong("bundle_key_spvalue");
                            CloudLog.info("CloudAcrossProcSpMgr",
                                    "getLong, PId: " + android.os.Process.myPid()
                                    + ", key: aldator_key_last_log_check_report_ts, value: " + value);
                            privateReportTs = value;
                        }
                    } catch (Exception e) {
                        CloudLog.error("CloudAcrossProcSpMgr", "getLong error " + e.toString());
                    }
                }
                long currentTs = System.currentTimeMillis();
                long reportCountInOneDay = (long) CloudSpManager.getInt("aldator_key_log_check_report_count", CloudDataType.PUBLIC);
                StringBuilder loggin = new StringBuilder();
                loggin.append("isConfigCheckUpload maxReportCountInOneDay:");
                loggin.append(maxReportCountInOneDay);
                loggin.append(", lastCheckReportTs:");
                loggin.append(privateReportTs);
                loggin.append(", currentTs:");
                loggin.append(currentTs);
                loggin.append(", currentDayReportCount:");
                loggin.append(reportCountInOneDay);
                Log.i("AldaTorLogUtil", loggin.toString());
                Date newDate = new Date(currentTs);
                Date newDate2 = new Date(privateReportTs);
                // Compares year, month and day of both timestamps as the Date getters report them,
                // in the default time zone.
                if (newDate.getYear() == newDate2.getYear() && newDate.getMonth() == newDate2.getMonth()
                        && newDate.getDate() == newDate2.getDate()) {
                    // E.g. cap 3 and count 2: count 3 is stored and the check proceeds; with count
                    // already 3, the check is refused.
                    if (reportCountInOneDay < maxReportCountInOneDay) {
                        loggin = new StringBuilder();
                        loggin.append("isConfigCheckUpload same Day setLastCheckReportTs:");
                        loggin.append(currentTs);
                        loggin.append(", setReportCountInOneDay:");
                        loggin.append(reportCountInOneDay + 1);
                        Log.d("AldaTorLogUtil", loggin.toString());
                        CloudSpManager.setInt("aldator_key_log_check_report_count", (int) (reportCountInOneDay + 1), CloudDataType.PUBLIC);
                        // The shared timestamp is refreshed only when a check goes ahead.
                        CloudLog.saveLastReportTs(currentTs);
                    } else {
                        Log.w("AldaTorLogUtil", "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:" + maxReportCountInOneDay);
                        condition = false;
                    }
                } else {
                    Log.i("AldaTorLogUtil", "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:" + currentTs);
                    // On a new day, the count restarts at 1, and this first check counts toward
                    // the day's cap.
                    CloudSpManager.setInt("aldator_key_log_check_report_count", 1, CloudDataType.PUBLIC);
                    CloudLog.saveLastReportTs(currentTs);
                }
                if (condition) {
                    CloudNearLogger cloudNearLogger = CloudUtils.lock;
                    if (cloudNearLogger.logger == null) {
                        Log.e("CloudNearLog", "checkUpload logger = null");
                    } else {
                        Log.i("CloudNearLog", "checkUpload BUSINESS_TYPE:aldator, SUB_TYPE:");
                        // The server's reply arrives through the LogUploadChecker callbacks, not
                        // as a return value.
                        cloudNearLogger.logger.checkUpload("aldator", "", new LogUploadChecker());
                    }
                }
                return;
            }
            // Types 1 to 3 delegate directly, with no daily counter.
            case 1:
                CloudInitManager.initCheckUpload();
                return;
            case 2:
                CloudInitManager.runRequestInitOnPush();
                return;
            case 3:
                CloudInitManager.runRequestLogout();
                return;
        }
    }
}
