/*
 * Sets up the account SDK, cloud sync kit, sync switch observer and push once per process through
 * a lazily created singleton, then runs backup and recovery of Wi-Fi metadata records against the
 * cloud. handleSync merges dirty local networks into the metadata repository and, with the switch
 * open and the region supported, starts a recovery; that recovery's last page then starts a backup
 * when mNeedBackUp is set. Backups upload at most 50 records per request, and each batch is
 * started from the previous batch's success callback. Three atomic flags shared by these paths
 * keep runs from overlapping, and postError both publishes text to mError and reopens the matching
 * flag.
 */
package com.oplus.ocloud.metadata.agent;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpStatusCode;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.account.CloudAccountAgentImpl;
import com.oplus.ocloud.account.CloudAccountBroadcastReceiver;
import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.metadata.repository.CloudWifiMetaDataRepository;
import com.oplus.ocloud.metadata.repository.CloudWifiServiceRespository;
import com.oplus.ocloud.push.CloudPushAgent;
import com.oplus.ocloud.util.HostUtil;
import com.oplus.ocloud.util.LogUtil;
import com.oplus.ocloud.util.SyncThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiOCloudAgent {
    static final String TAG = WifiOCloudAgent.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to an instance that is only partly constructed.
     */
    private static volatile WifiOCloudAgent sInstance;

    /**
     * Observed list of local Wi-Fi metadata; postValue is used because it is set from the sync
     * thread and from cloud callbacks, and observers then get it on the main thread.
     */
    private final MutableLiveData<List<WifiMetaData>> mLocalMetaData = new MutableLiveData<>();
    /**
     * Latest status or error text; written by both postError overloads and by each backup batch's
     * success summary.
     */
    private final MutableLiveData<String> mError = new MutableLiveData<>();

    /**
     * True while no backup runs: backupMetaData clears it, and postError(..., true), a failed
     * batch or a batch ending the chain with errors sets it back, so callbacks read it mid-run to
     * detect a stop.
     */
    private final AtomicBoolean mBackupAviable = new AtomicBoolean(true);
    /**
     * Recovery counterpart of mBackupAviable: doRecoveryMetaData and recoveryAllMetaData start
     * only while it is true and clear it; the last page or postError(..., false) sets it again.
     */
    private final AtomicBoolean mRecoveryAviable = new AtomicBoolean(true);
    /**
     * Set by handleSync just before it starts a recovery, so that the recovery's final page chains
     * into a backup; backupMetaData clears it when the backup starts.
     */
    private final AtomicBoolean mNeedBackUp = new AtomicBoolean(false);

    /**
     * Passed as both module and zone name in every CloudSyncManager call here, hence the doubled
     * arguments.
     */
    private static final String MODULE_NAME_WIFI = "wifi";

    /**
     * Most records sent per startBackupMetaData call; for example 120 pending records go out as
     * 0-50, 50-100 and 100-120.
     */
    private static final int BATCH_UPLOAD_COUNT = 50;

    /** The app's registration with the cloud (hidden here): a run registered with another cloud sets its id. */
    public static final String APP_ID_PROPERTY = "cloudkit.app.id";

    /**
     * Handed to CloudConfig through setCloudSupportRegionList in initSync; filled once at class
     * load by the static block below.
     */
    private static final List<String> CLOUD_ACCEPT_REGION = new ArrayList<>();

    static {
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");

        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
        CLOUD_ACCEPT_REGION.add("");
    }

    /**
     * Reads the environment index stored under "env_type" (0 when unset) and passes it to each
     * init step; initSync runs before initSwitch because initSwitch calls the sync manager that
     * initSync configures.
     */
    private WifiOCloudAgent() {
        SharedPreferences sharedPreferences =
                WifiBackupRestoreApplication.instance.getSharedPreferences("aldator_account_env", Context.MODE_PRIVATE);
        int cloudEnv = sharedPreferences.getInt("env_type", 0);
        initAccount(cloudEnv);
        initSync(cloudEnv);
        initData();
        initSwitch();
        initPush(cloudEnv);
    }

    /**
     * Only the first caller builds the instance, and that caller runs all init work, including SDK
     * setup and receiver registration, on its own thread.
     */
    public static WifiOCloudAgent getInstance() {
        if (sInstance == null) {
            synchronized (WifiOCloudAgent.class) {
                if (sInstance == null) {
                    sInstance = new WifiOCloudAgent();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps the index to an account environment: 0 gives release, 3 gives test 3 and any other
     * value test 1, so for example 5 gives ENV_TEST_1 here while initSync picks RELEASE for it.
     */
    private void initAccount(int cloudEnv) {
        android.app.Application application = WifiBackupRestoreApplication.instance;
        AccountSDKConfig.Builder builder = new AccountSDKConfig.Builder().context(application);
        if (cloudEnv == 0) {
            builder.env(AccountSDKConfig.ENV.ENV_RELEASE);
        } else if (cloudEnv == 3) {
            builder.env(AccountSDKConfig.ENV.ENV_TEST_3);
        } else {
            builder.env(AccountSDKConfig.ENV.ENV_TEST_1);
        }
        AccountAgentClient.get().init(builder.create());
        CloudAccountBroadcastReceiver.register(application);
    }

    /**
     * Push starts only in the main process, where the process name equals the package name; if
     * getCurrentProcessName returns null, equals is false and push is skipped, and any non-zero
     * index passes true.
     */
    private void initPush(int cloudEnv) {
        String processName = getCurrentProcessName();
        String packageName = WifiBackupRestoreApplication.instance.getPackageName();
        if (packageName.equals(processName)) {
            CloudPushAgent.init(WifiBackupRestoreApplication.instance, cloudEnv != 0);
        }
    }

    /**
     * Index 0 selects RELEASE with the host from HostUtil; index 5 selects RELEASE and any other
     * index TEST1, neither of them with a host from HostUtil.
     */
    private void initSync(int cloudEnv) {
        CloudEnv env;
        String appKey = "";
        String appSecretKey = "";
        String dest = "";
        if (cloudEnv == 0) {
            env = CloudEnv.RELEASE;
            dest = HostUtil.getHost();
        } else if (cloudEnv == 5) {
            env = CloudEnv.RELEASE;
            dest = "";
        } else {
            env = CloudEnv.TEST1;
            dest = "";
        }
        boolean isEnableHttp = false;
        // Plain HTTP is allowed only when the host string holds "cloud-test" or "cloud-dev"; the
        // check runs on dest before getDest transforms it.
        if (dest.contains("cloud-test") || dest.contains("cloud-dev")) {
            isEnableHttp = true;
        }

        // The app id comes from the system property, up to 4 files move in parallel with at most
        // 100 waiting, and 1024 * 1024 * 1024 = 1,073,741,824 bytes of free space is required;
        // console logging is off.
        CloudConfig cloudConfig = new CloudConfig.Builder(WifiBackupRestoreApplication.instance)
                .setAppId(System.getProperty(APP_ID_PROPERTY, ""))
                .setAppPkgId("")
                .setAppKey(appKey)
                .setAppSecretKey(appSecretKey)
                .setHost(getDest(dest))
                .setConsoleLogLevel(CloudLogLevel.LEVEL_NONE)
                .setEnv(env)
                .setParallelFileCount(4)
                .setMaxWaitFileCount(100)
                .setMinAvailableLocalSpace(1024L * 1024 * 1024)
                .setEnableHttp(isEnableHttp)
                .setCloudSupportRegionList(CLOUD_ACCEPT_REGION)
                .build();
        // The account agent built here on the application context is what the sync manager is
        // given for account access.
        CloudSyncManager.getInstance().init(cloudConfig, new CloudAccountAgentImpl(WifiBackupRestoreApplication.instance));
    }

    /**
     * Does nothing unless the kit reports switch support; the first switch read is posted to the
     * sync thread because getSyncSwitchState queries the kit synchronously.
     */
    private void initSwitch() {
        if (CloudKitSwitchCompatUtil.isSupportSwitch(CloudAppContext.getAppContext()).isSuccess()) {
            // The cloud kit takes requests once its sync service is started, while the switch is on.
            SyncThreadRunner.getInstance().post(() -> {
                if (getSyncSwitchState()) {
                    CloudSyncManager.getInstance().startCloudSyncService();
                }
            });
            // Change callbacks run on the SyncThreadRunner handler, so they share one thread with
            // the work posted by handleSync and the other helpers.
            CloudSyncManager.getInstance().registerSyncSwitchObserver(WifiBackupRestoreApplication.instance,
                    new CloudSyncSwitchObserver(SyncThreadRunner.getInstance().getHandler()) {
                        @Override
                        protected void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                            // Any state other than CLOSE starts the sync service and runs a
                            // backup-type sync; CLOSE clears cloud sync state only if the local
                            // "switch_state" preference is true.
                            if (switchState.state != SwitchState.CLOSE.state) {
                                CloudSyncManager.getInstance().startCloudSyncService();
                                handleSync(MetaDataConstants.SYNC_TYPE_BACKUP);
                            } else {
                                SharedPreferences switchSp = WifiBackupRestoreApplication.instance
                                        .getSharedPreferences("cloud_switch_state", Context.MODE_PRIVATE);
                                boolean state = switchSp.getBoolean("switch_state", false);
                                if (state) {
                                    clearDataBySwitchClose();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads the initial metadata on the sync thread and publishes it to mLocalMetaData once
     * loaded.
     */
    public void initData() {
        SyncThreadRunner.getInstance().post(() -> {
            CloudWifiMetaDataRepository cloudMetaDataRepository = CloudWifiMetaDataRepository.getInstance();
            mLocalMetaData.postValue(cloudMetaDataRepository.getAllInitWifiMetaData());
        });
    }

    /**
     * Everything runs on the sync thread, so repeated calls are handled one after another; a null
     * dirty list from the service repository ends the run with nothing reported.
     */
    public void handleSync(int syncType) {
        SyncThreadRunner.getInstance().post(() -> {
            LogUtil.d(TAG, "Recive msg for sync, type is " + syncType);
            boolean isSwitchStateOpen = getSyncSwitchState();
            CloudWifiServiceRespository cloudServiceRespository = CloudWifiServiceRespository.getInstance();
            final List<String> dirtyData = cloudServiceRespository.getDirtyData();
            if (dirtyData == null) {
                return;
            }
            LogUtil.d(TAG, "Dirty data size is " + dirtyData.size());
            CloudWifiMetaDataRepository cloudMetaDataRepository = CloudWifiMetaDataRepository.getInstance();
            // The merge returns the configs it dropped; only these are reported back when the sync
            // goes on, while the stop paths report the whole dirty list.
            List<String> droppedConfigs = cloudMetaDataRepository.mergeDirtyData(dirtyData, isSwitchStateOpen);

            // An initial sync also reports every entry already backed up, so the service side
            // learns their state before any cloud work.
            if (syncType == MetaDataConstants.SYNC_TYPE_INIT) {
                List<WifiMetaData> backupedWifiMetaDataList = CloudWifiMetaDataRepository.getInstance().getAllBackupedWifiMetaData();
                CloudWifiServiceRespository.getInstance().processBackupResultForInitBackup(backupedWifiMetaDataList);
            }

            // With the switch open and the region supported, the code either stops the sync or
            // reports drops and starts a recovery, which later starts the backup through
            // mNeedBackUp; otherwise the dirty list is just reported as handled.
            if (isSwitchStateOpen && CloudSyncManager.getInstance().isRegionCloudSupport()) {
                SharedPreferences switchSp = WifiBackupRestoreApplication.instance
                        .getSharedPreferences("cloud_switch_state", Context.MODE_PRIVATE);
                boolean state = switchSp.getBoolean("switch_state", false);
                // The preference is false until handleSwitchStateChange(true) writes it, so an
                // open kit switch without it clears the module's version, closes the switch and
                // reports all dirty data.
                if (!state) {
                    CloudSyncManager.getInstance().clearSysVersion(MODULE_NAME_WIFI, MODULE_NAME_WIFI, CloudDataType.PRIVATE);
                    CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
                    CloudWifiServiceRespository.getInstance().processBackupResultForNetworks(dirtyData);
                    return;
                }
                CloudWifiServiceRespository.getInstance().processBackupResultForNetworks(droppedConfigs);
                mNeedBackUp.set(true);
                recoveryMetaData(MODULE_NAME_WIFI, CloudRecoveryRequestSource.MANUAL, CloudDataType.PRIVATE);
            } else {
                CloudWifiServiceRespository.getInstance().processBackupResultForNetworks(dirtyData);
                LogUtil.d(TAG, "Switch state is false or is not supported, no need to sync and clear version_record");
            }
        });
    }

    /**
     * Stops all running backup and recovery, resets the sync state to DEFAULT and clears the
     * module's version records, all on the sync thread; mBackupAviable and mRecoveryAviable are
     * not reset here.
     */
    public void clearDataBySwitchClose() {
        SyncThreadRunner.getInstance().post(() -> {
            LogUtil.i(TAG, "clearDataBySwitchClose");
            CloudSyncManager.getInstance().stopAllBackupAndRecoveryMetaData();
            CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
            CloudSyncManager.getInstance().clearSysVersionByModule(MODULE_NAME_WIFI);
        });
    }

    /**
     * Callback for one recovery run; the same object is passed again for each following page, so
     * module and request source stay the same across the run.
     */
    private class CloudRecoveryMetaData implements ICloudRecoveryMetaData {

        private String mModule = MODULE_NAME_WIFI;

        private CloudRecoveryRequestSource mRequestSource = CloudRecoveryRequestSource.MANUAL;

        public CloudRecoveryMetaData(String module, CloudRecoveryRequestSource requestSource) {
            mModule = module;
            mRequestSource = requestSource;
        }

        /**
         * Called once per page; the page is applied only if no stop is seen, and the run continues
         * while hasMoreData is true, keeping mRecoveryAviable false between pages.
         */
        @Override
        public void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> data, boolean hasMoreData,
                              long totalCount, long remainCount) {
            LogUtil.e(TAG, "hasMoreData = " + hasMoreData + ", totalCount = " + totalCount + ", remainCount = " + remainCount);
            LogUtil.e(TAG, "Recovery data：");
            for (CloudMetaDataRecord cloudMetaDataRecord : data) {
                LogUtil.e(TAG, cloudMetaDataRecord.getSysRecordId());
            }
            // The flag turning available again while recovering means the recovery was stopped
            if (mRecoveryAviable.get()) {
                // A stop seen before applying completes the page with false and the page size,
                // posts the stopped error and republishes the local list.
                CloudSyncManager.getInstance().completeRecoveryMetaData(mModule, mModule, false, cloudDataType, data.size());
                postError(CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL, false);
                mLocalMetaData.postValue(CloudWifiMetaDataRepository.getInstance().getAllWifiMetaData());
                return;
            }

            final List<String> add2LocalData = new ArrayList<>();
            final List<String> delete2LocalData = new ArrayList<>();
            // Fills add2LocalData and delete2LocalData with the configs to add or remove locally,
            // which are then passed to the service repository as "add" and "delete".
            CloudWifiMetaDataRepository.getInstance().mergeRemoteToLocalMetaData(data, add2LocalData, delete2LocalData);
            CloudSyncManager.getInstance().completeRecoveryMetaData(mModule, mModule, true, cloudDataType, data.size());

            CloudWifiServiceRespository.getInstance().processRecoveryFromServer(add2LocalData, "add");
            CloudWifiServiceRespository.getInstance().processRecoveryFromServer(delete2LocalData, "delete");

            // A second check after applying catches a stop that came while the page was being
            // merged; the page stays applied.
            if (mRecoveryAviable.get()) {
                postError(CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL, false);
                mLocalMetaData.postValue(CloudWifiMetaDataRepository.getInstance().getAllWifiMetaData());
                return;
            }

            // More pages are fetched with the same callback; on the last page the flag is
            // reopened, the list republished and a pending backup started.
            if (hasMoreData) {
                CloudSyncManager
                        .getInstance().startRecoveryMetaData(mModule, mModule, mRequestSource, cloudDataType, 0, this);
            } else {
                mRecoveryAviable.set(true);
                mLocalMetaData.postValue(CloudWifiMetaDataRepository.getInstance().getAllWifiMetaData());
                if (mNeedBackUp.get()) {
                    backupMetaData(MODULE_NAME_WIFI, CloudBackupRequestSource.DATA_CHANGE, CloudDataType.PRIVATE);
                }
            }
        }

        /**
         * postError with false reopens mRecoveryAviable, so a new recovery can start after a
         * failure; the local list is republished as it stands.
         */
        @Override
        public void onError(CloudDataType cloudDataType, CloudKitError error) {
            LogUtil.e(TAG, "error = " + error);
            postError(error, false);
            handleError(error, false);
            mLocalMetaData.postValue(CloudWifiMetaDataRepository.getInstance().getAllWifiMetaData());
        }
    }

    /**
     * Arguments are checked before any flag changes; the flags are set on the calling thread
     * before posting, so a check right after this call already sees a backup as running.
     */
    public void backupMetaData(final String module, CloudBackupRequestSource requestSource, CloudDataType cloudDataType) {
        LogUtil.d(TAG, "backupMetaData module=" + module + " requestSource=" + requestSource +
                " cloudDataType=" + cloudDataType);
        if (TextUtils.isEmpty(module) || requestSource == null || cloudDataType == null) {
            postError("backupMetaData module or requestSource or cloudDataType is null.", true);
            return;
        }
        mBackupAviable.set(false);
        mNeedBackUp.set(false);
        SyncThreadRunner.getInstance().post(() -> {
            List<WifiMetaData> allUncommitLocalMetaData =
                    CloudWifiMetaDataRepository.getInstance().getAllUnCommitLocalWifiMetaData();

            List<CloudMetaDataRecord> allCloudMetaDataRecordList =
                    CloudWifiMetaDataRepository.getInstance().convertIntoRecordList(allUncommitLocalMetaData);

            LogUtil.e(TAG, "Backup data is :");
            for (CloudMetaDataRecord cloudMetaDataRecord : allCloudMetaDataRecordList) {
                LogUtil.e(TAG, cloudMetaDataRecord.getSysRecordId());
            }

            // An empty upload set posts an error with isBackup true, which sets mBackupAviable
            // back to true.
            if (allCloudMetaDataRecordList.isEmpty()) {
                postError("Backup data is null", true);
                return;
            }

            // Up to 50 records go out as a single batch with end 0 and no listener, so nothing
            // chains after it; larger sets send the first 50 and chain the rest.
            if (allCloudMetaDataRecordList.size() <= BATCH_UPLOAD_COUNT) {
                batchBackupMetaData(module, requestSource, cloudDataType, allCloudMetaDataRecordList, 0, 0, null);
            } else {
                List<CloudMetaDataRecord> batchBackupList = allCloudMetaDataRecordList.subList(0, BATCH_UPLOAD_COUNT);
                batchBackupMetaData(module, requestSource, cloudDataType,
                        batchBackupList,
                        0, BATCH_UPLOAD_COUNT, new IBackupListener() {
                            // Chains from the previous batch's end; for 120 records, end 50 gives
                            // 50-100, end 100 gives 100-120, and end 120 equals the size and
                            // returns.
                            @Override
                            public void onNextBatch(int start, int end) {
                                LogUtil.d(TAG, "start=" + start + " end=" + end + " size=" + allCloudMetaDataRecordList);
                                if (end == allCloudMetaDataRecordList.size()) {
                                    return;
                                }
                                int newStart = end;
                                int newEnd = Math.min(end + BATCH_UPLOAD_COUNT, allCloudMetaDataRecordList.size());
                                LogUtil.d(TAG, "newStart=" + newStart
                                        + " newEnd=" + newEnd + " size=" + allCloudMetaDataRecordList);
                                // Batches are subList views of the same record list, so it must
                                // not change while the chain runs.
                                List<CloudMetaDataRecord> newBatchBackupList =
                                        allCloudMetaDataRecordList.subList(newStart, newEnd);
                                batchBackupMetaData(module, requestSource,
                                        cloudDataType,
                                        newBatchBackupList,
                                        newStart, newEnd, this);
                            }
                        });
            }
        });
    }

    /**
     * Called by batchBackupMetaData only after a batch succeeds with an empty error list, with
     * that batch's start and end.
     */
    interface IBackupListener {
        void onNextBatch(int start, int end);
    }

    /**
     * Uploads one batch and handles its result; start and end only feed the summary text and the
     * listener, and invalid arguments or an empty batch reopen mBackupAviable through postError.
     */
    final void batchBackupMetaData(String module, CloudBackupRequestSource requestSource,
                                   CloudDataType cloudDataType, List<CloudMetaDataRecord> batchBackupList, int start, int end,
                                   IBackupListener backupListener) {
        if (TextUtils.isEmpty(module) || requestSource == null || cloudDataType == null) {
            postError("batchBackupMetaData module or requestSource or cloudDataType is null.", true);
            return;
        }

        if (batchBackupList == null || batchBackupList.isEmpty()) {
            postError("batchBackupMetaData batchBackupList is empty.", true);
            return;
        }

        CloudSyncManager.getInstance().startBackupMetaData(module, module, requestSource, cloudDataType,
                0, batchBackupList,
                new ICloudBackupMetaData() {
                    @Override
                    public void onSuccess(CloudDataType resultDataType, List<CloudBackupResponseRecord> successData,
                                          List<CloudBackupResponseError> errorData) {
                        // The flag turning available again while backing up means the backup was stopped
                        if (mBackupAviable.get()) {
                            postError(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
                            return;
                        }

                        // The summary of total, start, end, success and fail counts, plus each
                        // failed record, is published to mError for every batch.
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("Total %s data，start: %s" +
                                        ", end: %s" +
                                        ", success: %s，fail: %s",
                                successData.size() + errorData.size(),
                                start, end, successData.size(), errorData.size()));
                        if (!errorData.isEmpty()) {
                            sb.append("errData:");
                            for (CloudBackupResponseError errRecord : errorData) {
                                sb.append("\n").append(errRecord.toString());
                            }
                        }
                        mError.postValue(sb.toString());

                        // Writing results into the repository is posted to the sync thread, so it
                        // may run after the checks below have already returned.
                        SyncThreadRunner.getInstance().post(() -> {
                            List<String> backedUpConfigs =
                                    CloudWifiMetaDataRepository.getInstance().updateRemoteToLocalMetaData(successData);
                            CloudWifiServiceRespository.getInstance().processBackupResultForNetworks(backedUpConfigs);
                        });

                        if (mBackupAviable.get()) {
                            postError(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
                            return;
                        }

                        List<CloudBackupResponseError> proVersion1202 = new ArrayList<>();
                        List<CloudBackupResponseError> proVersion1108 = new ArrayList<>();
                        // Failures are sorted by server sub-code: need-fetch clears the module's
                        // version and collects the record, upload-expired is collected, and 1201
                        // records are looked up with getDeletedData and reported when found.
                        for (CloudBackupResponseError failRecord : errorData) {
                            if (failRecord.getAldaTorError().getSubServerErrorCode() == CloudHttpStatusCode.BizFocusServerCode.HTTP_RECORD_NEED_FETCH) {
                                CloudSyncManager.getInstance().clearSysVersion(MODULE_NAME_WIFI, MODULE_NAME_WIFI);
                                proVersion1202.add(failRecord);
                            } else if (failRecord.getAldaTorError().getSubServerErrorCode() == CloudHttpStatusCode.BizFocusServerCode.HTTP_RECORD_FILE_UPLOAD_EXPIRED) {
                                proVersion1108.add(failRecord);
                            } else if (failRecord.getAldaTorError().getSubServerErrorCode() == 1201) {
                                SyncThreadRunner.getInstance().post(() -> {
                                    String deletedSysVersionRecord = CloudWifiMetaDataRepository.getInstance().getDeletedData(failRecord);
                                    if (deletedSysVersionRecord != null) {
                                        CloudWifiServiceRespository.getInstance()
                                                .processBackupResultForNetworks(
                                                        Collections.singletonList(deletedSysVersionRecord));
                                    }
                                });
                            }
                        }

                        // A need-fetch failure starts a NEED_FETCH recovery unless the backup was
                        // stopped; doRecoveryMetaData skips it if a recovery is already running.
                        if (!proVersion1202.isEmpty()) {
                            if (mBackupAviable.get()) {
                                postError(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
                                return;
                            }
                            doRecoveryMetaData(module, CloudRecoveryRequestSource.NEED_FETCH, cloudDataType);
                        }

                        if (mBackupAviable.get()) {
                            postError(CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
                            return;
                        }
                        // The next batch starts only when this batch had no failures and a
                        // listener exists; otherwise the chain ends here and mBackupAviable is set
                        // back to true.
                        if (errorData.isEmpty() && backupListener != null) {
                            backupListener.onNextBatch(start, end);
                        } else {
                            mBackupAviable.set(true);
                        }
                    }

                    // postError with true reopens mBackupAviable, so a failed batch ends the chain
                    // and allows a new backup.
                    @Override
                    public void onError(CloudDataType cloudDataType, CloudKitError error) {
                        LogUtil.e(TAG, "error = " + error);
                        postError(error, true);
                        handleError(error, true);
                    }
                });
    }

    /**
     * A null error is ignored; only errors whose business code maps to FAIL go on to
     * handleBizTypeFail.
     */
    private void handleError(CloudKitError aldaTorError, boolean isBackup) {
        if (aldaTorError == null) {
            return;
        }
        switch (CloudBizError.getByCode(aldaTorError.getBizErrorCode())) {
            case FAIL:
                handleBizTypeFail(aldaTorError, isBackup);
                break;
            default:
                break;
        }
    }

    private void handleBizTypeFail(CloudKitError aldaTorError, boolean isBackup) {
        if (aldaTorError == null) {
            return;
        }
        aldaTorError.getSubServerErrorCode();
    }

    /**
     * The checks run on the calling thread and a bad argument reopens the recovery flag; the
     * recovery itself is started from the sync thread.
     */
    public void recoveryMetaData(String module, CloudRecoveryRequestSource requestSource, CloudDataType cloudDataType) {
        LogUtil.d(TAG, "recoveryMetaData module=" + module + " requestSource=" + requestSource +
                " cloudDataType=" + cloudDataType);
        if (TextUtils.isEmpty(module) || requestSource == null || cloudDataType == null) {
            postError("recoveryMetaData module or requestSource or cloudDataType is null.", false);
            return;
        }
        SyncThreadRunner.getInstance().post(() -> {
            doRecoveryMetaData(module, requestSource, cloudDataType);
        });
    }

    /**
     * Starts a full recovery on the calling thread, guarded by the same flag as
     * doRecoveryMetaData, so it never overlaps a page-by-page recovery started through that
     * method.
     */
    public void recoveryAllMetaData(String module, CloudRecoveryRequestSource requestSource, CloudDataType cloudDataType) {
        if (!mRecoveryAviable.get()) {
            return;
        }
        mRecoveryAviable.set(false);
        CloudSyncManager.getInstance().startFullRecoveryMetaData(
                module, module, requestSource, cloudDataType, 0, new CloudRecoveryMetaData(module, requestSource));
    }

    /**
     * Returns without effect while a recovery runs; otherwise it clears the flag and starts with a
     * fresh callback carrying module and source.
     */
    private void doRecoveryMetaData(String module, CloudRecoveryRequestSource requestSource, CloudDataType cloudDataType) {
        if (!mRecoveryAviable.get()) {
            return;
        }
        mRecoveryAviable.set(false);
        CloudSyncManager.getInstance().startRecoveryMetaData(module, module, requestSource,
                cloudDataType, 0, new CloudRecoveryMetaData(module, requestSource));
    }

    /**
     * compareAndSet only moves the flag from false to true, so extra calls while nothing runs
     * leave it as it is.
     */
    private void postError(String errorMessage, boolean isBackup) {
        mError.postValue(errorMessage);
        if (isBackup) {
            mBackupAviable.compareAndSet(false, true);
        } else {
            mRecoveryAviable.compareAndSet(false, true);
        }
    }

    /**
     * Formats the business, inner and server codes with the message into one line, then publishes
     * it through the text overload.
     */
    private void postError(CloudKitError aldaTorError, boolean isBackup) {
        String result = String.format("biz_err_code = %s," +
                        " inner_err_code = %s," +
                        " inner_err_msg = %s," +
                        " server_err_code = %s",
                aldaTorError.getBizErrorCode(),
                aldaTorError.getInnerErrorCode(),
                aldaTorError.getErrorMsg(),
                aldaTorError.getSubServerErrorCode());
        postError(result, isBackup);
    }

    /**
     * Any state other than CLOSE counts as open, and a failed switch read returns false, so
     * callers treat it as closed.
     */
    public static boolean getSyncSwitchState() {
        GetSyncSwitchResult result = CloudSyncManager.getInstance().getSyncSwitchCompat();
        if (result.aldaTorError.isSuccess()) {
            LogUtil.d(TAG, "Switch state is :" + result.switchState);
            return result.switchState != SwitchState.CLOSE.state;
        } else {
            LogUtil.e(TAG, "onSyncSwitchChange getSwitch fail.");
            return false;
        }
    }

    /**
     * Scans the running processes for this pid; returns null when the list holds no match.
     */
    private String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager activityManager =
                (ActivityManager) WifiBackupRestoreApplication.instance
                        .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    // Decodes an obfuscated host by XOR-ing every character with 0x12
    public static String getDest(String src) {
        // XOR with the same constant reverses itself, so getDest(getDest(s)) equals s, and an
        // empty input gives an empty output.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            sb.append((char) (src.charAt(i) ^ 0x12));
        }
        return sb.toString();
    }

    /**
     * Turning off clears sync state and closes the kit switch without changing the stored
     * "switch_state"; turning on stores true and then runs a backup-type sync.
     */
    public void handleSwitchStateChange(boolean switchState) {
        if (!switchState) {
            clearDataBySwitchClose();
            CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
        } else {
            SharedPreferences switchSp = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = switchSp.edit();
            editor.putBoolean("switch_state", true);
            editor.apply();
            // Posted once the state is written: the sync reads it and closes the switch without it.
            handleSync(MetaDataConstants.SYNC_TYPE_BACKUP);
        }
    }
}
