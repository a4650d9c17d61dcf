/*
 * Gives an app one process-wide entry point to a cloud sync engine that runs in a bound Android
 * service, possibly in a separate process. Callers block on a shared monitor while the service
 * binds, and onServiceConnected and onServiceDisconnected wake them. File transfer, space apply
 * and transfer query calls cross Binder with a generated request id. The caller's callback waits
 * in a concurrent map under that id until one of the three stub objects receives the service's
 * answer. Metadata backup, recovery and version calls run in this process through
 * CloudMetaDataSyncMgr, after the same input, shutdown, region and user-change checks. init works
 * out from process names which process it is in and sets up logging, tracking, network monitoring
 * and the transfer manager to match.
 */
package com.heytap.cloudkit.libsync.ext;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import app.common.CoreUtils;
import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;
import cloud.landevex.CloudHeaderInterceptor;
import cloud.landevex.CtaInterceptor;
import aldator.logging.CloudLog;
import app.database.CloudTrackDispatcher;
import app.tracking.TrackDefaults;
import app.util.DigestUtil;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.track.ICloudStatistics;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libcommon.utils.CloudXORUtils;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.helper.CloudRequestIdHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.CalraDexManager;
import com.heytap.cloudkit.libsync.io.report.CalraDexTrack;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudCommRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.offline.ReportOperation;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface;
import com.heytap.cloudkit.libsync.service.ICalraDexFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared by caller threads and by Binder threads that deliver callbacks and
 * connection events. Only binding, waiting and unbinding synchronize on object. The three callback
 * maps are concurrent, and the remaining fields are plain.
 */
public class CloudSyncManager {
    private static final String TAG = "CloudSyncManager";
    /**
     * Combined with setPackage on the app's own package name, this action makes the bind intent
     * resolve only to a service declared by this same app.
     */
    private static final String ACTION_SERVICE = "com.heytap.cloudkit.libsync.service";
    /**
     * The string constants from here through LOG_ZONE are fragments spliced into log lines and
     * affect nothing but log text.
     */
    private static final String LOG_BIZ_SUBCODE = ", bizSubErrorCode:";
    private static final String LOG_CLOUD_DATATYPE = ", cloudDataType:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
    private static final String LOG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    private static final String LOG_RECORD_TYPE_VERSION = ", recordTypeVersion:";
    private static final String LOG_STOP_TYPE = ", stopType:";
    private static final String LOG_ZONE = ", zone:";
    /**
     * bindCloudSyncServiceIfNeed compares sRebindCount against the literal 10, which equals this
     * value. It refuses once the count is above 10, so 11 binds (counts 0 through 10) can start
     * before it refuses.
     */
    private static final int REBIND_MAX_COUNT = 10;
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile CloudSyncManager sINSTANCE = null;
    /**
     * Process id that the service reported on its last connect. stopCloudSyncService(true) kills
     * this process only when the value is above 0, so the initial 0 means no kill.
     */
    private int mServicePid = 0;
    /**
     * Counts bindService calls since the last disconnect or stop. disconnectRemoteService and
     * stopCloudSyncService reset it to 0, so the limit only applies to consecutive attempts that
     * never saw a disconnect.
     */
    private int sRebindCount = 0;
    /**
     * Manifest process name of CloudSyncService, read in init. It is null when the lookup failed,
     * and init then treats every process as allowed and the setup as single-process. It is also
     * passed to initCloud.
     */
    private String serviceProcessName = null;
    /**
     * True from the moment bindService is called until the next notifyService. While it is true,
     * other callers that find no service wait on object instead of issuing a second bind.
     */
    private boolean isServiceStarting = false;
    /**
     * Binder proxy to the service. null means not connected. Some methods bind on demand when it
     * is null, and others return early or report an error without binding.
     */
    private ICloudSyncInterface mCloudSyncService = null;
    /**
     * Monitor for the bind wait and notify handshake. stopCloudSyncService also holds it while
     * unbinding, so a stop cannot interleave with a bind that is just starting.
     */
    private Object object = new Object();
    /**
     * Set only by startCloudSyncService from a flag stored in another process. While true,
     * checkShutDown and the metadata methods refuse work with ERROR_SERVER_SHUTDOWN.
     */
    private boolean serverShutdownSyncService = false;
    /**
     * Keys are the request ids from CloudRequestIdHelper, and each value is the listener for one
     * transfer. An entry leaves the map on onFinish or on a failed IPC, and the whole map is
     * cleared on every connect and disconnect.
     */
    private final Map<String, CalraDexFileListener> mCalraDexFileListenerMap = new ConcurrentHashMap();
    /**
     * A request id stays in this map only until its onResult arrives or the applySpace IPC throws.
     */
    private final Map<String, ICloudApplySpaceCallback> mCloudApplySpaceCallbackMap = new ConcurrentHashMap();
    /**
     * A request id stays in this map only until its onResult arrives or the
     * queryTransferFilesLimited IPC throws.
     */
    private final Map<String, ICloudQueryIOCallback> mCloudQueryIOCallbackMap = new ConcurrentHashMap();
    /**
     * Binding state machine. Both callbacks end in notifyService, so a thread parked in
     * bindCloudSyncServiceIfNeed always wakes up and then re-reads mCloudSyncService to decide
     * success.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            CloudSyncManager.this.mCloudSyncService = ICloudSyncInterface.Stub.asInterface(iBinder);
            // Listeners registered against an earlier connection are dropped without ever being
            // called back. Their request ids belonged to a service instance that is no longer the
            // one bound.
            CloudSyncManager.this.mCalraDexFileListenerMap.clear();
            // Runs before the null check below, so it is started even when the binder turns out to
            // be unusable.
            CloudInitManager.asyncInitCheckUpload();
            // asInterface gives null for a null binder. Waiters still have to be woken here, and
            // they will see null and fail the bind rather than sleep out the full 20 s.
            if (CloudSyncManager.this.mCloudSyncService == null) {
                CloudSyncManager.this.notifyService();
                return;
            }
            try {
                // Stored so that stopCloudSyncService(true) can kill the service process later.
                CloudSyncManager.this.mServicePid = CloudSyncManager.this.mCloudSyncService.getProcessId();
                String appId = CloudAppContext.appId;
                // appId is whatever registerPush last put into CloudAppContext and can still be
                // null if registerPush has not run. serviceProcessName comes from init.
                CloudSyncManager.this.mCloudSyncService.initCloud(CloudSyncManager.this.serviceProcessName, appId);
            } catch (Exception e) {
                CloudLog.error(CloudSyncManager.TAG, "onServiceConnected Exception:" + e.getMessage());
            } finally {
                // The finally block wakes waiters even if getProcessId or initCloud throws.
                // mCloudSyncService is already set by then, so those callers proceed as connected.
                CloudSyncManager.this.notifyService();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the proxy and listeners and resets the rebind count, so a later call may bind
            // afresh with the full attempt budget.
            CloudSyncManager.this.disconnectRemoteService();
            CloudSyncManager.this.notifyService();
        }
    };
    /**
     * Callback object handed to the service with every transferFile. The service reports progress
     * and the final result here by request id, and events for ids with no listener are dropped.
     */
    private final ICalraDexFileInterface.Stub calraDexFileInterface = new ICalraDexFileInterface.Stub() {
        public void onProgress(String requestId, CalraDexFile calraDexFile, CloudDataType type, double progress) {
            CloudLog.debug(CloudSyncManager.TAG, "onProgress requestId:" + requestId + " progress:" + progress + ", " + CalraDexLogger.getPrintLog(calraDexFile));
            // A progress event for an id that is unknown or already finished finds no listener and
            // is ignored.
            CalraDexFileListener calraDexFileListener = (CalraDexFileListener) CloudSyncManager.this.mCalraDexFileListenerMap.get(requestId);
            if (calraDexFileListener != null) {
                calraDexFileListener.onProgress(calraDexFile, type, progress);
            }
        }

        public void onFinish(String requestId, CalraDexFile calraDexFile, CloudDataType type, CloudKitError aldaTorError) {
            CalraDexFileListener calraDexFileListener = (CalraDexFileListener) CloudSyncManager.this.mCalraDexFileListenerMap.get(requestId);
            // Tracking runs before the listener null check, so a finish is recorded even when no
            // listener is left for the id.
            CalraDexTrack.serviceFinishTransferFile(requestId, calraDexFile, type, aldaTorError, calraDexFileListener);
            CloudLog.info(CloudSyncManager.TAG, "calraDex onFinish calraDexFileListener:" + calraDexFileListener + ",aldaTorError:" + aldaTorError + ", requestId:" + requestId + " " + CalraDexLogger.getPrintLog(calraDexFile));
            if (calraDexFileListener != null) {
                // onFinish is treated as the last event. The entry is removed only after the
                // listener has returned, and any later progress for the same id is then ignored.
                calraDexFileListener.onFinish(calraDexFile, type, aldaTorError);
                CloudSyncManager.this.mCalraDexFileListenerMap.remove(requestId);
            }
        }
    };
    /**
     * Completion path for applySpace. Exactly one onResult per request id reaches the caller.
     */
    private final ICloudApplySpaceInterface.Stub cloudApplySpaceInterface = new ICloudApplySpaceInterface.Stub() {
        public void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) {
            ICloudApplySpaceCallback callback = (ICloudApplySpaceCallback) CloudSyncManager.this.mCloudApplySpaceCallbackMap.get(requestId);
            CloudLog.info(CloudSyncManager.TAG, "onResult requestId:" + requestId + ", cloudApplySpaceCallback:" + callback);
            if (callback != null) {
                // Removing the entry before calling out means a repeated onResult for the same id
                // finds nothing and is ignored.
                CloudSyncManager.this.mCloudApplySpaceCallbackMap.remove(requestId);
                callback.onResult(cloudApplySpaceResult);
            }
        }
    };
    /**
     * Completion path for queryTransferFilesLimited. It follows the same remove-then-call rule as
     * the apply-space stub, so each callback fires at most once.
     */
    private final ICloudQueryIOInterface.Stub mCloudQueryIOInterface = new ICloudQueryIOInterface.Stub() {
        public void onResult(String requestId, CloudKitError aldaTorError, List<CalraDexFile> files) {
            ICloudQueryIOCallback callback = (ICloudQueryIOCallback) CloudSyncManager.this.mCloudQueryIOCallbackMap.get(requestId);
            if (callback != null) {
                CloudSyncManager.this.mCloudQueryIOCallbackMap.remove(requestId);
                callback.onResult(aldaTorError, files);
            }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private CloudSyncManager() {
    }

    /**
     * Returns whether a connected proxy exists on exit, binding first if needed. An unsupported
     * region returns false. A non-null proxy returns true without taking the lock. Otherwise,
     * under object, at most one thread issues bindService, and each caller waits up to 20000 ms
     * for notifyService. For example, threads A and B arrive with no service: A binds and sets
     * isServiceStarting, and both wait. onServiceConnected's notifyAll then releases both.
     * isClearUserData only reaches the service on the call that actually starts the bind.
     */
    private boolean bindCloudSyncServiceIfNeed(boolean isClearUserData) {
        boolean isSupport = CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig);
        if (!isSupport) {
            CloudLog.info(TAG, "bind Region not support, start service failed!!!");
            return false;
        }
        // Logs the name of the method that called the public API, taken from stack frame 3. The
        // length check avoids an index error on shallow stacks.
        CloudLog.info(TAG, "bindServiceIf methodFrom: " + (Thread.currentThread().getStackTrace().length > 3 ? Thread.currentThread().getStackTrace()[3].getMethodName() : ""));
        if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "mCloudSyncService null");
            synchronized (this.object) {
                // Re-checked inside the lock because another thread may have finished connecting
                // while this one was blocked on the monitor.
                if (this.mCloudSyncService != null) {
                    CloudLog.info(TAG, "mCloudSyncService not null return service");
                    return true;
                }
                Context context = CloudAppContext.appContext;
                if (context == null) {
                    CloudLog.info(TAG, "context is null return");
                    return false;
                } else if (this.sRebindCount > 10) {
                    CloudLog.info(TAG, "Rebind exceed max, count:" + this.sRebindCount);
                    return false;
                } else {
                    // When a bind is already in flight, this caller skips bindService and only
                    // waits. That keeps concurrent callers from issuing duplicate binds.
                    if (!this.isServiceStarting) {
                        CloudLog.info(TAG, "to startService, isServiceStarting: " + this.isServiceStarting + ", enableReq:" + CtaInterceptor.ctaAccepted);
                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        intent.setAction(ACTION_SERVICE);
                        intent.putExtra("key_clear_userdata", isClearUserData);
                        intent.putExtra("key_enable_request", CtaInterceptor.ctaAccepted);
                        // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service
                        // if it is not running. The two extras tell the service whether to clear
                        // user data and whether requests are allowed.
                        context.bindService(intent, this.mServiceConn, 1);
                        this.sRebindCount++;
                        this.isServiceStarting = true;
                    }
                    try {
                        CloudLog.info(TAG, "to wait, isServiceStarting: " + this.isServiceStarting);
                        // wait releases object while sleeping, which lets onServiceConnected's
                        // notifyService take the lock. A timeout or a spurious wake both fall
                        // through to the final null test.
                        if (this.mCloudSyncService == null) {
                            this.object.wait(20000);
                        }
                    } catch (Exception e) {
                        CloudLog.error(TAG, "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                        // wait clears the interrupt status when it throws InterruptedException, so
                        // the status is set again for code further up the stack.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        CloudLog.info(TAG, "to return result, mCloudSyncService: " + this.mCloudSyncService);
        // The only success criterion is a non-null proxy, so a 20 s timeout without a connection
        // returns false.
        return this.mCloudSyncService != null;
    }

    /**
     * Detects an account switch. Not logged in returns false and leaves the stored id alone. No
     * stored id stores the current one and returns false. A differing id stores the new one,
     * clears user data and returns true. For example, stored A and current B store B, clear, and
     * return true, and the next call with B returns false. cloudDataType only gates on null and is
     * logged; the id is always kept under PRIVATE.
     */
    private boolean checkIsUserChanged(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.info(TAG, "checkIsUserChanged:  cloudDataType null return false");
            return false;
        }
        String cloudDataTypeString = cloudDataType.getType();
        CloudAccount accountInfo = CloudAccountManager.INSTANCE.getAccountInfo();
        CloudLog.info(TAG, "checkIsUserChanged: , ProcessId: " + android.os.Process.myPid() + ", login:" + accountInfo.isLogin + ",  userId: " + accountInfo.userId + ", cloudDataType: " + cloudDataTypeString);
        if (!accountInfo.isLogin) {
            CloudLog.info(TAG, "checkIsUserChanged:  not login return false");
            return false;
        }
        // The same encryptAndDecrypt call encodes on write and decodes on read, so the code relies
        // on it being its own inverse.
        String lastUser = CloudXORUtils.encryptAndDecrypt(CloudSpManager.getString("cloud_sp_key_userid", CloudDataType.PRIVATE));
        if (TextUtils.isEmpty(lastUser)) {
            CloudLog.info(TAG, "checkIsUserChanged: lastUser null return false");
            CloudSpManager.setString("cloud_sp_key_userid", CloudXORUtils.encryptAndDecrypt(accountInfo.userId), CloudDataType.PRIVATE);
            return false;
        } else if (lastUser.equals(accountInfo.userId)) {
            CloudLog.info(TAG, "checkIsUserChanged: same userid return false");
            return false;
        } else {
            CloudSpManager.setString("cloud_sp_key_userid", CloudXORUtils.encryptAndDecrypt(accountInfo.userId), CloudDataType.PRIVATE);
            // The new id is stored before clearing, so a second call in the same session returns
            // false and does not clear the data again.
            clearUserDataOnLogout();
            return true;
        }
    }

    /**
     * Maps the shutdown flag to an error, so callers can test isSuccess and return the value
     * unchanged.
     */
    private CloudKitError checkShutDown() {
        return this.serverShutdownSyncService ? CloudKitError.ERROR_SERVER_SHUTDOWN : CloudKitError.NO_ERROR;
    }

    /**
     * Only forgets local state and does not unbind. It runs both when the system reports a
     * disconnect and at the end of an explicit stop.
     */
    private void disconnectRemoteService() {
        this.mCloudSyncService = null;
        this.mCalraDexFileListenerMap.clear();
        this.sRebindCount = 0;
    }

    /**
     * Double-checked locking. The volatile field makes the unsynchronized first read safe, and the
     * inner check stops two threads from each creating an instance.
     */
    public static CloudSyncManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudSyncManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudSyncManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Setup shared by the main process and the service process. It installs the account agent,
     * then registers a network callback. When a config is given it also starts tracking and loads
     * the sync switch state.
     */
    private void initInApplication(CloudConfig cloudConfig, ICloudAccountAgent accountAgent, ICloudStatistics statisticsTrack) {
        CloudAccountManager.INSTANCE.accountAgent = accountAgent;
        Context context = CloudAppContext.appContext;
        CloudNetStateUtil netStateUtil = CloudNetStateUtil.getInstance();
        CloudLog.info("CloudNetStateUtil", "registerNetworkStateReceiver");
        // The request is built with no added settings, so the callback follows network changes
        // under the platform defaults.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            try {
                // A registration failure is only logged. Init continues without network-state
                // callbacks.
                connectivityManager.registerNetworkCallback(request, netStateUtil);
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("registerNetworkStateReceiver failed "), "CloudNetStateUtil");
            }
        }
        if (cloudConfig != null) {
            CloudTrackDispatcher trackManager = TrackDefaults.defaults;
            // The second argument is true for every env other than RELEASE.
            trackManager.init(cloudConfig.getApplication(), cloudConfig.getEnv() != CloudEnv.RELEASE);
            trackManager.statisticsTrack = statisticsTrack;
        }
        // Switch state is loaded only with a config, and after tracking is set up.
        if (cloudConfig != null) {
            CloudSwitchManager.getInstance().initSwitchState();
        }
    }

    /**
     * Runs only in the dedicated service process of a multi-process setup, where the transfer
     * manager has to live.
     */
    private void initInRemoteProcss() {
        CalraDexManager.init();
    }

    /**
     * The console level is set before the file check, so it applies even when no log file is
     * written.
     */
    private void initLog(CloudConfig cloudConfig, String currProcess) {
        Application application = cloudConfig.getApplication();
        CloudLogLevel logLevel = cloudConfig.getConsoleLogLevel();
        boolean isWriteLogFile = cloudConfig.isWriteLogFile();
        cloudConfig.getCloudConsoleLogProvider();
        CloudLog.level = logLevel;
        // Reads a property through the application and stores the result in
        // CloudLog.assertPanicFlag. Both log lines below print that flag.
        CloudLog.readAssertPanicProperty(application);
        if (!isWriteLogFile) {
            Log.i(CloudLog.buildTag("AldaTorLogUtil"), "xlog init not need, isWriteLogFile false processName:" + currProcess + ", " + logLevel + ", isSystemLogOpen:" + CloudLog.assertPanicFlag + ", null");
            return;
        }
        // The file log needs the phone maker's log SDK, which can't be had here; it is only noted.
        Log.i(CloudLog.buildTag("AldaTorLogUtil"), "xlog init processName:" + currProcess + ", " + logLevel + ", isSystemLogOpen:" + CloudLog.assertPanicFlag + ", null");
    }

    /**
     * True only for a JSON object whose "channel" is exactly "aldator". Empty input, malformed
     * JSON or a top-level array all give false.
     */
    public static boolean isCloudPushMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            // optString gives an empty string when "channel" is missing, so a JSON object without
            // that key also returns false.
            return "aldator".equals(new JSONObject(message).optString("channel"));
        } catch (JSONException e) {
            CloudLog.error(TAG, "isCloudMessage e " + e.toString());
            return false;
        }
    }

    /**
     * Clearing isServiceStarting lets the next caller that finds no service start a new bind.
     * notifyAll releases every thread parked in bindCloudSyncServiceIfNeed, not just one.
     */
    private void notifyService() {
        CloudLog.info(TAG, "in notifyservice, isServiceStarting: " + this.isServiceStarting);
        synchronized (this.object) {
            this.isServiceStarting = false;
            CloudLog.info(TAG, "in notifyservice, notifyall: " + this.isServiceStarting);
            this.object.notifyAll();
        }
    }

    /**
     * An op of "sync" sets the handle type to SYNC and "fullSync" sets FULL_SYNC. Any other op is
     * logged but the message is still returned with its handle type left as parsed. A null from
     * the parser is returned as null.
     */
    public static CloudPushMessage parsePushMessage(String message) {
        CloudLog.debug(TAG, "parsePushMessage content =  " + message);
        CloudPushMessage pushMessage = CloudGsonUtil.parseJson(message, CloudPushMessage.class);
        if (pushMessage != null) {
            if ("sync".equals(pushMessage.getOp())) {
                pushMessage.setHandleType(CloudPushMessage.HandleType.SYNC);
            } else if ("fullSync".equals(pushMessage.getOp())) {
                pushMessage.setHandleType(CloudPushMessage.HandleType.FULL_SYNC);
            } else {
                CloudLog.error(TAG, "parsePushMessage invalid content:" + message);
            }
        }
        return pushMessage;
    }

    /**
     * The order is shutdown check, then user-change check, then bind, then the IPC. A service
     * exception becomes IO_CALL_SERVICE_ERROR rather than propagating.
     */
    public CloudKitError cancelIOSpeedLimiter() {
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "cancelIOSpeedLimiter shutdown " + errorCode + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLog.info(TAG, "cancelIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                this.mCloudSyncService.cancelIOSpeedLimiter();
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("cancelIOSpeedLimiter exception "), TAG);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Defaults to the PRIVATE data type.
     */
    public CloudKitError clearSysVersion(String module, String zone) {
        return clearSysVersion(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * Runs in this process and needs no binding. The checks run in order: null type, shutdown,
     * region. Tracking is recorded only after the clear call returns without throwing.
     */
    public CloudKitError clearSysVersionByDataType(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersionByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersionByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "clearSysVersionByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            // Called for its side effect of storing the user id and clearing data on a switch. Its
            // return value is not used.
            checkIsUserChanged(cloudDataType);
            try {
                CloudLog.info(TAG, "before mCloudSyncService clearSysVersionByDataType cloudDataType:" + cloudDataType);
                CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
                CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByDataType", cloudDataType.getType());
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "clearSysVersionByDataType, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Empty strings count as missing. A module or zone of "" returns ERROR_INPUT_PARAM just like
     * null.
     */
    public CloudKitError clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersion, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersion, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "clearSysVersion, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            checkIsUserChanged(cloudDataType);
            try {
                CloudLog.info(TAG, "before mCloudSyncService clearSysVersion module:" + module + ", zone:" + zone + ", cloudDataType:" + cloudDataType);
                CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
                CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersion", cloudDataType.getType());
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "clearSysVersion, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Defaults to the PRIVATE data type.
     */
    public CloudKitError clearSysVersionByModule(String module) {
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * Also called from checkIsUserChanged when the logged-in user id changes.
     */
    public void clearUserDataOnLogout() {
        CloudLog.info(TAG, "clearUserDataOnLogout---------");
        CloudClearDataHelper.clearUserDataByBizApp();
    }

    /**
     * Never binds. With no connected service it returns silently, and service exceptions are
     * printed and swallowed.
     */
    public void clearUserStatus() {
        if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "clearUserStatus service null return!");
            return;
        }
        try {
            CloudLog.info(TAG, "clearUserStatus");
            this.mCloudSyncService.clearUserStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate sequence as clearSysVersion, minus the zone. The clear runs locally through
     * CloudMetaDataSyncMgr.
     */
    public CloudKitError clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        if (TextUtils.isEmpty(module) || cloudDataType == null) {
            CloudLog.info(TAG, "clearSysVersionByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "clearSysVersionByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "clearSysVersionByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            checkIsUserChanged(cloudDataType);
            try {
                CloudLog.info(TAG, "before mCloudSyncService clearSysVersionByModule module:" + module + ", cloudDataType:" + cloudDataType);
                CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
                CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByModule", cloudDataType.getType());
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "clearSysVersionByModule, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Defaults isSuccess to true and the data type to PRIVATE.
     */
    public CloudKitError completeRecoveryMetaData(String module, String zone, long metaDataTotalCount) {
        return completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, metaDataTotalCount);
    }

    /**
     * metaDataTotalCount is forwarded unchecked. Tracking records isSuccess only after
     * completeRecovery returns normally.
     */
    public CloudKitError completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            CloudLog.info(TAG, "completeRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "completeRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "completeRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            checkIsUserChanged(cloudDataType);
            try {
                CloudLog.info(TAG, "before mCloudSyncService completeRecoveryMetaData module:" + module + ", zone:" + zone + ", isSuccess:" + isSuccess + ", cloudDataType:" + cloudDataType + LOG_METADATA_TOTAL_COUNT + metaDataTotalCount);
                CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount);
                CloudMetaDataTrack.completeRecoveryMetaData("CloudSyncManager.completeRecoveryMetaData", isSuccess, cloudDataType.getType());
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "completeRecoveryMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Binds with the clear-user-data flag false and skips the user-change check that most transfer
     * methods do.
     */
    public CloudKitError deleteAllTransferFiles() {
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "deleteAllTransferFiles shutdown " + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                this.mCloudSyncService.deleteAllTransferFiles();
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("deleteAllTransferFiles exception "), TAG);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Does not bind. Without a live connection it returns IO_BINDER_SERVICE_ERROR instead of
     * starting the service.
     */
    public CloudKitError deleteRepeatRecords(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "removeRepeatRecords cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "deleteRepeatRecords shutdown cloudDataType:" + cloudDataType + errorCode);
            return errorCode;
        } else if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "removeRepeatRecords service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "removeRepeatRecords cloudDataType:" + cloudDataType);
                this.mCloudSyncService.deleteRepeatRecords(cloudDataType);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "removeRepeatRecords exception " + e.getMessage() + ", cloudDataType:" + cloudDataType);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * The user-change check always uses PRIVATE, whatever cloudDataType the caller passes. That
     * type only travels to the service with the file.
     */
    public CloudKitError deleteTransferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "deleteTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        } else if (calraDexFile == null) {
            CloudLog.error(TAG, "deleteTransferFile calraDexFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        } else {
            CloudKitError errorCode = checkShutDown();
            if (!errorCode.isSuccess()) {
                CloudLog.error(TAG, "deleteTransferFile shutdown " + errorCode + CalraDexLogger.getPrintLog(calraDexFile));
                return errorCode;
            } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
                return CloudKitError.IO_BINDER_SERVICE_ERROR;
            } else {
                try {
                    this.mCloudSyncService.deleteTransferFile(calraDexFile, cloudDataType);
                    return CloudKitError.NO_ERROR;
                } catch (Exception e) {
                    CloudLog.error(TAG, "deleteTransferFile exception " + e.getMessage() + " " + CalraDexLogger.getPrintLog(calraDexFile));
                    return CloudKitError.IO_CALL_SERVICE_ERROR;
                }
            }
        }
    }

    /**
     * Like deleteRepeatRecords, this needs an existing connection and never binds.
     */
    public CloudKitError deleteTransferFilesByDataType(CloudDataType cloudDataType) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "deleteTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + errorCode);
            return errorCode;
        } else if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "deleteTransferFilesByDataType service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "deleteTransferFilesByDataType cloudDataType:" + cloudDataType);
                this.mCloudSyncService.deleteTransferFilesByDataType(cloudDataType);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "deleteTransferFilesByDataType exception " + e.getMessage() + ", cloudDataType:" + cloudDataType);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * module is not validated here. null or empty values are forwarded to the service as given.
     */
    public CloudKitError deleteTransferFilesByModule(String module) {
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                this.mCloudSyncService.deleteTransferFilesByModule(module);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Neither module nor zone is checked before the IPC.
     */
    public CloudKitError deleteTransferFilesByModule(String module, String zone) {
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "deleteTransferFilesByModule shutdown module:" + module + ", zone:" + zone + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                this.mCloudSyncService.deleteTransferFilesByModuleZone(module, zone);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "deleteTransferFileByModule exception " + e.getMessage() + " " + module);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Delegates with the HAS_DATA request source. No shutdown, region or user checks run on this
     * path.
     */
    public void getMetaDataList(String module, String zone, CloudDataType cloudDataType, List<String> list, ICloudGetMetaDataCallback callback) {
        CloudMetaDataSyncMgr.getMetaDataList(module, zone, CloudCommRequestSource.HAS_DATA.getType(), cloudDataType, list, callback);
    }

    /**
     * Defaults to the PRIVATE data type.
     */
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, int recordTypeVersion) {
        return getMetaDataServerCount(module, zone, CloudDataType.PRIVATE, recordTypeVersion);
    }

    /**
     * Every failure returns a count of 0 paired with an error, so callers must read the error to
     * tell a failure from a real count of 0.
     */
    public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, CloudDataType cloudDataType, int recordTypeVersion) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null) {
            CloudLog.info(TAG, "getMetaDataServerCount, input params is null");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_INPUT_PARAM);
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "getMetaDataServerCount, server shutdown");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_SERVER_SHUTDOWN);
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "getMetaDataServerCount, current region is not supported");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
        } else {
            checkIsUserChanged(cloudDataType);
            try {
                CloudLog.info(TAG, "before mCloudSyncService getMetaDataServerCount, module:" + module + ", zone:" + zone + ", cloudDataType:" + cloudDataType + ", recordTypeVersion:" + recordTypeVersion);
                return CloudMetaDataSyncMgr.getServerCount(module, zone, CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), cloudDataType, recordTypeVersion);
            } catch (Exception e) {
                CloudLog.info(TAG, "getMetaDataServerCount, call service failed, Exception e = " + e.toString());
                return new CloudMetaDataServerCount(0, CloudKitError.ERROR_CALL_SERVICE);
            }
        }
    }

    /**
     * Delegates the request object as is, with no checks here.
     */
    public void getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest request, ICloudGetMetaDataCallback callback) {
        CloudMetaDataSyncMgr.getMetaDataList(module, cloudDataType, request, callback);
    }

    /**
     * Same as the three-argument init with no statistics tracker.
     */
    public void init(CloudConfig cloudConfig, ICloudAccountAgent accountAgent) {
        init(cloudConfig, accountAgent, null);
    }

    /**
     * Returns early on a null config, a null application or an empty package name. It also returns
     * early in a process that is neither the main one nor the service one, and after logging setup
     * when the region is unsupported. Otherwise it picks the single-process or multi-process path
     * from the service's manifest process name.
     */
    public void init(CloudConfig cloudConfig, ICloudAccountAgent accountAgent, ICloudStatistics statisticsTrack) {
        if (cloudConfig == null) {
            Log.e(TAG, "config is null ");
        } else if (cloudConfig.getApplication() == null) {
            Log.e(TAG, "config.getApplication is null ");
        } else {
            Application application = cloudConfig.getApplication();
            String currProcess = CloudAppContext.currentProcessName;
            try {
                // The lookup reads the manifest entry for CloudSyncService.
                // ServiceInfo.processName is the app's own process name when the service declares
                // no separate process.
                this.serviceProcessName = application.getPackageManager().getServiceInfo(new ComponentName(application.getPackageName(), CloudSyncService.class.getName()), 4).processName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing service entry leaves the name null. The process filter and the
                // multi-process test below both skip their checks on null.
                this.serviceProcessName = null;
            }
            String appPkgName = cloudConfig.getApplication().getPackageName();
            Log.i(TAG, "------------application processName: " + application.getApplicationInfo().processName + "   pkg: " + appPkgName + ", serviceProcessName:" + this.serviceProcessName);
            String currProcessName = CloudAppContext.getCurrentProcessName();
            if (appPkgName == null || appPkgName.length() == 0) {
                Log.i(TAG, "init can't get pkgName return");
                return;
            }
            Context context = application.getApplicationContext();
            String currProc = CloudAppContext.getCurrentProcessName();
            // A process is the main one when its name matches the package name or the manifest
            // application process name, ignoring case. An empty current name counts as not main.
            // When serviceProcessName is null, the filter below never returns, so every process
            // continues.
            boolean isMainProcess = false;
            if (!TextUtils.isEmpty(currProc)) {
                String appPkgName2 = context.getPackageName();
                String manifestProc = context.getApplicationInfo().processName;
                Log.i("d", "isMainProcess appPkgName:" + appPkgName2 + "    manifestProc: " + manifestProc);
                isMainProcess = currProc.equalsIgnoreCase(appPkgName2) || currProc.equalsIgnoreCase(manifestProc);
            }
            // Outside the main process, only the sync service process goes on with init.
            if (!isMainProcess && this.serviceProcessName != null && !CloudAppContext.isServiceProcess(this.serviceProcessName)) {
                Log.i(TAG, "init not match process appPkgName:" + appPkgName + ", currProcessName:" + currProcessName + ", serviceProcessName:" + this.serviceProcessName);
                return;
            }
            Log.i(TAG, "initInApplication setAppContext config");
            // The global context and config are set before the region check. A process in an
            // unsupported region still keeps them, and later region checks read this config.
            CloudAppContext.appContext = application.getApplicationContext();
            CloudUtils.encodedTemplate = "b3A=";
            CloudHeaderInterceptor.initTime = System.currentTimeMillis();
            CloudAppContext.cloudConfig = cloudConfig;
            // Logging is configured before the region test, so it is in place even when init stops
            // for an unsupported region.
            initLog(cloudConfig, CloudAppContext.getCurrentProcessName());
            if (!CloudDeviceInfoUtil.isRegionSupport(cloudConfig)) {
                Log.i(TAG, "region not support so return");
                return;
            }
            // Multi-process means the service process name differs from both the package name and
            // the app process name. For example, package pkg with service process pkg:sync is
            // multi-process, while a service in pkg is not.
            boolean isMultiProcess = false;
            if (this.serviceProcessName != null) {
                Context context2 = application.getApplicationContext();
                String serviceProcess = this.serviceProcessName;
                String appPkg = context2.getPackageName();
                String appProcess = context2.getApplicationInfo().processName;
                isMultiProcess = (appPkg.equalsIgnoreCase(serviceProcess) || appProcess.equalsIgnoreCase(serviceProcess)) ? false : true;
            }
            // In a multi-process setup every accepted process runs initInApplication, but only the
            // service process initializes the transfer manager.
            if (isMultiProcess) {
                Log.i(TAG, "multiProcess init");
                initInApplication(cloudConfig, accountAgent, statisticsTrack);
                boolean isServiceProcess = CloudAppContext.isServiceProcess(this.serviceProcessName);
                Log.i(TAG, "multiProcess init isRemoteSyncProcess:" + isServiceProcess);
                if (isServiceProcess) {
                    initInRemoteProcss();
                    return;
                }
                return;
            }
            // Single process: the app process also hosts the service, so it runs both the
            // application setup and the transfer manager init.
            initInApplication(cloudConfig, accountAgent, statisticsTrack);
            CalraDexManager.init();
            Log.i(TAG, "singleProcess init " + CloudAppContext.isServiceProcess(this.serviceProcessName));
        }
    }

    public boolean isRegionCloudSupport() {
        return CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig);
    }

    /**
     * Reports only the current connection and never triggers a bind.
     */
    public boolean isServiceAvailable() {
        return this.mCloudSyncService != null;
    }

    /**
     * A null callback gets nothing. A bind failure answers at once with an error and an empty
     * list. Otherwise the answer comes later through mCloudQueryIOInterface with the same request
     * id.
     */
    public void queryTransferFilesLimited(String module, CloudDataType cloudDataType, ICloudQueryIOCallback cloudQueryIOCallBack) {
        if (cloudQueryIOCallBack == null) {
            CloudLog.error(TAG, "queryTransferFilesLimited cloudQueryIOCallBack is null");
        } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudQueryIOCallBack.onResult(CloudKitError.IO_BINDER_SERVICE_ERROR, new ArrayList());
        } else {
            String requestId = CloudRequestIdHelper.getRequestId();
            try {
                CloudLog.info(TAG, "queryTransferFilesLimited mCloudSyncService requestId:" + requestId + ", cloudDataType:" + cloudDataType + ", ");
                // Registered before the IPC so that an answer arriving while the call is still in
                // progress finds its callback.
                this.mCloudQueryIOCallbackMap.put(requestId, cloudQueryIOCallBack);
                this.mCloudSyncService.queryTransferFilesLimited(requestId, module, cloudDataType, this.mCloudQueryIOInterface);
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("applySpace exception "), TAG);
                // On an IPC failure the entry is removed first, so a late answer for this id
                // cannot reach the caller after the error has been reported.
                this.mCloudQueryIOCallbackMap.remove(requestId);
                cloudQueryIOCallBack.onResult(CloudKitError.IO_QUERY_IPC_ERROR, new ArrayList());
            }
        }
    }

    /**
     * appId is stored even when no service is connected, so the next onServiceConnected passes it
     * to initCloud.
     */
    public void registerPush(String appId) {
        CloudAppContext.appId = appId;
        if (this.mCloudSyncService == null) {
            return;
        }
        try {
            this.mCloudSyncService.registerPush(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> fileIDs) {
        return CloudSpaceController.releaseSpace(module, cloudDataType, fileIDs);
    }

    /**
     * A null callback returns silently. A missing config means init never completed, which is
     * reported as ERROR_NOT_INIT_COMPLETE. Otherwise requests are enabled before the report is
     * sent.
     */
    public void reportOfflineOperation(String operation, CloudDataType cloudDataType, ReportOperation reportOperation, ICloudResponseCallback<Boolean> callback) {
        if (callback == null) {
            CloudLog.info(TAG, "reportOfflineOperation callback is null");
        } else if (CloudAppContext.cloudConfig == null) {
            callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            CloudLog.error(TAG, "reportOfflineOperation has no init");
        } else {
            DigestUtil.setEnableRequest(true);
            CloudReportOfflineUtil.reportOfflineOperation(operation, cloudDataType, reportOperation.getOperator(), callback);
        }
    }

    /**
     * Unlike most metadata calls, this one has no shutdown or user-change check. The callback
     * receives every error found here.
     */
    public void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String totalExtendInfo, CloudMetaDataSyncImpl.ReportSyncEndCallBack callBack) {
        if (callBack == null) {
            CloudLog.warn(TAG, "reportSyncEnd, reportSyncEndCallBack is null");
        } else if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            CloudLog.info(TAG, "reportSyncEnd, input params is null");
            callBack.onError(CloudKitError.ERROR_INPUT_PARAM);
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "reportSyncEnd, current region is not supported");
            callBack.onError(CloudKitError.ERROR_REGION_NOT_SUPPORTED);
        } else {
            try {
                CloudLog.info(TAG, "reportSyncEnd module:" + module + ", zone:" + zone + ", cloudDataType:" + cloudDataType + " reportInfo:" + totalExtendInfo);
                CloudMetaDataSyncMgr.reportSyncEnd(module, zone, cloudDataType, totalExtendInfo, callBack);
            } catch (Exception e) {
                CloudLog.info(TAG, "reportSyncEnd, call service failed, Exception e = " + e.toString());
                callBack.onError(CloudKitError.ERROR_CALL_SERVICE);
            }
        }
    }

    /**
     * The local flag changes first and upload checks start only when enabling. The service is told
     * only if it is already connected, and no bind is attempted.
     */
    public void setEnableCtaRequest(boolean isEnableCtaRequest) {
        CloudLog.info(TAG, "set enable request: " + isEnableCtaRequest);
        DigestUtil.setEnableRequest(isEnableCtaRequest);
        if (isEnableCtaRequest) {
            CloudInitManager.initCheckUpload();
        }
        if (this.mCloudSyncService != null) {
            try {
                this.mCloudSyncService.setEnableRequest(isEnableCtaRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The header flag is set before binding, so it takes effect locally even when the bind fails.
     * Service errors are printed and swallowed.
     */
    public void setForceSyncMark(boolean needForceSync) {
        CloudHeaderInterceptor.forceAllow = needForceSync;
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return;
        }
        try {
            this.mCloudSyncService.setForceSyncMark(needForceSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three rates are forwarded to the service unchecked. Only shutdown, user change and
     * binding can fail this before the IPC.
     */
    public CloudKitError setIOSpeedLimiter(double downloadMbps, double uploadMbps, double limitMbps) {
        CloudKitError ret = checkShutDown();
        if (!ret.isSuccess()) {
            CloudLog.error(TAG, "setIOSpeedLimiter shutdown " + ret + ret);
            return ret;
        } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudLog.info(TAG, "setIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                this.mCloudSyncService.setIOSpeedLimiter(downloadMbps, uploadMbps, limitMbps);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("setIOSpeedLimiter exception "), TAG);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Values of 0 or less are rejected. Values above 4 are logged as a memory warning but still
     * sent; for example, 6 logs and is applied.
     */
    public CloudKitError setParallelFileCount(int parallel) {
        if (parallel <= 0) {
            CloudLog.error(TAG, "setParallelFileCount IO_INPUT_PARAM parallelFileCount:" + parallel);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "setParallelFileCount shutdown " + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "setParallelFileCount parallelFileCount:" + parallel);
                if (parallel > 4) {
                    CloudLog.error(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
                }
                this.mCloudSyncService.setParallelFileCount(parallel);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("setParallelFileCount exception "), TAG);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Same rules as setParallelFileCount: values of 0 or less are rejected, and values above 4 are
     * logged but forwarded.
     */
    public CloudKitError setParallelSliceCount(int parallel) {
        if (parallel <= 0) {
            CloudLog.error(TAG, "setParallelSliceCount IO_INPUT_PARAM parallelSliceCount:" + parallel);
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "setParallelSliceCount shutdown " + errorCode);
            return errorCode;
        } else if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "setParallelSliceCount parallelSliceCount:" + parallel);
                if (parallel > 4) {
                    CloudLog.error(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
                }
                this.mCloudSyncService.setParallelSliceCount(parallel);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("setParallelSliceCount exception "), TAG);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Refreshes the shutdown flag from the cross-process provider, then binds. Without a context,
     * with a null result or on any exception the flag becomes false, so an unreadable flag never
     * blocks work. Each call overwrites the previous value.
     */
    public boolean startCloudSyncService() {
        boolean bShutDown = false;
        Context context = CloudAppContext.appContext;
        ContentResolver resolver = null;
        if (context != null) {
            resolver = context.getContentResolver();
        }
        if (resolver != null) {
            Bundle args = new Bundle();
            args.putString("bundle_key_spkey", "aldator_key_shutdown_sync");
            try {
                // The provider authority is the package name plus ".CloudAcrossProcDataProvider",
                // so the flag comes from this app's own provider.
                Uri uri = Uri.parse("content://" + CloudAppContext.appContext.getPackageName() + ".CloudAcrossProcDataProvider" + "/CallMETHOD");
                String printMethodName = "getBoolean";
                Bundle bundleResult = resolver.call(uri, printMethodName, (String) null, args);
                if (bundleResult != null) {
                    boolean spValue = bundleResult.getBoolean("bundle_key_spvalue");
                    CloudLog.info("CloudAcrossProcSpMgr", "getBoolean, PId: " + android.os.Process.myPid() + ", key: aldator_key_shutdown_sync, value: " + spValue);
                    bShutDown = spValue;
                } else {
                    CloudLog.error("CloudAcrossProcSpMgr", printMethodName + " methodName:" + printMethodName + ", result is null");
                    bShutDown = false;
                }
            } catch (Exception e) {
                CloudLog.error("CloudAcrossProcSpMgr", "getBoolean error " + e.toString());
                bShutDown = false;
            }
        }
        this.serverShutdownSyncService = bShutDown;
        // Requests are enabled before binding, so the bind intent carries whatever state the
        // request gate holds at that moment.
        DigestUtil.setEnableRequest(true);
        return bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE));
    }

    /**
     * null or empty input gives an empty string rather than the hash of zero bytes. Otherwise the
     * text is hashed as UTF-8.
     */
    public static String getMD5(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return CloudMD5Utils.calcMd5(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Streams the content through an 8192-byte buffer and returns the hex digest. A null context
     * or uri returns "", and so does any exception while opening or reading.
     */
    public static String getMD5(Context context, Uri uri) {
        if (context == null) {
            CloudLog.error("MD5Utils", "getMD5 context is null");
            return "";
        } else if (uri == null) {
            CloudLog.error("MD5Utils", "getMD5 uri is null");
            return "";
        } else {
            MessageDigest digest = null;
            // try-with-resources closes the stream and then the descriptor. A null descriptor
            // makes the stream construction throw, and the catch turns that into "".
            try (AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    FileInputStream fis = new FileInputStream(afd.getFileDescriptor())) {
                digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                // FileInputStream.read returns -1 at end of stream, which ends the loop. Each
                // chunk feeds only the bytes actually read.
                for (int read = fis.read(buffer, 0, 8192); read > 0; read = fis.read(buffer, 0, 8192)) {
                    digest.update(buffer, 0, read);
                }
            } catch (Exception e) {
                CoreUtils.logError(e, new StringBuilder("getMD5 uri = ").append(uri).append(", e = ").append(e).append(" ms:"), "MD5Utils");
                digest = null;
            }
            if (digest != null) {
                return CloudMD5Utils.convertToHexString(digest.digest());
            }
            return "";
        }
    }

    /**
     * Defaults to treating the change as user-initiated.
     */
    public CloudKitError setSyncSwitch(SwitchState switchValue) {
        return setSyncSwitch(switchValue, true);
    }

    /**
     * This method and the sync switch and state methods below delegate straight to the
     * CloudSwitchManager singleton.
     */
    public CloudKitError setSyncSwitch(SwitchState switchValue, boolean isSetSwitchValueByUser) {
        return CloudSwitchManager.getInstance().setSyncSwitch(switchValue, isSetSwitchValueByUser);
    }

    public GetSyncSwitchResult getSyncSwitchCompat() {
        return CloudSwitchManager.getInstance().getSyncSwitchCompat();
    }

    public GetLastSyncTimeResult getLastSyncTime() {
        return CloudSwitchManager.getInstance().getLastSyncTime();
    }

    public CloudKitError setSyncState(CloudSyncState syncState) {
        return CloudSwitchManager.getInstance().setSyncState(syncState);
    }

    public GetSyncStateResult getSyncState() {
        return CloudSwitchManager.getInstance().getSyncState();
    }

    /**
     * Registration and unregistration also go to CloudSwitchManager, which returns whether the
     * change was accepted.
     */
    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        return CloudSwitchManager.getInstance().registerSyncSwitchObserver(context, cloudSyncSwitchObserver);
    }

    public boolean unRegisterSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        return CloudSwitchManager.getInstance().unRegisterSwitchObserver(context, cloudSyncSwitchObserver);
    }

    /**
     * A bind failure answers at once with IO_BINDER_SERVICE_ERROR. Otherwise the callback is
     * parked under a fresh request id and answered through cloudApplySpaceInterface. The request's
     * own requestId is separate from that id and is only logged.
     */
    public void applySpace(String module, CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceCallback cloudApplySpaceCallback) {
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudApplySpaceCallback.onResult(new CloudApplySpaceResult(CloudKitError.IO_BINDER_SERVICE_ERROR));
            return;
        }
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudLog.info(TAG, String.format("applySpace mCloudSyncService requestId:%s, cloudDataType:%s, SpaceRequestID:%s", new Object[]{requestId, cloudDataType, cloudApplySpaceRequest.requestId}));
            // Put before the IPC so that a fast answer finds the callback. On an exception it is
            // removed and the caller gets IO_APPLY_IPC_ERROR instead.
            this.mCloudApplySpaceCallbackMap.put(requestId, cloudApplySpaceCallback);
            this.mCloudSyncService.applySpace(requestId, module, cloudDataType, cloudApplySpaceRequest, this.cloudApplySpaceInterface);
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("applySpace exception "), TAG);
            this.mCloudApplySpaceCallbackMap.remove(requestId);
            cloudApplySpaceCallback.onResult(new CloudApplySpaceResult(CloudKitError.IO_APPLY_IPC_ERROR));
        }
    }

    /**
     * Runs in this process through CloudSpaceController. Nothing here needs the bound service.
     */
    public CloudFilesInCloudResult isFilesExist(String module, CloudDataType cloudDataType, CloudFileExistRequest cloudFileExistRequest) {
        return CloudSpaceController.isFilesExist(module, cloudDataType, cloudFileExistRequest);
    }

    /**
     * Defaults to the PRIVATE data type.
     */
    public void transferFile(CalraDexFile calraDexFile, CalraDexFileListener callback) {
        transferFile(calraDexFile, CloudDataType.PRIVATE, callback);
    }

    /**
     * A null listener gets nothing. Every check that fails before the IPC reports through onFinish
     * with the file and type it had. After the IPC the result arrives through
     * calraDexFileInterface.
     */
    public void transferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType, CalraDexFileListener calraDexFileListener) {
        if (calraDexFileListener == null) {
            CloudLog.error(TAG, "transferFile calraDexFileListener is null");
        } else if (cloudDataType == null) {
            CloudLog.error(TAG, "transferFile cloudDataType is null");
            calraDexFileListener.onFinish(calraDexFile, (CloudDataType) null, CloudKitError.IO_INPUT_PARAM);
        } else if (calraDexFile == null) {
            CloudLog.error(TAG, "transferFile calraDexFile is null");
            calraDexFileListener.onFinish((CalraDexFile) null, cloudDataType, CloudKitError.IO_INPUT_PARAM);
        } else {
            CloudKitError errorCode = checkShutDown();
            if (!errorCode.isSuccess()) {
                CloudLog.error(TAG, "transferFile shutdown " + errorCode);
                calraDexFileListener.onFinish(calraDexFile, cloudDataType, errorCode);
            } else if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
                calraDexFileListener.onFinish(calraDexFile, cloudDataType, CloudKitError.IO_BINDER_SERVICE_ERROR);
            } else {
                String requestId = CloudRequestIdHelper.getRequestId();
                try {
                    // The start is tracked before registration and the IPC, so tracking sees the
                    // attempt even when the IPC throws.
                    CalraDexTrack.serviceStartTransferFile(requestId, calraDexFile, cloudDataType, calraDexFileListener);
                    CloudLog.info(TAG, "transferFile mCloudSyncService requestId:" + requestId + cloudDataType + " " + CalraDexLogger.getPrintLog(calraDexFile));
                    // Registered before the IPC because the service may report progress or finish
                    // before transferFile returns.
                    this.mCalraDexFileListenerMap.put(requestId, calraDexFileListener);
                    this.mCloudSyncService.transferFile(requestId, calraDexFile, cloudDataType, this.calraDexFileInterface);
                } catch (Exception e) {
                    CoreUtils.logError(e, new StringBuilder("transferFile exception "), TAG);
                    // Removed on failure so that the map holds only live transfers and the caller
                    // gets exactly one onFinish.
                    this.mCalraDexFileListenerMap.remove(requestId);
                    calraDexFileListener.onFinish(calraDexFile, cloudDataType, CloudKitError.IO_CALL_SERVICE_ERROR);
                }
            }
        }
    }

    /**
     * Only stopType 1 or 2 passes; for example, 0 or 3 returns ERROR_INPUT_PARAM even though the
     * log speaks of null input. There is no user-change check before the local stop.
     */
    public CloudKitError stopAllBackupMetaData(int stopType, int bizSubErrorCode) {
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopAllBackupMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopAllBackupMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopAllBackupMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Same stopType, shutdown and region gates as stopAllBackupMetaData, applied to recovery.
     */
    public CloudKitError stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) {
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopAllRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopAllRecoveryMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopAllRecoveryMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Same gates again. A single call stops both backup and recovery work.
     */
    public CloudKitError stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) {
        if (stopType != 1 && stopType != 2) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopAllBackupAndRecoveryMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopAllBackupAndRecoveryMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Without a connected service there are no transfers to stop, so it returns NO_ERROR and never
     * binds.
     */
    public CloudKitError stopAllTransferFiles(int stopType, int limitErrorCode) {
        CloudKitError ret = checkShutDown();
        if (!ret.isSuccess()) {
            CloudLog.error(TAG, "stopAllTransferFiles shutdown stopType:" + stopType + ret);
            return ret;
        } else if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "stopTransferFilesByDataType mCloudSyncService == null stopAllTransferFiles stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            return CloudKitError.NO_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "before stopAllTransferFiles stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                this.mCloudSyncService.stopAllTransferFiles(stopType, limitErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "stopAll exception " + e.getMessage() + LOG_STOP_TYPE + stopType);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    /**
     * Defaults to the PRIVATE data type.
     */
    public CloudKitError stopBackupMetaData(String module, String zone) {
        return stopBackupMetaData(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * Defaults to stopType 1 and bizSubErrorCode 0.
     */
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType) {
        return stopBackupMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * The data type goes first in the CloudMetaDataSyncMgr call, unlike this method's parameter
     * order.
     */
    public CloudKitError stopBackupMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopBackupMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaData module:" + module + LOG_ZONE + zone + ", cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopBackupMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    public CloudKitError stopBackupMetaDataByModule(String module) {
        return stopBackupMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * Defaults to stopType 1 and bizSubErrorCode 0.
     */
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopBackupMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * Same gates as stopBackupMetaData, without a zone.
     */
    public CloudKitError stopBackupMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (TextUtils.isEmpty(module) || cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopBackupMetaDataByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaDataByModule module:" + module + ", cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopBackupMetaDataByModule, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType) {
        return stopBackupMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * Only a non-null type and stopType 1 or 2 pass.
     */
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopBackupMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopBackupMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopBackupMetaDataByDataType, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    public CloudKitError stopRecoveryMetaData(String module, String zone) {
        return stopRecoveryMetaData(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * Defaults to stopType 1 and bizSubErrorCode 0.
     */
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType) {
        return stopRecoveryMetaData(module, zone, cloudDataType, 1, 0);
    }

    /**
     * Mirrors stopBackupMetaData for recovery, with the same argument reordering.
     */
    public CloudKitError stopRecoveryMetaData(String module, String zone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaData module:" + module + LOG_ZONE + zone + ", cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopRecoveryMetaData, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    public CloudKitError stopRecoveryMetaDataByModule(String module) {
        return stopRecoveryMetaDataByModule(module, CloudDataType.PRIVATE);
    }

    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByModule(module, cloudDataType, 1, 0);
    }

    /**
     * Mirrors stopBackupMetaDataByModule for recovery.
     */
    public CloudKitError stopRecoveryMetaDataByModule(String module, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (TextUtils.isEmpty(module) || cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaDataByModule module:" + module + ", cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopRecoveryMetaDataByModule, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType) {
        return stopRecoveryMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * Mirrors stopBackupMetaDataByDataType for recovery.
     */
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        if (cloudDataType == null || !(stopType == 1 || stopType == 2)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        } else if (this.serverShutdownSyncService) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        } else {
            try {
                CloudLog.info(TAG, "before mCloudSyncService stopRecoveryMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + bizSubErrorCode);
                CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.info(TAG, "stopRecoveryMetaDataByDataType, call service failed, Exception e = " + e.toString());
                return CloudKitError.ERROR_CALL_SERVICE;
            }
        }
    }

    /**
     * Defaults limitErrorCode to 0.
     */
    public CloudKitError stopTransferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType, int stopType) {
        return stopTransferFile(calraDexFile, cloudDataType, stopType, 0);
    }

    /**
     * With no connection, nothing can be running, so it returns NO_ERROR without binding. stopType
     * itself is not range-checked here.
     */
    public CloudKitError stopTransferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "stopTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        } else if (calraDexFile == null) {
            CloudLog.error(TAG, "stopTransferFile calraDexFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        } else {
            CloudKitError errorCode = checkShutDown();
            if (!errorCode.isSuccess()) {
                CloudLog.error(TAG, "stopTransferFile shutdown " + errorCode + CalraDexLogger.getPrintLog(calraDexFile));
                return errorCode;
            } else if (this.mCloudSyncService == null) {
                CloudLog.info(TAG, "stopTransferFile mCloudSyncService == null  stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CalraDexLogger.getPrintLog(calraDexFile));
                return CloudKitError.NO_ERROR;
            } else {
                try {
                    CloudLog.info(TAG, "before stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CalraDexLogger.getPrintLog(calraDexFile));
                    this.mCloudSyncService.stopTransferFile(calraDexFile, cloudDataType, stopType, limitErrorCode);
                    return CloudKitError.NO_ERROR;
                } catch (Exception e) {
                    CloudLog.error(TAG, "stop exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " " + CalraDexLogger.getPrintLog(calraDexFile));
                    return CloudKitError.IO_CALL_SERVICE_ERROR;
                }
            }
        }
    }

    /**
     * Defaults to stopType 1 and limitErrorCode 0.
     */
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType) {
        return stopTransferFilesByDataType(cloudDataType, 1, 0);
    }

    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType) {
        return stopTransferFilesByDataType(cloudDataType, stopType, 0);
    }

    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        if (cloudDataType == null) {
            CloudLog.error(TAG, "stopTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError errorCode = checkShutDown();
        if (!errorCode.isSuccess()) {
            CloudLog.error(TAG, "stopTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + errorCode);
            return errorCode;
        } else if (this.mCloudSyncService == null) {
            CloudLog.info(TAG, "stopTransferFilesByDataType mCloudSyncService == null cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            return CloudKitError.NO_ERROR;
        } else {
            try {
                CloudLog.info(TAG, "stopTransferFilesByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                this.mCloudSyncService.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
                return CloudKitError.NO_ERROR;
            } catch (Exception e) {
                CloudLog.error(TAG, "stopTransferFilesByDataType exception " + e.getMessage() + LOG_STOP_TYPE + stopType + ", cloudDataType:" + cloudDataType);
                return CloudKitError.IO_CALL_SERVICE_ERROR;
            }
        }
    }

    public CloudKitError stopTransferFilesByModule(String module, int stopType) {
        return stopTransferFilesByModule(module, stopType, 0);
    }

    /**
     * Only module is validated, and an empty one returns IO_INPUT_PARAM. An unbound service counts
     * as success.
     */
    public CloudKitError stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
        if (!TextUtils.isEmpty(module)) {
            CloudKitError ret = checkShutDown();
            if (!ret.isSuccess()) {
                CloudLog.error(TAG, "stopTransferFilesByModule shutdown module:" + module + ret);
                return ret;
            } else if (this.mCloudSyncService == null) {
                CloudLog.info(TAG, "stopTransferFilesByModule mCloudSyncService == null  module:" + module + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                return CloudKitError.NO_ERROR;
            } else {
                try {
                    CloudLog.info(TAG, "stopTransferFilesByModule module:" + module + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                    this.mCloudSyncService.stopTransferFilesByModule(module, stopType, limitErrorCode);
                    return CloudKitError.NO_ERROR;
                } catch (Exception e) {
                    CloudLog.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
                    return CloudKitError.IO_CALL_SERVICE_ERROR;
                }
            }
        } else {
            CloudLog.info(TAG, "stopTransferFilesByModule module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }
    }

    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType) {
        return stopTransferFilesByModuleZone(module, zone, stopType, 0);
    }

    /**
     * module must be non-empty, and zone is forwarded unchecked.
     */
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        if (!TextUtils.isEmpty(module)) {
            CloudKitError ret = checkShutDown();
            if (!ret.isSuccess()) {
                CloudLog.error(TAG, "stopTransferFilesByModuleZone shutdown module:" + module + ", zone:" + zone + ret);
                return ret;
            } else if (this.mCloudSyncService == null) {
                CloudLog.info(TAG, "stopTransferFilesByModuleZone mCloudSyncService == null module:" + module + ",zone:" + zone + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                return CloudKitError.NO_ERROR;
            } else {
                try {
                    CloudLog.info(TAG, "stopTransferFilesByModuleZone module:" + module + ",zone:" + zone + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
                    this.mCloudSyncService.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
                    return CloudKitError.NO_ERROR;
                } catch (Exception e) {
                    CloudLog.error(TAG, "stopByModule exception " + e.getMessage() + LOG_STOP_TYPE + stopType + " module:" + module);
                    return CloudKitError.IO_CALL_SERVICE_ERROR;
                }
            }
        } else {
            CloudLog.info(TAG, "stopTransferFilesByModuleZone module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }
    }

    public CloudKitError stopAllTransferFiles(int stopType) {
        return stopAllTransferFiles(stopType, 0);
    }

    public void stopCloudSyncService() {
        stopCloudSyncService(false);
    }

    /**
     * Unbinds under object only when connected, then resets the bind counters. With isKillProc
     * true and a known pid it kills the service process. Local state is always cleared at the end,
     * even when unbind throws, because Android does not call onServiceDisconnected after an
     * explicit unbind.
     */
    public void stopCloudSyncService(boolean isKillProc) {
        CloudLog.info(TAG, "stopCloudSyncService has been called! :" + isKillProc);
        Context context = CloudAppContext.appContext;
        if (context == null) {
            CloudLog.info(TAG, "stopService context is null return");
            return;
        }
        try {
            synchronized (this.object) {
                if (this.mCloudSyncService != null) {
                    CloudLog.info(TAG, "stop inner call unbindService");
                    context.unbindService(this.mServiceConn);
                }
                this.sRebindCount = 0;
                this.isServiceStarting = false;
            }
            // mServicePid comes from the last connection. When it is still 0, nothing is killed
            // even with isKillProc true.
            if (isKillProc && this.mServicePid > 0) {
                CloudLog.info(TAG, "stop end to kill service");
                android.os.Process.killProcess(this.mServicePid);
            }
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("stopSyncService error msg:"), TAG);
        }
        disconnectRemoteService();
    }

    /**
     * The clear result is ignored. If the clear rejected its input, startRecoveryMetaData then
     * reports the same input error through the callback.
     */
    public void startFullRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource source, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaData callback) {
        CloudLog.info(TAG, "startFullRecoveryMetaData");
        clearSysVersion(module, zone, cloudDataType);
        startRecoveryMetaData(module, zone, source, cloudDataType, recordTypeVersion, callback);
    }

    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource source, int recordTypeVersion, ICloudRecoveryMetaData callback) {
        startRecoveryMetaData(module, zone, source, CloudDataType.PRIVATE, recordTypeVersion, callback);
    }

    /**
     * Every failure goes to callback.onError, with cloudDataType passed through, which may be null
     * in the input-error case. A null callback returns without any report.
     */
    public void startRecoveryMetaData(String module, String zone, CloudRecoveryRequestSource source, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaData callback) {
        if (callback == null) {
            CloudLog.info(TAG, "startRecoveryMetaData, callback is null");
        } else if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || source == null || cloudDataType == null) {
            CloudKitError errorCode = CloudKitError.ERROR_INPUT_PARAM;
            // Input errors are tracked before the callback runs. The shutdown and region
            // rejections below are not tracked.
            CloudMetaDataTrack.onRecoveryError(module, "CloudSyncManager.startRecoveryMetaData", errorCode.getInnerErrorCode(), errorCode.getErrorMsg());
            callback.onError(cloudDataType, errorCode);
            CloudLog.info(TAG, "startRecoveryMetaData, input params is empty or null");
        } else if (this.serverShutdownSyncService) {
            callback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLog.info(TAG, "startRecoveryMetaData, server shutdown");
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            callback.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudLog.info(TAG, "startRecoveryMetaData, current region is not supported");
        } else {
            checkIsUserChanged(cloudDataType);
            CloudLog.info(TAG, "before mCloudSyncService startRecoveryMetaData");
            CloudMetaDataSyncMgr.startRecovery(module, zone, source.getType(), cloudDataType, recordTypeVersion, callback);
            CloudMetaDataTrack.startRecoveryMetaData(module, "CloudSyncManager.startRecoveryMetaData", source.getType(), cloudDataType.getType());
        }
    }

    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource source, int recordTypeVersion, List<CloudMetaDataRecord> metadataList, ICloudBackupMetaData callback) {
        startBackupMetaData(module, zone, source, CloudDataType.PRIVATE, recordTypeVersion, metadataList, callback);
    }

    /**
     * Rejects a null or empty record list along with missing module, zone, source or type. The
     * context check runs only after the user-change check, so a user switch may already have
     * cleared data when it fails.
     */
    public void startBackupMetaData(String module, String zone, CloudBackupRequestSource source, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> metadataList, ICloudBackupMetaData callback) {
        if (callback == null) {
            CloudLog.info(TAG, "startBackupMetaData, callback is null");
        } else if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone) || source == null || cloudDataType == null || metadataList == null || metadataList.isEmpty()) {
            CloudKitError errorCode = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onBackupError(module, "CloudSyncManager.startBackupMetaData", errorCode.getInnerErrorCode(), errorCode.getErrorMsg());
            callback.onError(cloudDataType, errorCode);
            CloudLog.info(TAG, "startBackupMetaData, input params is empty or null");
        } else if (this.serverShutdownSyncService) {
            callback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudLog.info(TAG, "startBackupMetaData, server shutdown");
        } else if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.cloudConfig)) {
            callback.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudLog.info(TAG, "startBackupMetaData, current region is not supported");
        } else {
            checkIsUserChanged(cloudDataType);
            if (CloudAppContext.appContext == null) {
                CloudKitError errorCode2 = CloudKitError.ERROR_CONTEXT_NULL;
                CloudMetaDataTrack.onBackupError(module, "CloudSyncManager.startBackupMetaData", errorCode2.getInnerErrorCode(), errorCode2.getErrorMsg());
                callback.onError(cloudDataType, errorCode2);
                CloudLog.info(TAG, "startBackupMetaData, context is null");
                return;
            }
            CloudMetaDataSyncMgr.startBackup(module, zone, source.getType(), cloudDataType, recordTypeVersion, metadataList, callback);
            // Tracking is recorded after startBackup returns, with the record list and an empty
            // extra string.
            CloudMetaDataTrack.startBackupMetaData(module, "CloudSyncManager.startBackupMetaData", source.getType(), cloudDataType.getType(), metadataList, "");
        }
    }

    /**
     * Uses stopType 1 and bizSubErrorCode 0.
     */
    public CloudKitError stopAllBackupMetaData() {
        return stopAllBackupMetaData(1, 0);
    }

    public CloudKitError stopAllRecoveryMetaData() {
        return stopAllRecoveryMetaData(1, 0);
    }

    public CloudKitError stopAllBackupAndRecoveryMetaData() {
        return stopAllBackupAndRecoveryMetaData(1, 0);
    }

    /**
     * Goes ahead with the request when a config exists or when callback is null. Only a missing
     * config with a non-null callback reports ERROR_NOT_INIT_COMPLETE.
     */
    public void getCloudSpaceInfo(ICloudResponseCallback<CloudSpaceInfo> callback) {
        if (CloudAppContext.cloudConfig != null || callback == null) {
            DigestUtil.setEnableRequest(true);
            CloudInfoQueryUtil.requestCloudSpaceInfo((ICloudResponseCallback<CloudSpaceInfo>) callback);
            return;
        }
        callback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
    }
}
