/*
 * Static entry point for metadata backup, recovery, listing, server counts, system-version
 * clearing, stop requests and response-file deletion, all routed to the CloudMetaDataSyncImpl
 * singleton or MetaDataFileHelper. Most public methods only wrap a package-private or private do*
 * method in CloudHttpUtils.executeApi. Most do* methods log their arguments, null-check the
 * required ones with Utils.checkNotNull, and for start and stop calls submit the real work through
 * CloudHttpUtils.executeTask. Start calls wrap the caller's callback, together with a file path or
 * a record list, in an IPC or non-IPC adapter before the impl sees it. getMetaDataList and
 * getServerCount call the impl directly and deliver their result before returning, with
 * ERROR_INPUT_PARAM in place of a result when a required argument is null.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;
import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import aldator.logging.CloudLog;

import java.util.List;

/**
 * Every field is a constant string and every method is static, so the class keeps no state of its
 * own between calls.
 */
public class CloudMetaDataSyncMgr {

    /**
     * Log tag passed to every CloudLog call in this class.
     */
    private static final String TAG  = "CloudMetaDataSyncMgr";

    /**
     * Shared message for a failed null check; the do* methods and getServerCount log it alone at
     * info level, while getMetaDataList and reportSyncEnd prefix the method name and log it at
     * error level.
     */
    private static final String LOG_TAG_INVALID_PARAMS = "invalid input params";


    /**
    *描述： 获取数据列表
    * @param module 模块名
    * @param zone 应用在云空间 zone
    * @param requestSource 调用来源
    * @param cloudDataType 数据类型
    * @param properties 元数据属性
    * @param iCloudGetMetaDataCallback 获取回调
    */
    public static void getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType,
            List<String> properties, ICloudGetMetaDataCallback iCloudGetMetaDataCallback) {
        // Assigned by exactly one branch, so the callback below fires once per call with either
        // the impl's result or an input error.
        CloudGetMetaDataResult cloudGetMetaDataResult;
        // Only these four are required; properties is not part of the check and reaches the impl
        // as given.
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType)) {
            cloudGetMetaDataResult = CloudMetaDataSyncImpl.getInstance().getMetaDataList(module, zone, requestSource, cloudDataType, properties);
        } else {
            CloudLog.error(TAG, "getMetaDataLis " + LOG_TAG_INVALID_PARAMS);
            // The impl is not called at all in this branch; the caller sees only the error code.
            cloudGetMetaDataResult = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        // Invoked within this same call after the impl has returned; nothing on this path goes
        // through executeApi or executeTask.
        iCloudGetMetaDataCallback.onResult(cloudGetMetaDataResult);
    }

    /**
     * 启动备份，ipc版本
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param requestSource 调用来源
     * @param dataType 数据类型
     * @param recordTypeVersion 记录类型版本
     * @param metaDataFilePath metadata文件路径
     * @param iCloudBackupMetaDataInterface ipc回调对象
     */
    public static void startBackup(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            String metaDataFilePath, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        // Validation happens later inside doStartBackup, so a null argument is only logged there
        // and the callback object is never told.
        CloudHttpUtils.executeApi(
                () -> doStartBackup(module, zone, requestSource, dataType, recordTypeVersion, metaDataFilePath, iCloudBackupMetaDataInterface)
        );
    }

    /**
     * 启动备份，cloudkit版本
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param requestSource 调用来源
     * @param dataType 数据类型
     * @param recordTypeVersion 记录类型版本
     * @param metaDataRecords 存量元数据的对象
     * @param iCloudBackupMetaData 点对点回调
     */
    public static void startBackup(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            List<CloudMetaDataRecord> metaDataRecords, ICloudBackupMetaData iCloudBackupMetaData) {
        // Same hand-off as the IPC overload; Java picks this one when the sixth argument is a List
        // of CloudMetaDataRecord rather than a String path.
        CloudHttpUtils.executeApi(
                () -> doStartBackup(module, zone, requestSource, dataType, recordTypeVersion, metaDataRecords, iCloudBackupMetaData)
        );
    }

    /**
     * 启动恢复，ipc版本
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param requestSource 调用来源
     * @param dataType 数据类型
     * @param recordTypeVersion 记录类型版本
     * @param iCloudRecoveryMetaDataInterface ipc回调对象
     */
    public static void startRecovery(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        // Chosen over the other startRecovery by the type of the last argument;
        // ICloudRecoveryMetaDataInterface selects the IPC adapter path.
        CloudHttpUtils.executeApi(
                () -> doStartRecovery(module, zone, requestSource, dataType, recordTypeVersion, iCloudRecoveryMetaDataInterface)
        );
    }

    /**
     * 启动恢复，cloudkit版本
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param requestSource 调用来源
     * @param dataType 数据类型
     * @param recordTypeVersion 记录类型版本
     * @param iCloudRecoveryMetaData 点对点回调
     */
    public static void startRecovery(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        // ICloudRecoveryMetaData selects the non-IPC adapter path in doStartRecovery.
        CloudHttpUtils.executeApi(
                () -> doStartRecovery(module, zone, requestSource, dataType, recordTypeVersion, iCloudRecoveryMetaData)
        );
    }


    /** 启动备份，ipc版本的实现 */
    static void doStartBackup(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            String metaDataFilePath, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        // Logged before validation, so a rejected call still leaves its arguments in the log; the
        // file path appears under the label fileUri.
        CloudLog.info(TAG, String.format("startBackup module = %s, zone = %s, requestSource = %s, " +
                        "cloudDataType = %s, recordTypeVersion = %s, fileUri = %s", module, zone, requestSource, dataType, recordTypeVersion, metaDataFilePath));
        // All six are required, including the path and the callback; on failure nothing is
        // submitted and the callback receives nothing.
        if (!Utils.checkNotNull(module, zone, requestSource, dataType, metaDataFilePath, iCloudBackupMetaDataInterface)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }
        // The adapter is built inside the task, so it is created only when the task runs, and the
        // impl is started from that task rather than from this method.
        CloudHttpUtils.executeTask(() -> {
            // Bundles the file path with the IPC callback so the impl receives one adapter instead
            // of the raw path and callback.
            CloudMetaDataBackupIpcAdapter adapter = new CloudMetaDataBackupIpcAdapter(module, zone, requestSource, dataType,
                    recordTypeVersion, metaDataFilePath, iCloudBackupMetaDataInterface);
            // recordTypeVersion goes both into the adapter and directly to the impl, so both
            // receive the same value.
            CloudMetaDataSyncImpl.getInstance().startBackup(module, zone, requestSource, dataType, recordTypeVersion, adapter);
        });
    }

    /** 启动备份，cloudkit版本的实现 */
    static void doStartBackup(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            List<CloudMetaDataRecord> metaDataRecords, ICloudBackupMetaData iCloudBackupMetaData) {
        // This log line carries only the scalar identifiers; the record list itself is not written
        // out.
        CloudLog.info(TAG, String.format("startBackup module = %s, zone = %s, requestSource = %s, " +
                "cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource, dataType, recordTypeVersion));
        // The record list and the callback are required alongside the four identifiers.
        if (!Utils.checkNotNull(module, zone, requestSource, dataType, metaDataRecords, iCloudBackupMetaData)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }
        CloudHttpUtils.executeTask(() -> {
            // Carries the in-memory records where the IPC path carries a file path; both variants
            // then end in the same impl.startBackup call with an adapter.
            CloudMetaDataBackupNoIpcAdapter adapter = new CloudMetaDataBackupNoIpcAdapter(module, zone, requestSource, dataType,
                    recordTypeVersion, metaDataRecords, iCloudBackupMetaData);
            CloudMetaDataSyncImpl.getInstance().startBackup(module, zone, requestSource, dataType, recordTypeVersion, adapter);
        });
    }

    /** 启动恢复，ipc版本的实现 */
    static void doStartRecovery(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        // The trailing literal names the callback interface, which is the only difference between
        // this log line and the non-IPC one.
        CloudLog.info(TAG, String.format("startRecovery module = %s, zone = %s, requestSource = %s, " +
                        "cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaDataInterface", module, zone, requestSource, dataType, recordTypeVersion));
        // Recovery takes no path or record list, so only the identifiers and the callback are
        // required.
        if (!Utils.checkNotNull(module, zone, requestSource, dataType, iCloudRecoveryMetaDataInterface)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }
        CloudHttpUtils.executeTask(() -> {
            // Wraps the IPC recovery callback so the impl is called with an adapter rather than
            // the interface itself.
            CloudMetaDataRecoveryIpcAdapter adapter = new CloudMetaDataRecoveryIpcAdapter(module, zone, requestSource, dataType,
                    recordTypeVersion, iCloudRecoveryMetaDataInterface);
            CloudMetaDataSyncImpl.getInstance().startRecovery(module, zone, requestSource, dataType, recordTypeVersion, adapter);
        });
    }
    /** 启动恢复，cloudkit版本的实现 */
    static void doStartRecovery(String module, String zone, String requestSource, CloudDataType dataType, int recordTypeVersion,
            ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        // The trailing literal ICloudRecoveryMetaData marks this log line as the non-IPC variant.
        CloudLog.info(TAG, String.format("startRecovery module = %s, zone = %s, requestSource = %s, " +
                        "cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaData", module, zone, requestSource, dataType, recordTypeVersion));
        if (!Utils.checkNotNull(module, zone, requestSource, dataType, iCloudRecoveryMetaData)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }
        CloudHttpUtils.executeTask(() -> {
            CloudMetaDataRecoveryNoIpcAdapter adapter = new CloudMetaDataRecoveryNoIpcAdapter(module, zone, requestSource, dataType,
                    recordTypeVersion, iCloudRecoveryMetaData);
            // Both recovery overloads converge on the same impl method and differ only in the
            // adapter passed.
            CloudMetaDataSyncImpl.getInstance().startRecovery(module, zone, requestSource, dataType, recordTypeVersion, adapter);
        });
    }

    /**
    *描述： 获取数据列表
    * @param module 模块名
    * @param cloudDataType 数据类型
    * @param cloudQueryMetaDataRequest 元数据请求
    * @param iCloudGetMetaDataCallback 获取回调
    */
    public static void getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest cloudQueryMetaDataRequest,
            ICloudGetMetaDataCallback iCloudGetMetaDataCallback) {
        // Assigned by exactly one branch, so the callback is invoked once with either the impl's
        // result or an input error.
        CloudGetMetaDataResult cloudGetMetaDataResult;
        // Only module and data type are checked; cloudQueryMetaDataRequest is handed to the impl
        // as given.
        if (Utils.checkNotNull(module, cloudDataType)) {
            cloudGetMetaDataResult = CloudMetaDataSyncImpl.getInstance().getMetaDataList(module, cloudDataType, cloudQueryMetaDataRequest);
        } else {
            CloudLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest " + LOG_TAG_INVALID_PARAMS);
            cloudGetMetaDataResult = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        // Delivered within this call once the impl has returned; this overload is not routed
        // through executeApi either.
        iCloudGetMetaDataCallback.onResult(cloudGetMetaDataResult);
    }

    /**
    *描述： 获取服务器条目数
    * @param module 模块名
    * @param zone 应用在云空间 zone
    * @param requestSource 调用来源
    * @param cloudDataType 数据类型
    * @param recordVersion 记录版本
    */
    public static CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordVersion) {
        // Logged before validation, so rejected calls are still traceable.
        CloudLog.info(TAG, String.format("getServerCount module = %s, zone = %s, requestSource = %s, " +
                "cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource, cloudDataType, recordVersion));

        // On a null argument the caller still gets a result object instead of an exception.
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            // A count of 0 also arrives with a real query, so callers must read the error code to
            // tell an input failure from an empty server.
            return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_INPUT_PARAM);
        }

        // Unlike the start and stop calls, this is not wrapped in executeApi or executeTask; the
        // impl's result is returned as is.
        return CloudMetaDataSyncImpl.getInstance().getServerCount(module, zone, requestSource, cloudDataType, recordVersion);
    }

    /**
     * 清除系统版本号，ipc和cloudkit共用
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param dataType 数据类型
     */
    public static void clearSysVersion(String module, String zone, CloudDataType dataType) {
        // zone is required by doClearSysVersion; the ByDataType and ByModule variants below take
        // fewer keys.
        CloudHttpUtils.executeApi(
                () -> doClearSysVersion(module, zone, dataType)
        );
    }

    /**
     * 清除系统版本号，ipc和cloudkit共用
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param dataType 数据类型
     */
    static void doClearSysVersion(String module, String zone, CloudDataType dataType) {
        CloudLog.info(TAG, String.format("clearSysVersion module = %s, zone = %s, cloudDataType = %s", module, zone, dataType));

        // A null key only logs; nothing is cleared and the caller is not told.
        if (!Utils.checkNotNull(module, zone, dataType)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }

        // Runs directly inside the executeApi hand-off, with no second executeTask step as the
        // start and stop paths have.
        CloudMetaDataSyncImpl.getInstance().clearSysVersion(module, zone, dataType);
    }

    /**
     * 清除指定数据类型的系统版本号，ipc和cloudkit共用
     * @param dataType 数据类型
     */
    public static void clearSysVersionByDataType(CloudDataType dataType) {
        // Validation of the single argument happens in doClearSysVersionByDataType.
        CloudHttpUtils.executeApi(
                () -> doClearSysVersionByDataType(dataType)
        );
    }

    /** clearSysVersionByDataType */
    private static void doClearSysVersionByDataType(CloudDataType dataType) {
        CloudLog.info(TAG, String.format("clearSysVersionByDataType cloudDataType = %s", dataType));

        // Only the data type is needed since this variant takes no module or zone.
        if (!Utils.checkNotNull(dataType)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }

        // Called directly within the executeApi hand-off, as in doClearSysVersion.
        CloudMetaDataSyncImpl.getInstance().clearSysVersionByDataType(dataType);
    }

    /**
     * 清除指定模块的系统版本号，ipc和cloudkit共用
     * @param module 模块名
     * @param dataType 数据类型
     */
    public static void clearSysVersionByModule(String module, CloudDataType dataType) {
        // Validation happens in doClearSysVersionByModule.
        CloudHttpUtils.executeApi(
                () -> doClearSysVersionByModule(module, dataType)
        );
    }

    /** clearSysVersionByModule */
    private static void doClearSysVersionByModule(String module, CloudDataType dataType) {
        CloudLog.info(TAG, String.format("clearSysVersionByModule module = %s, cloudDataType = %s", module, dataType));

        // Both module and data type are required; zone is not taken by this variant.
        if (!Utils.checkNotNull(module, dataType)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }

        CloudMetaDataSyncImpl.getInstance().clearSysVersionByModule(module, dataType);
    }

    /**
     * 恢复完成，ipc和cloudkit共用
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param isSuccess 是否成功
     * @param dataType 数据类型
     * @param metaDataTotalCount 元数据总数量
     */
    public static void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType dataType, long metaDataTotalCount) {
        // On the scheduler, behind the recovery it completes and ahead of the backup that the app starts
        // next: until it has run, that backup is refused as a recovery still running.
        CloudHttpUtils.executeTask(
                () -> doCompleteRecovery(module, zone, isSuccess, dataType, metaDataTotalCount)
        );
    }

    /**
     * 恢复完成，ipc和cloudkit共用
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param isSuccess 是否成功
     * @param dataType 数据类型
     * @param metaDataTotalCount 元数据总数量
     */
    private static void doCompleteRecovery(String module, String zone, boolean isSuccess, CloudDataType dataType, long metaDataTotalCount) {
        // Logged before validation so the success flag and total count are recorded even for a
        // rejected call.
        CloudLog.info(TAG, String.format("completeRecovery module = %s, zone = %s, isSuccess = %s, " +
                "cloudDataType = %s, metaDataTotalCount = %s", module, zone, isSuccess, dataType, metaDataTotalCount));

        // isSuccess and metaDataTotalCount are primitives and cannot be null, so only the three
        // object keys are checked.
        if (!Utils.checkNotNull(module, zone, dataType)) {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
            return;
        }

        // Runs within the task that completeRecovery submitted, so the impl receives the flag and
        // total count in that task.
        CloudMetaDataSyncImpl.getInstance().completeRecovery(module, zone, isSuccess, dataType, metaDataTotalCount);
    }

    /**
     *描述： 同步退出
     * @param module 模块名
     * @param zone 应用在云空间 zone
     * @param cloudDataType 数据类型
     * @param requestSource 调用来源
     * @param iCloudMetaDataReportCallBack 上报回调
     */
    public static void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String requestSource,
            CloudMetaDataSyncImpl.ReportSyncEndCallBack iCloudMetaDataReportCallBack) {
        // Checked before the hand-off, so unlike the start calls an invalid input is reported
        // through onError before this method returns; zone and requestSource are not checked and
        // are passed on as given.
        if (!Utils.checkNotNull(module, cloudDataType)) {
            CloudLog.error(TAG, "reportSyncEnd  " + LOG_TAG_INVALID_PARAMS);
            iCloudMetaDataReportCallBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        // Only valid input reaches this point; the impl receives the caller's callback directly,
        // with no adapter.
        CloudHttpUtils.executeApi(
                () -> CloudMetaDataSyncImpl.getInstance().reportSyncEnd(module, zone, cloudDataType, requestSource, iCloudMetaDataReportCallBack)
        );
    }

//--------------------------------------------------stopBackup stopRecovery------------------------------------

    private static final String LOG_TAG_STOP_TYPE           = "stopType = %s, bizSubErrorCode = %s";

    /**
     * 停止所有备份, ipc和cloudkit共用
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopAllBackup(int stopType, int bizSubErrorCode) {
        // Two hand-offs: executeApi runs doStopAllBackup, which logs and then submits the actual
        // stop through executeTask.
        CloudHttpUtils.executeApi(
                () -> doStopAllBackup(stopType, bizSubErrorCode)
        );
    }
    /** stopAllBackup */
    static void doStopAllBackup(int stopType, int bizSubErrorCode) {
        // The prefix is joined to LOG_TAG_STOP_TYPE into one format string, so stopType and
        // bizSubErrorCode must stay the last two arguments; stopType 1 with code 2 logs as
        // stopAllBackup, stopType = 1, bizSubErrorCode = 2.
        CloudLog.info(TAG, String.format("stopAllBackup, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        // Both arguments are ints, so there is no null check before submitting.
        CloudHttpUtils.executeTask(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllBackup(stopType, bizSubErrorCode)
        );
    }

    /**
     * 停止所有恢复, ipc和cloudkit共用
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopAllRecovery(int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopAllRecovery(stopType, bizSubErrorCode)
        );
    }
    /** stopAllRecovery */
    static void doStopAllRecovery(int stopType, int bizSubErrorCode) {
        // Same joined format as stopAllBackup; only the prefix differs.
        CloudLog.info(TAG, String.format("stopAllRecovery, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        CloudHttpUtils.executeTask(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllRecovery(stopType, bizSubErrorCode)
        );
    }

    /**
     * 停止所有备份与恢复, ipc和cloudkit共用
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopAllBackupAndRecovery(stopType, bizSubErrorCode)
        );
    }
    /** stopAllBackupAndRecovery */
    static void doStopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
        // Same joined format; the single impl call below covers both backup and recovery.
        CloudLog.info(TAG, String.format("stopAllBackupAndRecovery, " + LOG_TAG_STOP_TYPE, stopType, bizSubErrorCode));
        CloudHttpUtils.executeTask(
                () -> CloudMetaDataSyncImpl.getInstance().stopAllBackupAndRecovery(stopType, bizSubErrorCode)
        );
    }

    /**
     * 停止备份, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopBackup(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
        // Validation happens in doStopBackup, after the executeApi hand-off.
        CloudHttpUtils.executeApi(
                () -> doStopBackup(dataType, module, zone, stopType, bizSubErrorCode)
        );
    }


    /** stopBackup */
    static void doStopBackup(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
        // Five placeholders: the three keys from the prefix, then the two from LOG_TAG_STOP_TYPE,
        // matched in the argument order that follows.
        CloudLog.info(TAG, String.format("stopBackup, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE, dataType, module, zone, stopType, bizSubErrorCode));
        // All three keys are required; when one is null the stop is only logged and never
        // submitted.
        if (Utils.checkNotNull(dataType, module, zone)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopBackup(dataType, module, zone, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * 停止恢复, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param module 模块名
     * @param zone 应用在云空间zone
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopRecovery(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopRecovery(dataType, module, zone, stopType, bizSubErrorCode)
        );
    }


    /** stopRecovery */
    static void doStopRecovery(CloudDataType dataType, String module, String zone, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopRecovery, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE,
                dataType, module, zone, stopType, bizSubErrorCode));
        // Same three-key requirement as doStopBackup; a null key only logs.
        if (Utils.checkNotNull(dataType, module, zone)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopRecovery(dataType, module, zone, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * 停止备份, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopBackupByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
        // Validation happens in doStopBackupByDataType.
        CloudHttpUtils.executeApi(
                () -> doStopBackupByDataType(dataType, stopType, bizSubErrorCode)
        );
    }


    /** stopBackupByDataType */
    static void doStopBackupByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopBackupByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, dataType, stopType, bizSubErrorCode));
        // Only the data type is required because this variant takes no module or zone.
        if (Utils.checkNotNull(dataType)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopBackupByDataType(dataType, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * 停止恢复, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopRecoveryByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopRecoveryByDataType(dataType, stopType, bizSubErrorCode)
        );
    }

    /** stopRecoveryByDataType */
    static void doStopRecoveryByDataType(CloudDataType dataType, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopRecoveryByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, dataType, stopType, bizSubErrorCode));
        // Mirrors doStopBackupByDataType with the recovery call of the impl.
        if (Utils.checkNotNull(dataType)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopRecoveryByDataType(dataType, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * 停止备份, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param module 模块名
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopBackupByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopBackupByModule(dataType, module, stopType, bizSubErrorCode)
        );
    }


    /** stopBackupByModule */
    static void doStopBackupByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopBackupByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE,
                dataType, module, stopType, bizSubErrorCode));
        // Data type and module are both required; zone is not taken by this variant.
        if (Utils.checkNotNull(dataType, module)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopBackupByModule(dataType, module, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }


    /**
     * 停止恢复, ipc和cloudkit共用
     * @param dataType 数据类型
     * @param module 模块名
     * @param stopType 停止类型or任务方式
     * @param bizSubErrorCode 业务侧子错误码
     */
    public static void stopRecoveryByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
        CloudHttpUtils.executeApi(
                () -> doStopRecoveryByModule(dataType, module, stopType, bizSubErrorCode)
        );
    }

    /** stopRecoveryByModule */
    static void doStopRecoveryByModule(CloudDataType dataType, String module, int stopType, int bizSubErrorCode) {
        CloudLog.info(TAG, String.format("stopRecoveryByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE,
                dataType, module, stopType, bizSubErrorCode));
        // Mirrors doStopBackupByModule with the recovery call of the impl.
        if (Utils.checkNotNull(dataType, module)) {
            CloudHttpUtils.executeTask(
                    () -> CloudMetaDataSyncImpl.getInstance().stopRecoveryByModule(dataType, module, stopType, bizSubErrorCode)
            );
        } else {
            CloudLog.info(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

//--------------------------------------------------stopBackup stopRecovery------------------------------------

    public static void deleteBackupResponseFile(CloudDataType dataType, String module, String zone) {
        // No null check on this path; the key is built from whatever the three arguments are.
        CloudHttpUtils.executeApi(
                () -> doDeleteBackupResponseFile(dataType, module, zone)
        );
    }

    /**
     * Same hand-off as deleteBackupResponseFile, resolving the recovery response file instead.
     */
    public static void deleteRecoveryResponseFile(CloudDataType dataType, String module, String zone) {
        CloudHttpUtils.executeApi(
                () -> doDeleteRecoveryResponseFile(dataType, module, zone)
        );
    }

        /**
         * The file path is derived from the dataType, module and zone key through Utils.getKey, so
         * the arguments must match those that named the file for the same file to be deleted.
         */
        static void doDeleteBackupResponseFile(CloudDataType dataType, String module, String zone) {
        // Uses the application-wide CloudAppContext.appContext rather than a caller-supplied
        // context.
        MetaDataFileHelper.deleteFile(
                CloudAppContext.appContext,
                MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(dataType, module, zone))
        );
    }

    /**
     * Same key derivation as the backup case, but resolved through getRecoveryResponseFilePath, so
     * the backup and recovery files for one key are deleted separately.
     */
    static void doDeleteRecoveryResponseFile(CloudDataType dataType, String module, String zone) {
        MetaDataFileHelper.deleteFile(
                CloudAppContext.appContext,
                MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(dataType, module, zone))
        );
    }

}
