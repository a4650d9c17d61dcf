package aldator.logging;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.push.CloudPushService;

import app.account2.LogoutReceiver;
import cloudconfig.CloudConfigSp;
import cloudsync.CloudSyncEntry;
import cloudsync.SwitchStateHolder;
import app.cloudsync.WifiCloudSync;
import app.cloud.util.CloudAppContext;
import nearlog.CloudUtils;
import app.wifi.cloud.CloudSyncHelper;
import wifilog.WifiLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs one fixed action chosen by taskType. Type 0 is the daily-capped log upload check. Types 1
 * to 8 each map to one call sequence, and any other value, including negatives, takes the
 * push-recovery path.
 */
public final class CloudSyncTask implements Runnable {
    public final int taskType;

    public CloudSyncTask(int i) {
        this.taskType = i;
    }

    @Override
    public final void run() {
        int serverCount;
        boolean condition = true;
        int i = this.taskType;
        // The daily cap defaults to 3 when the server config is negative. With a cap of 0, the
        // first run of a new day still goes through, because the new-day branch does not compare
        // against the cap.
        int maxFrequency = 3;
        long privateReportTs = 0L;
        switch (i) {
            case 0: {
                // 从云端拿到阈值
                serverCount = CloudConfigSp.getInt(0, CloudDataType.PUBLIC, "aldator_key_log_max_check_report_count");
                if (serverCount >= 0) {
                    Log.i("AldaTorLogUtil", "getMaxReportCountInOneDay getServerConfigCount:" + serverCount);
                    maxFrequency = serverCount;
                }
                long maxReportCountInOneDay = (long) maxFrequency;
                Context appContext = CloudAppContext.appContext;
                ContentResolver contentResolver;
                // Without a context or resolver, privateReportTs stays 0. That is a 1970 date, so
                // the run takes the new-day branch.
                if (appContext == null || (contentResolver = appContext.getContentResolver()) == null) {
                    contentResolver = null;
                }
                if (contentResolver != null) {
                    // read the last check-report timestamp shared across processes
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_spkey", "aldator_key_last_log_check_report_ts");
                    bundle.putString("bundle_key_spdatatype", CloudDataType.PUBLIC.getType());
                    // A null result or a thrown exception also leaves privateReportTs at 0, which
                    // takes the new-day branch.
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
                long reportCountInOneDay = (long) CloudConfigSp.getInt(0, CloudDataType.PUBLIC, "aldator_key_log_check_report_count");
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
                // This compares calendar days in the device's default time zone. getYear is offset
                // from 1900, but only equality is tested here, so the offset does not matter.
                if (newDate.getYear() == newDate2.getYear() && newDate.getMonth() == newDate2.getMonth()
                        && newDate.getDate() == newDate2.getDate()) {
                    // Example with a cap of 3: a stored count of 2 becomes 3 and the check runs; a
                    // stored count of 3 blocks further checks until the day changes.
                    if (reportCountInOneDay < maxReportCountInOneDay) {
                        loggin = new StringBuilder();
                        loggin.append("isConfigCheckUpload same Day setLastCheckReportTs:");
                        loggin.append(currentTs);
                        loggin.append(", setReportCountInOneDay:");
                        loggin.append(reportCountInOneDay + 1);
                        Log.d("AldaTorLogUtil", loggin.toString());
                        // The count and the timestamp live in separate stores and are written one
                        // after the other, not atomically.
                        CloudConfigSp.setInt((int) (reportCountInOneDay + 1), CloudDataType.PUBLIC, "aldator_key_log_check_report_count");
                        CloudLog.saveLastReportTs(currentTs);
                    } else {
                        Log.w("AldaTorLogUtil", "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:" + maxReportCountInOneDay);
                        condition = false;
                    }
                } else {
                    // The count restarts at 1 so that this run counts against the new day.
                    Log.i("AldaTorLogUtil", "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:" + currentTs);
                    CloudConfigSp.setInt(1, CloudDataType.PUBLIC, "aldator_key_log_check_report_count");
                    CloudLog.saveLastReportTs(currentTs);
                }
                if (condition) {
                    // A slot has already been used by this point, so a missing logger still uses
                    // up one of today's checks.
                    CloudNearLogger cloudNearLogger = CloudUtils.lock;
                    if (cloudNearLogger.logger == null) {
                        Log.e("CloudNearLog", "checkUpload logger = null");
                    } else {
                        Log.i("CloudNearLog", "checkUpload BUSINESS_TYPE:aldator, SUB_TYPE:");
                        // LogUploadChecker receives the server's decision and performs any upload.
                        cloudNearLogger.logger.checkUpload("aldator", "", new LogUploadChecker());
                    }
                }
                return;
            }
            case 1:
                CloudInitManager.initCheckUpload();
                return;
            case 2:
                CloudInitManager.a();
                return;
            case 3:
                CloudInitManager.b();
                return;
            // Logout handling. Sync state is cleared first, then every non-deleted wifi record is
            // reset to an unsynced "create" with server version 0, so the next sync uploads it
            // again. Deleted records are left unchanged.
            case 4: {
                int logoutState = LogoutReceiver.state;
                CloudSyncHelper helper = CloudSyncHelper.getInstance();
                CloudSyncManager.getInstance().clearUserDataOnLogout();
                CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
                CloudSyncManager.getInstance().clearSysVersionByModule("wifi");
                List<WifiMetaData> wifiMetaData = helper.getAllWifiMetaData();
                for (WifiMetaData wifiMetaData2 : wifiMetaData) {
                    if (!wifiMetaData2.isDeleted()) {
                        wifiMetaData2.setNeedBackup(true);
                        wifiMetaData2.setServerVersion(0L);
                        wifiMetaData2.setOperatorType("create");
                        helper.getWifiDao().update(wifiMetaData2);
                    }
                }
                return;
            }
            // Publishes region support and switch state into the "cloud_switch_state" prefs, then
            // notifies observers of the provider URIs.
            case 5: {
                ArrayList listeners = WifiCloudSync.listeners;
                WifiLog.log(2, "g", "notifyWirelessSettingsSwitchState");
                boolean regionCloudSupport = CloudSyncManager.getInstance().isRegionCloudSupport();
                WifiLog.log(2, "g", "visibility:" + regionCloudSupport);
                SharedPreferences.Editor editor = WifiBackupRestoreApplication.application
                        .getSharedPreferences("cloud_switch_state", 0).edit();
                editor.putBoolean("visibility_for_wifisettings", regionCloudSupport);
                // apply() updates the in-memory prefs at once, so a reader in this process sees
                // the new value when the notify below arrives.
                editor.apply();
                Uri visibilityUri = Uri.parse("content://com.oplus.wifibackuprestore.assignment_provider/getVisibilityAttr");
                WifiBackupRestoreApplication.application.getContentResolver().notifyChange(visibilityUri, null);
                boolean switchOn = WifiCloudSync.isSyncSwitchOn();
                SharedPreferences.Editor editor2 = WifiBackupRestoreApplication.application
                        .getSharedPreferences("cloud_switch_state", 0).edit();
                editor2.putBoolean("switch_state_for_wifisettings", switchOn);
                editor2.apply();
                // Double-checked creation of the holder instance. switchOn is a static field, so
                // it is written whether or not the instance existed.
                if (SwitchStateHolder.instance == null) {
                    synchronized (SwitchStateHolder.class) {
                        if (SwitchStateHolder.instance == null) {
                            SwitchStateHolder.instance = new SwitchStateHolder();
                        }
                    }
                }
                if (switchOn) {
                    SwitchStateHolder.switchOn = true;
                } else {
                    SwitchStateHolder.switchOn = false;
                }
                Uri assignmentUri = Uri.parse("content://com.oplus.wifibackuprestore.assignment_provider/getAssignment");
                WifiBackupRestoreApplication.application.getContentResolver().notifyChange(assignmentUri, null);
                return;
            }
            // Starts the sync service only while the switch is on.
            case 6:
                if (WifiCloudSync.isSyncSwitchOn()) {
                    CloudSyncManager.getInstance().startCloudSyncService();
                }
                return;
            // Switch closed: stops running work and resets sync state. Unlike type 4, local wifi
            // records are not marked for re-upload.
            case 7: {
                ArrayList listeners = WifiCloudSync.listeners;
                WifiLog.log(3, "g", "clearDataBySwitchClose");
                CloudSyncManager.getInstance().stopAllBackupAndRecoveryMetaData();
                CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
                CloudSyncManager.getInstance().clearSysVersionByModule("wifi");
                return;
            }
            // Starts the sync service without checking the switch, unlike type 6.
            case 8: {
                int syncState = CloudSyncEntry.state;
                CloudSyncManager.getInstance().startCloudSyncService();
                return;
            }
            default: {
                int pushState = CloudPushService.state;
                // Recovers private data only when the switch is on and the region supports cloud.
                if (WifiCloudSync.isSyncSwitchOn() && CloudSyncManager.getInstance().isRegionCloudSupport()) {
                    WifiCloudSync.getInstance().recoveryMetaData(CloudRecoveryRequestSource.PUSH, CloudDataType.PRIVATE);
                }
                return;
            }
        }
    }
}
