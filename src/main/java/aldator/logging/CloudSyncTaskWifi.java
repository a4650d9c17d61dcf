/*
 * Runs one Wi-Fi cloud-sync action, chosen by the task type given at construction. Types 4 and 7
 * reset the sync state and clear the "wifi" module's sys version: 4 first clears the account's
 * user data and then re-marks Wi-Fi metadata rows for upload, while 7 first stops running backups
 * and recoveries. Type 5 writes region support and the switch state to the "cloud_switch_state"
 * preferences, notifying a content URI after each. Types 6 and 8 start the cloud sync service, 6
 * only when the switch is on. Any other type runs a push recovery of private data.
 */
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
 * The Wi-Fi cloud layer's roles of the R8-merged CloudSyncTask (types 4 to 8 and the push recovery of any
 * other type): logout, switch state published to the Wi-Fi settings, service start, clearing on switch close.
 * They call the decompiled other version of that layer (app/cloudsync, app/wifi/cloud); kept here, out of the
 * build, until the layer's developer points them at com/oplus/ocloud.
 */
public final class CloudSyncTaskWifi implements Runnable {
    /**
     * Read only by run(); any value other than 4 to 8 takes the default branch.
     */
    public final int taskType;

    public CloudSyncTaskWifi(int i) {
        this.taskType = i;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 4: {
                int logoutState = LogoutReceiver.state;
                CloudSyncHelper helper = CloudSyncHelper.getInstance();
                // User data, sync state and the module's sys version are all cleared before the
                // rows are touched, so the rows below are the only sync record that remains.
                CloudSyncManager.getInstance().clearUserDataOnLogout();
                CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
                CloudSyncManager.getInstance().clearSysVersionByModule("wifi");
                List<WifiMetaData> wifiMetaData = helper.getAllWifiMetaData();
                for (WifiMetaData wifiMetaData2 : wifiMetaData) {
                    // Deleted rows are skipped; each live row gets server version 0, needs-backup
                    // true and operator type "create", so a later backup treats it as a new
                    // record.
                    if (!wifiMetaData2.isDeleted()) {
                        wifiMetaData2.setNeedBackup(true);
                        wifiMetaData2.setServerVersion(0L);
                        wifiMetaData2.setOperatorType("create");
                        helper.getWifiDao().update(wifiMetaData2);
                    }
                }
                return;
            }
            case 5: {
                ArrayList listeners = WifiCloudSync.listeners;
                WifiLog.log(2, "g", "notifyWirelessSettingsSwitchState");
                boolean regionCloudSupport = CloudSyncManager.getInstance().isRegionCloudSupport();
                WifiLog.log(2, "g", "visibility:" + regionCloudSupport);
                // Mode 0 is a private preferences file. apply updates the in-memory values at once
                // and writes to disk later, so readers in this process that respond to the
                // notification below already see the new value.
                SharedPreferences.Editor editor = WifiBackupRestoreApplication.application
                        .getSharedPreferences("cloud_switch_state", 0).edit();
                editor.putBoolean("visibility_for_wifisettings", regionCloudSupport);
                editor.apply();
                Uri visibilityUri = Uri.parse("content://com.oplus.wifibackuprestore.assignment_provider/getVisibilityAttr");
                // Sent only after the visibility value is stored, so an observer that re-queries
                // gets the new value.
                WifiBackupRestoreApplication.application.getContentResolver().notifyChange(visibilityUri, null);
                boolean switchOn = WifiCloudSync.isSyncSwitchOn();
                SharedPreferences.Editor editor2 = WifiBackupRestoreApplication.application
                        .getSharedPreferences("cloud_switch_state", 0).edit();
                editor2.putBoolean("switch_state_for_wifisettings", switchOn);
                editor2.apply();
                // Double-checked creation: the second null test inside the lock stops two threads
                // from each creating a holder.
                if (SwitchStateHolder.instance == null) {
                    synchronized (SwitchStateHolder.class) {
                        if (SwitchStateHolder.instance == null) {
                            SwitchStateHolder.instance = new SwitchStateHolder();
                        }
                    }
                }
                // The static flag mirrors the value just written for the Wi-Fi settings, so
                // in-process readers and the preferences agree.
                if (switchOn) {
                    SwitchStateHolder.switchOn = true;
                } else {
                    SwitchStateHolder.switchOn = false;
                }
                // The assignment URI is notified last, once both the preferences and the holder
                // hold the new switch state.
                Uri assignmentUri = Uri.parse("content://com.oplus.wifibackuprestore.assignment_provider/getAssignment");
                WifiBackupRestoreApplication.application.getContentResolver().notifyChange(assignmentUri, null);
                return;
            }
            case 6:
                // Unlike type 8, which starts the service unconditionally, this type does nothing
                // while the switch is off.
                if (WifiCloudSync.isSyncSwitchOn()) {
                    CloudSyncManager.getInstance().startCloudSyncService();
                }
                return;
            case 7: {
                ArrayList listeners = WifiCloudSync.listeners;
                WifiLog.log(3, "g", "clearDataBySwitchClose");
                // Unlike type 4, this keeps user data and leaves the metadata rows unchanged; it
                // only stops work in flight and resets the sync bookkeeping.
                CloudSyncManager.getInstance().stopAllBackupAndRecoveryMetaData();
                CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
                CloudSyncManager.getInstance().clearSysVersionByModule("wifi");
                return;
            }
            case 8: {
                int syncState = CloudSyncEntry.state;
                CloudSyncManager.getInstance().startCloudSyncService();
                return;
            }
            default: {
                int pushState = CloudPushService.state;
                // Both conditions must hold; when either fails, the push is ignored and nothing is
                // recovered.
                if (WifiCloudSync.isSyncSwitchOn() && CloudSyncManager.getInstance().isRegionCloudSupport()) {
                    WifiCloudSync.getInstance().recoveryMetaData(CloudRecoveryRequestSource.PUSH, CloudDataType.PRIVATE);
                }
                return;
            }
        }
    }
}
