/*
 * Turns each incoming binder call into a direct call on a static helper in this process, passing
 * the arguments through unchanged. The service keeps no state of its own beyond one binder object,
 * which every client receives. Calls that answer later wrap the caller's callback, so the caller's
 * request id goes back with each result, and a failing callback is logged instead of thrown.
 * onBind applies the bind intent's switches before handing out the binder. Several calls write
 * process-wide static values, such as DigestUtil's request switch,
 * CloudHeaderInterceptor.forceAllow and CloudAppContext.appId, and these stay until overwritten.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.io.CalraDexManager;
import com.heytap.cloudkit.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

import aldator.logging.CloudLog;
import app.cloud.util.CloudAppContext;
import app.util.DigestUtil;
import cloud.landevex.CloudHeaderInterceptor;

/**
 * The sync service CloudSyncManager binds (action com.heytap.cloudkit.libsync.service): the binder
 * side of ICloudSyncInterface. Each call is handed to the engine part of this process that does it
 * (metadata sync, transfer scheduler, space and account helpers); answers go back through the
 * caller's callback binder under the caller's request id. The speed limiter and the app life cycle
 * are read only by the file-transfer engine, which is not in this build (README), and the parallel
 * counts stay those of the CloudConfig given at init; these calls are only logged.
 */
public class CloudSyncService extends Service {
    private static final String TAG = "CloudSyncService";

    /**
     * A single Stub instance serves all clients. Its methods run on the process's binder thread
     * pool, so two calls can run at once, and the helpers they reach must cope with that.
     */
    private final ICloudSyncInterface.Stub binder = new ICloudSyncInterface.Stub() {
        @Override
        public void applySpace(String requestId, String module, CloudDataType dataType, CloudApplySpaceRequest request,
                               ICloudApplySpaceInterface cb) {
            // The result is passed to cb, tagged with the caller's request id, whenever
            // CloudSpaceController calls the lambda, on whatever thread that is.
            CloudSpaceController.applySpace(module, dataType, request, result -> {
                // Catching Exception covers a RemoteException from a dead caller process and a
                // NullPointerException from a null cb. Either is logged and dropped, so the
                // failure does not propagate into the helper that delivered the result.
                try {
                    cb.onResult(requestId, result);
                } catch (Exception e) {
                    CloudLog.error(TAG, "applySpace callback exception " + e.getMessage());
                }
            });
        }

        @Override
        public void cancelIOSpeedLimiter() {
            CloudLog.info(TAG, "cancelIOSpeedLimiter: no transfer engine in this build");
        }

        @Override
        public void clearSysVersion(String module, String zone, CloudDataType dataType) {
            // The three clearSysVersion calls differ only in scope: module, zone and data type
            // here, one data type, or one module within a data type.
            CloudMetaDataSyncMgr.clearSysVersion(module, zone, dataType);
        }

        @Override
        public void clearSysVersionByDataType(CloudDataType dataType) {
            CloudMetaDataSyncMgr.clearSysVersionByDataType(dataType);
        }

        @Override
        public void clearSysVersionByModule(String module, CloudDataType dataType) {
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, dataType);
        }

        @Override
        public void clearUserStatus() {
            // Runs the same clearing that onBind runs when the bind intent asks for it.
            CloudClearDataHelper.clearUserDataInService();
        }

        @Override
        public void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType dataType,
                                             long metaDataTotalCount) {
            // metaDataTotalCount is passed through as given; nothing here checks it against the
            // server count.
            CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, dataType, metaDataTotalCount);
        }

        @Override
        public void deleteAllTransferFiles() {
            // Removes transfers regardless of module or data type, unlike the scoped delete calls
            // below.
            CalraDexManager.deleteAllTransferFiles();
        }

        @Override
        public void deleteMetaDataBackupResponseFile(CloudDataType dataType, String module, String zone) {
            CloudMetaDataSyncMgr.deleteBackupResponseFile(dataType, module, zone);
        }

        @Override
        public void deleteMetaDataRecoveryResponseFile(CloudDataType dataType, String module, String zone) {
            CloudMetaDataSyncMgr.deleteRecoveryResponseFile(dataType, module, zone);
        }

        @Override
        public void deleteRepeatRecords(CloudDataType dataType) {
            CloudRepeatTransferInterceptor.removeRecords(dataType);
        }

        @Override
        public void deleteTransferFile(CalraDexFile file, CloudDataType dataType) {
            CalraDexManager.deleteTransferFile(file, dataType);
        }

        @Override
        public void deleteTransferFilesByDataType(CloudDataType dataType) {
            CalraDexManager.deleteByDataType(dataType);
        }

        @Override
        public void deleteTransferFilesByModule(String module) {
            // Calls the one-argument overload, so only the module is passed and no zone narrows
            // it.
            CalraDexManager.deleteTransferFileByModuleZone(module);
        }

        @Override
        public void deleteTransferFilesByModuleZone(String module, String zone) {
            CalraDexManager.deleteTransferFileByModuleZone(module, zone);
        }

        @Override
        public void getCloudSpaceInfo(ICloudSpaceInfoInterface cb) {
            // cb is handed to CloudInfoQueryUtil itself, not wrapped, so that helper sends the
            // answer and handles any callback failure.
            CloudInfoQueryUtil.requestCloudSpaceInfo(cb);
        }

        @Override
        public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String requestSource,
                                                               CloudDataType dataType, int recordTypeVersion) {
            // Unlike the callback calls, the count is the binder reply, so the caller's thread
            // waits until getServerCount returns.
            return CloudMetaDataSyncMgr.getServerCount(module, zone, requestSource, dataType, recordTypeVersion);
        }

        @Override
        public int getProcessId() {
            // Returns the service's own pid, because the stub runs in this process. This lets the
            // client learn which process hosts the engine.
            return Process.myPid();
        }

        /**
         * The caller's service process name only labels the log; the push id is kept as
         * registerPush keeps it.
         */
        @Override
        public void initCloud(String serviceProcessName, String pushId) {
            CloudLog.info(TAG, "initCloud serviceProcessName:" + serviceProcessName);
            registerPush(pushId);
        }

        /**
         * Answers with the files of the module the scheduler keeps, at most as many as may wait to
         * be transferred.
         */
        @Override
        public void queryTransferFilesLimited(String requestId, String module, CloudDataType dataType,
                                              ICloudQueryIOInterface cb) {
            // CloudAppContext.cloudConfig must be set before this call. A null config throws here
            // before the query starts, and cb never hears back.
            CalraDexScheduler.getInstance().query(module, dataType, CloudAppContext.cloudConfig.getMaxWaitFileCount(),
                    (aldaTorError, files) -> {
                        // As in applySpace, a failed or null callback is only logged, and the
                        // scheduler's answer is then lost.
                        try {
                            cb.onResult(requestId, aldaTorError, files);
                        } catch (Exception e) {
                            CloudLog.error(TAG, "queryTransferFilesLimited callback exception " + e.getMessage());
                        }
                    });
        }

        @Override
        public void registerPush(String pushId) {
            // Overwrites the static CloudAppContext.appId on every call, whether it comes from
            // registerPush or initCloud; the last call wins for the whole process.
            CloudAppContext.appId = pushId;
        }

        @Override
        public void setAppLifeCycleState(int state) {
            CloudLog.info(TAG, "setAppLifeCycleState " + state + ": no transfer engine in this build");
        }

        @Override
        public void setEnableRequest(boolean enable) {
            // Writes the same DigestUtil switch that onBind sets from the bind intent. Whichever
            // runs last holds for every request in the process.
            DigestUtil.setEnableRequest(enable);
        }

        @Override
        public void setForceSyncMark(boolean mark) {
            // A plain static write that changes what CloudHeaderInterceptor sees for all later
            // requests in this process, from every client.
            CloudHeaderInterceptor.forceAllow = mark;
        }

        @Override
        public void setIOSpeedLimiter(double downloadMbps, double uploadMbps, double limitMbps) {
            CloudLog.info(TAG, "setIOSpeedLimiter: no transfer engine in this build");
        }

        @Override
        public void setParallelFileCount(int count) {
            CloudLog.info(TAG, "setParallelFileCount " + count + ": the transfer counts are the config's");
        }

        @Override
        public void setParallelSliceCount(int count) {
            CloudLog.info(TAG, "setParallelSliceCount " + count + ": the transfer counts are the config's");
        }

        @Override
        public void startBackupMetaData(String module, String zone, String requestSource, CloudDataType dataType,
                                        int recordTypeVersion, String metaDataFilePath, ICloudBackupMetaDataInterface cb) {
            // cb goes to CloudMetaDataSyncMgr unwrapped, so results and callback failures are
            // handled there. metaDataFilePath is passed as given.
            CloudMetaDataSyncMgr.startBackup(module, zone, requestSource, dataType, recordTypeVersion, metaDataFilePath, cb);
        }

        @Override
        public void startRecoveryMetaData(String module, String zone, String requestSource, CloudDataType dataType,
                                          int recordTypeVersion, ICloudRecoveryMetaDataInterface cb) {
            CloudMetaDataSyncMgr.startRecovery(module, zone, requestSource, dataType, recordTypeVersion, cb);
        }

        @Override
        public void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) {
            // stopType and bizSubErrorCode pass through unchanged to every stop call in this group
            // and are not read here.
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllBackupMetaData(int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllTransferFiles(int stopType, int limitErrorCode) {
            // limitErrorCode, like stopType, goes to CalraDexManager untouched. The transfer-stop
            // calls below follow the same pattern at narrower scope.
            CalraDexManager.stopAllTransferFiles(stopType, limitErrorCode);
        }

        @Override
        public void stopBackupMetaData(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopBackup(dataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopBackupByDataType(dataType, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopBackupByModule(dataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaData(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopRecovery(dataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopRecoveryByDataType(dataType, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
            CloudMetaDataSyncMgr.stopRecoveryByModule(dataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopTransferFile(CalraDexFile file, CloudDataType dataType, int stopType, int limitErrorCode) {
            CalraDexManager.stopTransferFile(file, dataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByDataType(CloudDataType dataType, int stopType, int limitErrorCode) {
            CalraDexManager.stopTransferFilesByDataType(dataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) {
            CalraDexManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
            CalraDexManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        }

        @Override
        public void transferFile(String requestId, CalraDexFile file, CloudDataType dataType, ICalraDexFileInterface cb) {
            // Each transfer gets its own listener that captures requestId and cb. Progress and
            // finish for this call therefore go back tagged with the id the caller gave, whatever
            // thread the engine reports on.
            CalraDexManager.transferFile(file, dataType, new CalraDexFileListener() {
                @Override
                public void onProgress(CalraDexFile calraDexFile, CloudDataType cloudDataType, double progress) {
                    try {
                        // Progress can be reported many times. Each failure is only logged, so an
                        // unreachable caller does not throw into the engine's progress reporting.
                        cb.onProgress(requestId, calraDexFile, cloudDataType, progress);
                    } catch (Exception e) {
                        CloudLog.error(TAG, "transferFile onProgress exception " + e.getMessage());
                    }
                }

                @Override
                public void onFinish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError aldaTorError) {
                    try {
                        // aldaTorError is passed through as the engine gave it, null included. The
                        // proxy marks a null with 0 in the parcel.
                        cb.onFinish(requestId, calraDexFile, cloudDataType, aldaTorError);
                    } catch (Exception e) {
                        CloudLog.error(TAG, "transferFile onFinish exception " + e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * The bind intent carries the caller's request switch and whether the previous user's data is
     * to be cleared first (CloudSyncManager.bindCloudSyncServiceIfNeed).
     */
    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra counts as false, so a bind intent without it turns requests off.
        DigestUtil.setEnableRequest(intent.getBooleanExtra("key_enable_request", false));
        // Clearing runs before the binder is returned, so it finishes before this client can make
        // its first call.
        if (intent.getBooleanExtra("key_clear_userdata", false)) {
            CloudClearDataHelper.clearUserDataInService();
        }
        // Android can hand the same binder to later binds without calling onBind again, so the
        // extras apply only when onBind actually runs.
        return binder;
    }
}
