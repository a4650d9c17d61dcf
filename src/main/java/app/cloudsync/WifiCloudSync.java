/*
 * Sets up cloud sync and account handling for Wi-Fi backup and restore, and offers backup,
 * recovery and switch operations on top of it. The constructor runs once, through getInstance. It
 * reads a stored environment type, configures the account SDK and CloudSyncManager from it and
 * registers a logout receiver. It posts startup tasks to WifiSyncExecutor and, in the main process
 * only, initialises McsHelper. Backup and recovery requests go to CloudSyncManager with callbacks.
 * The recoveryAllowed and backupAllowed flags are reopened by notifyError, which also publishes
 * the error text. Switch changes are saved to shared preferences and mirrored into
 * CloudCodecUtils.switchStateForWifiSettings.
 */
package app.cloudsync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.widget.j_2;
import androidx.lifecycle.d0_2;

import app.account2.AccountSdkProvider;
import app.account2.LogoutReceiver;
import app.cloud.CloudLog;
import app.cloud.WifiSyncExecutor;
import app.cloud.util.CloudAppContext;
import app.cursor.CloudAppUtils;
import app.popup.RefreshTokenService;
import app.sync.WifiSyncTask;
import app.util2.ThreadHelper;
import applog.AppLog;
import cloudconfig.PackageQueryHelper;
import calradex.dao.CloudStateHelper;
import aldator.logging.CloudSyncTask;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.oplus.WifiBackupRestoreApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mcs.McsHelper;
import mcs.McsHelperHolder;

import org.json.JSONException;
import org.json.JSONObject;

import tracker.TrackerContext;

public final class WifiCloudSync {
    /**
     * Filled once by the static block and handed to the cloud config in the constructor.
     */
    public static final ArrayList cloudSupportRegionList = new ArrayList();
    public static volatile WifiCloudSync instance;
    public final d0_2 backupResultLiveData = new d0_2();
    /**
     * Receives every message passed to notifyError, via postValue, so it can be posted from any
     * thread.
     */
    public final d0_2 errorMessageLiveData = new d0_2();
    /**
     * Both flags start true. startRecovery clears recoveryAllowed, and notifyError sets the flag
     * matching its boolean back to true.
     */
    public final AtomicBoolean backupAllowed = new AtomicBoolean(true);
    public final AtomicBoolean recoveryAllowed = new AtomicBoolean(true);
    public final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Two helpers created with distinct event names for switch events and data-sync events.
     */
    public final CloudStateHelper switchEvent = new CloudStateHelper("wifi_backup_restore_switch_event");
    public final CloudStateHelper dataSyncEvent = new CloudStateHelper("wifi_backup_restore_data_sync_event");

    static {
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
        cloudSupportRegionList.add("");
    }

    /**
     * Heavy one-time setup. It calls SDK init methods and registers a broadcast receiver, so it
     * should run only through getInstance.
     */
    public WifiCloudSync() {
        SharedPreferences envPreferences = WifiBackupRestoreApplication.instance.getSharedPreferences("aldator_account_env", 0);
        // The saved environment type decides both the account and the cloud environment. It
        // defaults to 0 when nothing has been saved.
        int envType = envPreferences.getInt("env_type", 0);
        CloudEnv cEnv = CloudEnv.RELEASE;
        String host = "";
        String APP_KEY = "";
        String APP_SECRET_KEY = "";

        // init AccountSDKConfig and call AccountAgentClient.get().init
        AccountSDKConfig.Builder builder = new AccountSDKConfig.Builder();
        builder.context(WifiBackupRestoreApplication.instance);
        // Account SDK mapping: 0 means release, 3 means test 3, and every other value means test
        // 1.
        if (envType == 0) { // ENV.ENV_RELEASE
            builder.env(AccountSDKConfig.ENV.ENV_RELEASE);
        } else if (envType == 3) { // ENV.ENV_TEST_3
            builder.env(AccountSDKConfig.ENV.ENV_TEST_3);
        } else {
            builder.env(AccountSDKConfig.ENV.ENV_TEST_1);
        }
        AccountAgentClient.get().init(builder.create());

        // register logoutReceiver
        WifiBackupRestoreApplication.instance.registerReceiver(new LogoutReceiver(), new IntentFilter("com.heytap.usercenter.account_logout"), "com.usercenter.permission.COMPONENT_SAFE", null);

        // The cloud mapping differs from the account mapping. Types 0 and 5 use RELEASE, while any
        // other type uses TEST1 and also sets the app key and secret. Type 5 therefore pairs a
        // test-1 account setup with the release cloud environment.
        if (envType == 0) {
            cEnv = CloudEnv.RELEASE;
            host = "";
        } else {
            if (envType == 5) {
                cEnv = CloudEnv.RELEASE;
                host = "";

            } else {
                cEnv = CloudEnv.TEST1;
                host = "";
                APP_KEY = "";
                APP_SECRET_KEY = "";
            }
        }

        // HTTP is enabled only when the host string, as stored and before the transform below,
        // contains one of the two markers.
        boolean begin = host.contains("cloud-test") || host.contains("cloud-dev");
        // the host is stored with every char XOR-ed with 0x12
        StringBuilder hostBuilder = new StringBuilder();
        for (int index = 0; index < host.length(); index++) {
            hostBuilder.append((char) (host.charAt(index) ^ 0x12));
        }
        // Besides the host and environment, the config fixes 4 parallel file transfers, at most
        // 100 waiting files and a minimum of 1 GiB free local space.
        CloudConfig build = new CloudConfig.Builder(WifiBackupRestoreApplication.instance)
                .setAppId("")
                .setAppPkgId("")
                .setAppKey(APP_KEY)
                .setAppSecretKey(APP_SECRET_KEY)
                .setHost(hostBuilder.toString())
                .setConsoleLogLevel(CloudLogLevel.LEVEL_NONE)
                .setEnv(cEnv)
                .setParallelFileCount(4)
                .setMaxWaitFileCount(100)
                .setMinAvailableLocalSpace(1073741824L) // 1024L * 1024 * 1024
                .setEnableHttp(begin)
                .setCloudSupportRegionList(cloudSupportRegionList)
                .build();

        // CloudSyncManager must be initialised here before the switch queries and observer
        // registration below use it.
        CloudSyncManager.getInstance().init(build, new AccountSdkProvider(WifiBackupRestoreApplication.instance));


        // Posted to the sync executor before the switch-support check, so it is queued first.
        WifiSyncExecutor.getInstance().post(new androidx.activity.b_2(this, 13));
        // When switch support is available, a CloudSyncTask(6) is queued and an observer is
        // registered, given the executor's handler.
        if (CloudKitSwitchCompatUtil.isSupportSwitch(CloudAppContext.appContext).isSuccess()) {
            WifiSyncExecutor.getInstance().post(new CloudSyncTask(6));
            CloudSyncManager.getInstance().registerSyncSwitchObserver(WifiBackupRestoreApplication.instance, new CloudSwitchObserver2(this, WifiSyncExecutor.getInstance().handler));
        }

        // Finds this process's name by matching its pid among the running processes. The name
        // stays null if no entry matches.
        int myPid = android.os.Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) WifiBackupRestoreApplication.instance.getSystemService("activity")).getRunningAppProcesses().iterator();
        String str;
        while (true) {
            if (!iterator.hasNext()) {
                str = null;
                break;
            }
            ActivityManager.RunningAppProcessInfo next = iterator.next();
            if (next.pid == myPid) {
                str = next.processName;
                break;
            }
        }

        // Only the process named after the package runs the McsHelper and AppLog setup. Other
        // processes of the app skip it.
        if (WifiBackupRestoreApplication.instance.getPackageName().equals(str)) {
            Context context3 = WifiBackupRestoreApplication.instance;
            if (envType != 0) {
                CloudAppUtils.appIdCache = "";
                CloudAppUtils.appVersionCache = "";
            } else {
                CloudAppUtils.appIdCache = "";
                CloudAppUtils.appVersionCache = "";
            }

            McsHelper mcsHelper = McsHelperHolder.instance;
            // init is not called with a null context, because an IllegalArgumentException is
            // thrown first.
            if (context3 == null) {
                throw new IllegalArgumentException("context can't be null");
            }
            mcsHelper.init(context3);

            final TrackerContext trackerContext = new TrackerContext();
            final Context context2 = mcsHelper.context;
            Runnable runnable = new j_2(trackerContext, context2, 8);

            // The tracker work runs on the background executor, so it does not block the
            // constructor.
            ThreadHelper.BACKGROUND_EXECUTOR.execute(runnable);
            AppLog.logEnabled = true;
            AppLog.traceEnabled = true;
            AppLog.fileEnabled = true;

            // Registration happens only when the helper reports ready. The context is then filled
            // in if missing, and readiness is checked a second time.
            if (mcsHelper.isReady()) {
                String appId = CloudAppUtils.appIdCache;
                String appVersion = CloudAppUtils.appVersionCache;
                PackageQueryHelper packageQueryHelper = new PackageQueryHelper(28);
                if (mcsHelper.context == null) {
                    mcsHelper.context = context3.getApplicationContext();
                }
                // If it is still not ready, failure code -2 is reported and register is not
                // called.
                if (!mcsHelper.isReady()) {
                    PackageQueryHelper.notifyFailure(-2, null);
                } else {
                    mcsHelper.appId = appId;
                    mcsHelper.appVersion = appVersion;
                    mcsHelper.packageHelper = packageQueryHelper;
                    JSONObject json = new JSONObject();
                    int versionCode;
                    String versionName;
                    try {
                        // Each package-info lookup falls back on its own, to 0 for the code and
                        // "0" for the name, so one failure does not stop the other.
                        try {
                            versionCode = context3.getPackageManager().getPackageInfo(context3.getPackageName(), 0).versionCode;
                        } catch (Exception e) {
                            AppLog.debug("getVersionCode--Exception:" + e.getMessage());
                            versionCode = 0;
                        }
                        json.putOpt("appVersionCode", Integer.valueOf(versionCode));
                        try {
                            versionName = context3.getPackageManager().getPackageInfo(context3.getPackageName(), 0).versionName;
                        } catch (Exception e2) {
                            AppLog.debug("getVersionName--Exception:" + e2.getMessage());
                            versionName = "0";
                        }
                        json.putOpt("appVersionName", versionName);
                    } catch (JSONException e3) {
                        AppLog.logError("register-Exception:" + e3.getMessage());
                    }
                    // register is called even after a JSONException, with whatever fields were put
                    // before it.
                    mcsHelper.register(json);
                }
            }

        }

        // This task is queued last, after every earlier post in the constructor.
        CloudSyncTask task = new CloudSyncTask(5);
        WifiSyncExecutor.getInstance().post(task);
    }

    /**
     * Formats the business, inner, message and server codes of the error into one line.
     * notifyError then reports it and reopens the backup or recovery flag, depending on isBackup.
     */
    static public void logSyncError(WifiCloudSync wifiCloudSync, CloudKitError aldaTorError, boolean isBackup) {
        wifiCloudSync.notifyError(String.format("biz_err_code = %s, inner_err_code = %s, inner_err_msg = %s, server_err_code = %s", Integer.valueOf(aldaTorError.getBizErrorCode()), Integer.valueOf(aldaTorError.getInnerErrorCode()), aldaTorError.getErrorMsg(), Integer.valueOf(aldaTorError.getSubServerErrorCode())), isBackup);
    }

    /**
     * Double-checked locking on the volatile instance, so the heavy constructor runs at most once
     * even when callers race.
     */
    public static WifiCloudSync getInstance() {
        if (instance == null) {
            synchronized (WifiCloudSync.class) {
                if (instance == null) {
                    instance = new WifiCloudSync();
                }
            }
        }
        return instance;
    }

    /**
     * Any state other than CLOSE counts as on. A failed query is logged and treated as off.
     */
    public static boolean isSyncSwitchOn() {
        GetSyncSwitchResult syncSwitchCompat = CloudSyncManager.getInstance().getSyncSwitchCompat();
        if (syncSwitchCompat.aldaTorError.isSuccess()) {
            CloudLog.debug("", "Switch state is :" + syncSwitchCompat.switchState);
            return syncSwitchCompat.switchState != SwitchState.CLOSE.state;
        }
        CloudLog.error("", "onSyncSwitchChange getSwitch fail.");
        return false;
    }

    /**
     * Backs up list through CloudSyncManager. Missing arguments or an empty list are reported
     * through notifyError with isBackup set to true, and nothing is sent.
     */
    public final void batchBackup(String module, CloudBackupRequestSource requestSource, CloudDataType cloudDataType, List list, int startIndex, int endIndex, RefreshTokenService refreshTokenService) {
        if (TextUtils.isEmpty(module) || requestSource == null || cloudDataType == null) {
            notifyError("batchBackupMetaData module or requestSource or cloudDataType is null.", true);
            return;
        }
        if (list == null || list.isEmpty()) {
            notifyError("batchBackupMetaData batchBackupList is empty.", true);
            return;
        }
        // The module string is passed for both of the first two parameters. startIndex, endIndex
        // and the token service go only to BackupMetaDataCallback.
        CloudSyncManager.getInstance().startBackupMetaData(module, module, requestSource, cloudDataType, 0, list, new BackupMetaDataCallback(startIndex, endIndex, refreshTokenService, requestSource, cloudDataType, this, module, list));
    }

    /**
     * Starts only while recoveryAllowed is true and clears it at once, so later calls do nothing
     * until notifyError(…, false) reopens it.
     */
    public final void startRecovery(String str, CloudRecoveryRequestSource cloudRecoveryRequestSource, CloudDataType cloudDataType) {
        if (this.recoveryAllowed.get()) {
            this.recoveryAllowed.set(false);
            CloudSyncManager.getInstance().startRecoveryMetaData(str, str, cloudRecoveryRequestSource, cloudDataType, 0, new RecoveryMetaDataCallback(this));
        }
    }

    /**
     * Enabling queues a WifiSyncTask and saves switch_state as true. Disabling queues
     * CloudSyncTask(7) and sets the cloud switch to CLOSE.
     */
    public final void setSwitchEnabled(boolean z) {
        if (z) {
            WifiSyncExecutor.getInstance().post(new WifiSyncTask(this, 2, 1));
            // switch_state is written only on enable. The disable path does not touch it here.
            SharedPreferences.Editor editor = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", 0).edit();
            editor.putBoolean("switch_state", true);
            editor.apply();
        } else {
            WifiSyncExecutor.getInstance().post(new CloudSyncTask(7));
            CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
        }
        // The Wi-Fi settings key is written on both paths, so it always holds the latest value of
        // z.
        SharedPreferences.Editor settingsEditor = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", 0).edit();
        settingsEditor.putBoolean("switch_state_for_wifisettings", z);
        settingsEditor.apply();
        // CloudCodecUtils.instance is created on first use with double-checked locking, then the
        // static flag copies z.
        if (CloudCodecUtils.instance == null) {
            synchronized (CloudCodecUtils.class) {
                if (CloudCodecUtils.instance == null) {
                    CloudCodecUtils.instance = new CloudCodecUtils();
                }
            }
        }
        if (z) {
            CloudCodecUtils.switchStateForWifiSettings = true;
        } else {
            CloudCodecUtils.switchStateForWifiSettings = false;
        }
    }

    /**
     * Posts the message and reopens one gate: true means backup and false means recovery.
     * compareAndSet changes only false to true, so an already open flag is left as it is.
     */
    public final void notifyError(String str, boolean z) {
        this.errorMessageLiveData.postValue(str);
        if (z) {
            this.backupAllowed.compareAndSet(false, true);
        } else {
            this.recoveryAllowed.compareAndSet(false, true);
        }
    }

    /**
     * Queues a recovery of the "wifi" module on the sync executor instead of starting it on the
     * caller's thread.
     */
    public final void recoverMetaData(CloudRecoveryRequestSource cloudRecoveryRequestSource, CloudDataType cloudDataType) {
        CloudLog.log(2, "", "recoveryMetaData module=wifi requestSource=" + cloudRecoveryRequestSource + " cloudDataType=" + cloudDataType);
        // The module is the constant "wifi", so only a null source or data type takes the error
        // path.
        if (TextUtils.isEmpty("wifi") || cloudRecoveryRequestSource == null || cloudDataType == null) {
            notifyError("recoveryMetaData module or requestSource or cloudDataType is null.", false);
        } else {
            WifiSyncExecutor.getInstance().post(new com.heytap.cloudkit.libsync.ext.a_2(this, "wifi", cloudRecoveryRequestSource, cloudDataType, 4));
        }
    }

    /**
     * Logs the change with a fixed success reason, then posts a SyncSwitchReportTask with this
     * object and the new state.
     */
    public final void trackSwitchState(boolean z) {
        CloudLog.log(2, "", "trackSwitchState enable:" + z + ", failReason:success");
        WifiSyncExecutor.getInstance().post(new SyncSwitchReportTask(this, z));
    }

    /**
     * Logs the values, then posts a SyncStateReportTask that takes them in a different order:
     * type, count, ssids.
     */
    public final void trackSyncState(int i, String str, String str2) {
        CloudLog.log(2, "", "trackSyncState syncType:" + str + ", dirtyNumber:" + i + ",ssids:" + str2);
        WifiSyncExecutor.getInstance().post(new SyncStateReportTask(this, str, i, str2));
    }
}
