/*
 * Runs metadata backup and recovery between a business module's action callbacks and the cloud
 * repository, with at most one run per key built from data type, module and zone. startBackup and
 * startRecovery claim a running flag under mLock and move batches through CloudMetaDataRepository.
 * Results go back through the supplied action. The stop methods flag a stop error under mStopLock
 * and cancel the transfer, and a running method reports that error in place of its own. A recovery
 * holds its new sysVersion, hasMore flag and transparent value in memory until completeRecovery
 * writes them to CloudSpManager and reports the version; the clear methods reset those stored
 * values under mDBLock.
 */
package com.heytap.cloudkit.libsync.metadata;

import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import app.common.CoreUtils;
import aldator.logging.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.metadata.bean.CloudMetaDataStopParam;
import com.heytap.cloudkit.libsync.metadata.check.CloudMetaDataChecker;
import com.heytap.cloudkit.libsync.metadata.check.ICloudChecker;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Used as one shared instance through getInstance. Every per-run map is keyed by
 * Utils.getKey(cloudDataType, module, zone), so runs for different data types, modules or zones go
 * on side by side, while one key never has a backup and a recovery at once.
 */
public class CloudMetaDataSyncImpl implements ICloudMetaDataSync {
    private static final String TAG = "CloudMetaDataSyncImpl";

    /**
     * Call-site names passed to CloudMetaDataTrack when a start is refused or a run ends in an
     * error.
     */
    private static final String METHOD_NAME_START_BACKUP = "CloudMetaDataSyncImpl.startBackup";
    private static final String METHOD_NAME_START_RECOVERY = "CloudMetaDataSyncImpl.startRecovery";
    /**
     * Log fragments that each begin with a separator, so they can be chained after any earlier
     * field in one message.
     */
    private static final String LOG_TAG_MODULE = ", module = ";
    private static final String LOG_TAG_ZONE = ", zone = ";
    private static final String LOG_TAG_REQUEST_SOURCE = ", requestSource = ";
    private static final String LOG_TAG_DATA_TYPE = ", cloudDataType = ";
    private static final String LOG_TAG_RECORD_TYPE_VERSION = ", recordTypeVersion = ";
    private static final String LOG_TAG_BACKUP_STOPPED = "backup stopped reset status, result = ";
    private static final String LOG_TAG_AFTER_TRANSFER_STOP = "after transfer to stop, result = ";

    /**
     * Prefixes of the CloudSpManager keys. Each is followed by Utils.getKey(module, zone) and
     * stored under the data type. The clear methods delete the sys-version and transparent entries
     * through deleteByPrefix on these strings.
     */
    private static final String KEY_FULL_RECOVERY_TRAN_PREFIX = "full_recovery_tran_";
    private static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";
    private static final String KEY_SYS_VERSION_PREFIX = "sys_version_";

    /**
     * Default batch size passed to backupAction.init; the constructor replaces it with a positive
     * server-configured batchUploadCount.
     */
    private static final int BATCH_UPLOAD_COUNT = 50;
    /**
     * Reported as the business total in place of the caller's count while more recovery data
     * remains, since a partial count would be misleading.
     */
    private static final long DEFAULT_BIZ_METADATA_TOTAL_COUNT = -1;
    /**
     * 云端元数据管理系统版本号默认版本号-1
     */
    private static final long DEFAULT_SYS_VERSION = -1;

    /**
     * 云端元数据管理系统版本号初始版本号,云端默认是0
     */
    private static final long INIT_SYS_VERSION = 0;

    /**
     * 元数据服务实现层同步类型
     */
    public enum TYPE {
        /**
         * 元数据实现类备份
         */
        BACKUP,
        /**
         * 元数据实现类恢复
         */
        RECOVERY,
        /**
         * 获取元数据实现类服务端存储总数
         */
        GET_SERVER_COUNT,
        /**
         * 获取元数据实现类服务端存储的数据
         */
        GET_META_DATA,
        /**
         * 按请求条件查询服务端存储的数据
         */
        QUERY_META_DATA,
        /**
         * 上报同步结束
         */
        REPORT_SYNC_END
    }

    /**
     * 备份停止标志
     */
    private final Map<String, CloudMetaDataStopParam> mBackupStoppedMap = new ConcurrentHashMap<>();

    /**
     * 恢复停止标志
     */
    private final Map<String, CloudMetaDataStopParam> mRecoveryStoppedMap = new ConcurrentHashMap<>();

    /**
     * 备份恢复启动锁
     */
    private final ReentrantLock mLock = new ReentrantLock();

    /**
     * 数据库锁
     */
    private final ReentrantLock mDBLock = new ReentrantLock();

    /**
     * 停止锁
     */
    private final ReentrantLock mStopLock = new ReentrantLock();

    /**
     * 备份运行标志
     */
    private final Map<String, Boolean> mBackupRunningMap = new ConcurrentHashMap<>();

    /**
     * 恢复运行标志
     */
    private final Map<String, Boolean> mRecoveryRunningMap = new ConcurrentHashMap<>();

    /**
     * 恢复版本号
     */
    private final Map<String, Long> mSysVersionMap = new ConcurrentHashMap<>();

    /**
     * 恢复透传参数
     */
    private final Map<String, String> mTransparentMap = new ConcurrentHashMap<>();

    /**
     * 是否还有更多数据标志
     */
    private final Map<String, Boolean> mHasMoreDataMap = new ConcurrentHashMap<>();

    /**
     * 单次备份数量
     */
    private int mBatchUploadCount = BATCH_UPLOAD_COUNT;

    /**
     * CloudMetaDataSyncImpl单例
     */
    private static volatile CloudMetaDataSyncImpl sInstance = null;

    /**
     * Runs once, on the first getInstance. A null config, or a batchUploadCount of 0 or less,
     * keeps 50; a configured 100 is passed to every later backupAction.init instead.
     */
    private CloudMetaDataSyncImpl() {
        CloudServerConfig serverConfig = CloudAppContext.serverConfig;
        if (serverConfig != null && serverConfig.batchUploadCount > 0) {
            mBatchUploadCount = serverConfig.batchUploadCount;
        }
    }

    /**
     * @return CloudMetaDataSyncImpl
     * @description 获取CloudMetaDataSyncImpl单例
     */
    public static CloudMetaDataSyncImpl getInstance() {
        // Double-checked locking. The volatile field makes the instance built inside the
        // synchronized block visible to threads that skip the lock. The second null check stops
        // two racing threads from each building one.
        if (sInstance == null) {
            synchronized (CloudMetaDataSyncImpl.class) {
                if (sInstance == null) {
                    sInstance = new CloudMetaDataSyncImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清除云端元数据相关备份信息
     *
     * @param module        业务模块
     * @param zone          同步区域
     * @param cloudDataType CloudDataType
     * @description 清除云端元数据相关备份信息
     */
    @Override
    public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Shares mDBLock with the other clear methods and completeRecovery, so a completion cannot
        // write a version or transparent value in the middle of these resets.
        mDBLock.lock();
        try {
            CloudLog.debug(TAG, "clearSysVersion module = " + module
                    + LOG_TAG_ZONE + zone
                    + LOG_TAG_DATA_TYPE + cloudDataType);
            // A null data type returns before any write; the finally block still releases the
            // lock.
            if (cloudDataType == null) {
                return;
            }
            // Stores 0 instead of deleting the entry. getSysVersion then yields 0, which makes the
            // next startRecovery set the full-recovery tag and send version 0 with its download.
            setSysVersion(module, zone, INIT_SYS_VERSION, cloudDataType);
            // After this, getFullRecoveryTransparent returns an empty string for this module and
            // zone.
            clearFullRecoveryTransparent(cloudDataType, module, zone);
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersion", cloudDataType.getType());
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * 清除业务数据库中保存的sysVersion
     *
     * @param cloudDataType CloudDataType
     * @description 清除业务数据库中保存的sysVersion
     */
    @Override
    public void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            CloudLog.debug(TAG, "clearSysVersionByModule module = " + module
                    + LOG_TAG_DATA_TYPE + cloudDataType);
            if (cloudDataType == null) {
                return;
            }

            // Deletes, within this data type, every sys-version and transparent entry whose key
            // starts with the prefix plus the module name, which covers all zones of that module.
            // Full-recovery tag entries are not touched.
            long resultCount = 0;
            // A failure is logged and swallowed. If the first delete throws, the second is not
            // tried, but tracking below still runs.
            try {
                String deleteKey = KEY_SYS_VERSION_PREFIX + module;
                resultCount = CloudSpManager.deleteByPrefix(deleteKey, cloudDataType);
                CloudLog.debug(TAG, "clearSysVersionByModule delete count:" + resultCount);
                deleteKey = KEY_FULL_RECOVERY_TRAN_PREFIX + module;
                resultCount = CloudSpManager.deleteByPrefix(deleteKey, cloudDataType);
                CloudLog.debug(TAG, "clearRecoveryTransparentByModule result :" + resultCount);
            } catch (Exception e) {
                CloudLog.error(TAG, "clearSysVersionByModule exception " + e.getMessage());
            }
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByModule",
                    cloudDataType.getType());
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * 清除业务数据库中保存的sysVersion
     *
     * @param cloudDataType CloudDataType
     * @description 清除业务数据库中保存的sysVersion
     */
    @Override
    public void clearSysVersionByDataType(CloudDataType cloudDataType) {
        mDBLock.lock();
        try {
            CloudLog.debug(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            if (cloudDataType == null) {
                return;
            }
            // With the bare prefixes, every module and zone stored under this data type loses its
            // sys-version and transparent entries. getSysVersion then reads an empty value and
            // returns 0, so every key starts over with a full recovery.
            long resultCount = 0;
            try {
                resultCount = CloudSpManager.deleteByPrefix(KEY_SYS_VERSION_PREFIX, cloudDataType);
                CloudLog.debug(TAG, "clearSysVersionByDataType delete count:" + resultCount);
                resultCount = CloudSpManager.deleteByPrefix(KEY_FULL_RECOVERY_TRAN_PREFIX, cloudDataType);
                CloudLog.debug(TAG, "clearRecoveryTransparentByDataType result :" + resultCount);
            } catch (Exception e) {
                CloudLog.error(TAG, "clearSysVersionByDataType deleteByPrefix " + e.getMessage());
            }
            CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByDataType",
                    cloudDataType.getType());
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * 通知元数据sdk恢复结束
     *
     * @param module                  业务模块
     * @param zone                    同步区域
     * @param isSuccess               恢复是否成功
     * @param cloudDataType           CloudDataType
     * @param metaDataTotalCount 业务数据库中的总数据量
     * @description 通知元数据sdk恢复结束, isSuccess为true且未停止时保存并上报本次恢复的sysVersion
     */
    @Override
    public void completeRecovery(String module, String zone, boolean isSuccess,
                                 CloudDataType cloudDataType, long metaDataTotalCount) {
        mDBLock.lock();
        try {
            CloudLog.debug(TAG, "completeRecovery module = " + module
                    + LOG_TAG_ZONE + zone
                    + ", isSuccess = " + isSuccess
                    + LOG_TAG_DATA_TYPE + cloudDataType
                    + ", metaDataTotalCount = " + metaDataTotalCount);
            // The version comes from memory, not storage. It was set by the last startRecovery for
            // this key. -1 means no version was received, or the last startRecovery failed and
            // reset it.
            long sysVersion;
            String key = Utils.getKey(cloudDataType, module, zone);
            if (mSysVersionMap.get(key) != null) {
                sysVersion = mSysVersionMap.get(key);
            } else {
                sysVersion = DEFAULT_SYS_VERSION;
            }
            CloudMetaDataTrack.completeRecoveryMetaDataImpl("CloudMetaDataSyncImpl.completeRecovery",
                    isSuccess, cloudDataType.getType(), sysVersion);
            // Persisting needs all three: the caller reports success, a real server version
            // exists, and no stop was flagged for this key. For example, after a failed
            // startRecovery the map holds -1, so nothing is saved even when isSuccess is true.
            if (isSuccess && sysVersion != DEFAULT_SYS_VERSION && mRecoveryStoppedMap.get(key) == null) {
                // Null when no response data was recorded for this key, because startRecovery puts
                // hasMoreData only after a saved batch.
                Boolean hasMoreData = mHasMoreDataMap.get(Utils.getKey(cloudDataType, module, zone));
                // 更新透传参数
                boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
                if (isFullRecovery) {
                    String transparent = mTransparentMap.get(key);
                    CloudLog.debug(TAG, "completeRecovery, transparent = " + transparent);
                    // An empty in-memory value, left by a failed run or never received, keeps the
                    // previously stored transparent.
                    if (!TextUtils.isEmpty(transparent)) {
                        setFullRecoveryTransparent(cloudDataType, module, zone, transparent);
                    }
                }
                // 更新全量恢复标志
                if (hasMoreData != null) {
                    CloudLog.debug(TAG, "completeRecovery, before removeFullRecoveryIfNeeded, hasMoreData = "
                            + hasMoreData);
                    // With no more data, the tag becomes false and the transparent just written is
                    // cleared again, which ends the full recovery. With more data, both stay for
                    // the next startRecovery.
                    removeFullRecoveryIfNeeded(cloudDataType, module, zone, hasMoreData);
                }
                // The version is stored after the tag and transparent updates; later getSysVersion
                // calls, such as those in startBackup and reportSyncEnd, read it.
                CloudLog.debug(TAG, "completeRecovery, mSysVersion = " + sysVersion);
                // 更新版本号
                setSysVersion(module, zone, sysVersion, cloudDataType);
                // 上报元数据推送系统版本号
                // 如果还有更多数据需要拉取置业务数据库已同步总数为Default_Biz_MetaData_Total_Count
                if (hasMoreData == null || hasMoreData) {
                    // While more pages remain, or that is unknown, the caller's count is partial.
                    // For example, hasMoreData true with 120 passed in reports -1, and hasMoreData
                    // false with 120 reports 120.
                    CloudLog.debug(TAG, "completeRecovery, bizTotalCount = " + DEFAULT_BIZ_METADATA_TOTAL_COUNT);
                    metaDataTotalCount = DEFAULT_BIZ_METADATA_TOTAL_COUNT;
                }
                // Reports the same version that was just stored; the response is only logged.
                reportSysVersion(module, zone, cloudDataType, sysVersion, metaDataTotalCount);
                CloudLog.debug(TAG, "completeRecovery, setSysVersion done");
            }
            // The stop flag and the running flag are removed together under mStopLock. A stop
            // racing with completion either sees the key still running and has its flag removed
            // here, or sees nothing running and sets no flag, so no stale stop is left to hit the
            // next run.
            mStopLock.lock();
            if (mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
                mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudLog.debug(TAG, "completeRecovery, recovery stopped reset status");
            }
            // Runs whatever isSuccess is. For a recovery that ended in success, only this call
            // releases the key; until then a new start for the key is refused and reportSyncEnd
            // fails.
            mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
        } finally {
            mDBLock.unlock();
        }
    }

    /**
     * 获取全量恢复透传参数
     *
     * @param cloudDataType CloudDataType
     * @param module        业务模块
     * @param zone          同步区域
     * @return transparent
     * @description 获取全量恢复透传参数
     */
    public String getFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        // Reads the stored value, not mTransparentMap, so it reflects what the last
        // completeRecovery saved. A missing entry becomes an empty string, so the result is never
        // null.
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);
        String transparent = CloudSpManager.getString(key, cloudDataType);
        CloudLog.debug(TAG, "getFullRecoveryTransparent, cloudDataType = "
                + cloudDataType + LOG_TAG_MODULE + module + LOG_TAG_ZONE + zone + ", transparent = " + transparent);
        if (transparent == null) {
            transparent = "";
        }
        return transparent;
    }

    /**
     * 获取指定zone下服务端存储的总数
     *
     * @param module              业务模块
     * @param zone                同步区域
     * @param requestSource       请求来源
     * @param cloudDataType       CloudDataType
     * @param recordTypeVersion   数据库版本号
     * @return CloudMetaDataServerCount
     * @description 获取指定zone下服务端存储的总数
     */
    @Override
    @SuppressWarnings("unchecked")
    public CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource,
                                                   CloudDataType cloudDataType,
                                                   int recordTypeVersion) {
        // Stays NO_ERROR unless the response is missing or its code is not 200.
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        CloudLog.debug(TAG, "getServerCount module = " + module
                + LOG_TAG_ZONE + zone
                + LOG_TAG_REQUEST_SOURCE + requestSource
                + LOG_TAG_DATA_TYPE + cloudDataType
                + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
        CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository.getInstance().
                getServerMetaCount(module, cloudDataType, zone, requestSource);
        Long serverCount = null;
        if (isResponseSuccess(cloudBaseResponse)) {
            // The cast takes a successful count response to carry a Long; null data still yields 0
            // below.
            serverCount = (Long) cloudBaseResponse.data;
        } else {
            aldaTorError = getError(TYPE.GET_SERVER_COUNT, cloudBaseResponse);
        }
        // A failed call also yields 0, so callers must check the error to tell an empty zone from
        // a failure.
        long totalCount = serverCount != null ? serverCount : 0;
        CloudLog.debug(TAG, "getServerCount totalCount = "
                + totalCount + ", aldaTorError = " + aldaTorError);
        return new CloudMetaDataServerCount(totalCount, aldaTorError);
    }

    /**
     * 获取元数据实现类服务端存储的数据
     *
     * @param module              业务模块
     * @param zone                同步区域
     * @param requestSource       请求来源
     * @param cloudDataType       CloudDataType
     * @param recordIds           传入的数据recordId集合
     * @description 获取元数据实现类服务端存储的数据
     */
    public CloudGetMetaDataResult getMetaDataList(String module, String zone,
                                                  String requestSource, CloudDataType cloudDataType,
                                                  List<String> recordIds) {
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        CloudLog.debug(TAG, String.format("getMetaDataLis module:" +
                        "%s, zone:%s, requestSource:%s, cloudDataType:%s, recordIds:%s",
                module, zone, requestSource, cloudDataType, recordIds));
        // Synchronous request. Three failures are told apart below: a null response, a non-200
        // code mapped by getError, and a 200 response without data. Each returns a result holding
        // only its error.
        CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository
                .getInstance().getMetaDataList(module, zone, requestSource, cloudDataType, recordIds);
        // Checked before isResponseSuccess because getError reads code and errmsg from the
        // response and needs an object to read.
        if (cloudBaseResponse == null) {
            CloudLog.error(TAG, "getMetaDataLis response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_NULL);
        }
        if (!isResponseSuccess(cloudBaseResponse)) {
            CloudLog.error(TAG, "getMetaDataLis rsp error code:" + cloudBaseResponse.code
                    + ", errmsg:" + cloudBaseResponse.errmsg);
            return new CloudGetMetaDataResult(getError(TYPE.GET_META_DATA, cloudBaseResponse));
        }
        CloudGetMetaDataRspData responseData = (CloudGetMetaDataRspData) cloudBaseResponse.data;
        if (responseData == null) {
            CloudLog.error(TAG, "getMetaDataLis responseData is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_DATA_NULL);
        }
        // The server's records are handed back with NO_ERROR.
        return new CloudGetMetaDataResult(aldaTorError, responseData.getRecords());
    }

    /**
     * 获取元数据实现类服务端存储的数据
     *
     * @param module                   业务模块
     * @param cloudDataType            CloudDataType
     * @param cloudQueryMetaDataRequest 请求参数
     * @description 获取元数据实现类服务端存储的数据
     */
    public CloudGetMetaDataResult getMetaDataList(String module, CloudDataType cloudDataType,
                                                  CloudQueryMetaDataRequest cloudQueryMetaDataRequest) {
        CloudKitError aldaTorError = CloudKitError.NO_ERROR;
        CloudLog.debug(TAG, String.format("getMetaDataLis cloudQueryMetaDataRequest module:" +
                        "%s, cloudDataType:%s, cloudQueryMetaDataRequest:%s",
                module, cloudDataType, cloudQueryMetaDataRequest));
        // Same three-way error handling as the recordId overload, but with the QUERY_ error
        // constants, so callers can tell which kind of request failed.
        CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository
                .getInstance().getMetaDataList(module, cloudDataType, cloudQueryMetaDataRequest);
        if (cloudBaseResponse == null) {
            CloudLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest response is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_NULL);
        }
        if (!isResponseSuccess(cloudBaseResponse)) {
            CloudLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest rsp error code:" + cloudBaseResponse.code
                    + ", errmsg:" + cloudBaseResponse.errmsg);
            return new CloudGetMetaDataResult(getError(TYPE.QUERY_META_DATA, cloudBaseResponse));
        }
        CloudGetMetaDataRspData responseData = (CloudGetMetaDataRspData) cloudBaseResponse.data;
        if (responseData == null) {
            CloudLog.error(TAG, "getMetaDataLis cloudQueryMetaDataRequest responseData is null");
            return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_DATA_NULL);
        }
        return new CloudGetMetaDataResult(aldaTorError, responseData.getRecords());
    }

    /**
     * 上报同步结束事件，成功或失败都需要上报
     *
     * @param module              业务模块
     * @param zone                同步区域
     * @param cloudDataType       CloudDataType
     * @param requestSource       请求来源
     * @param callBack            回调
     * @description 上报同步结束事件，成功或失败都需要上报
     */
    public void reportSyncEnd(String module, String zone, CloudDataType cloudDataType,
                              String requestSource, ReportSyncEndCallBack callBack) {
        boolean isNeedReportDetails;
        // These size checks cover every key, not only the one being reported, so any backup or
        // recovery still running elsewhere makes the report fail.
        if (mBackupRunningMap.size() > 0) {
            CloudLog.error(TAG, "reportSyncEnd error , backup is running");
            callBack.onError(CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING);
            return;
        }
        // This includes a recovery that succeeded but was not yet followed by completeRecovery,
        // since its running flag stays set until then.
        if (mRecoveryRunningMap.size() > 0) {
            CloudLog.error(TAG, "reportSyncEnd error , recovery is running");
            callBack.onError(CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING);
            return;
        }
        // Sends the stored version, 0 if none was ever stored, so a recovery's new version counts
        // only after completeRecovery has written it.
        long sysVersion = getSysVersion(module, zone, cloudDataType);
        CloudReportSyncEndRequest cloudReportSyncEndRequest =
                new CloudReportSyncEndRequest(zone, sysVersion, requestSource);
        CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository.getInstance().
                reportSyncEnd(module, cloudDataType, cloudReportSyncEndRequest);
        CloudLog.debug(TAG, "reportSyncEnd result:" + cloudBaseResponse);
        // A successful response without data gives false for needReportDetail. Each path calls
        // exactly one callback method once.
        if (isResponseSuccess(cloudBaseResponse)) {
            isNeedReportDetails = cloudBaseResponse.data != null && ((CloudReportEndRspData) cloudBaseResponse.data)
                    .isNeedReportDetail();
            callBack.onSuccess(isNeedReportDetails);
        } else {
            // For example, code -5 becomes ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION; any other
            // non-200 code becomes ERROR_REPORT_SYNC_END.
            callBack.onError(getError(TYPE.REPORT_SYNC_END, cloudBaseResponse));
        }
    }

    /**
     * 启动备份
     *
     * @param module               业务模块
     * @param zone                 同步区域
     * @param requestSource        请求来源
     * @param cloudDataType        CloudDataType
     * @param recordTypeVersion    数据库版本号
     * @param backupAction         元数据备份回调
     * @description 启动备份
     */
    @Override
    public void startBackup(String module, String zone, String requestSource,
                            CloudDataType cloudDataType, int recordTypeVersion,
                            ICloudMetaDataBackupAction backupAction) {
        // Invalid input returns without calling backupAction, so the caller gets no callback at
        // all.
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, backupAction)) {
            CloudLog.debug(TAG, "invalid input params");
            return;
        }
        // mLock makes the two running checks and the put a single step, so two starts for the same
        // key cannot both pass.
        mLock.lock();
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudLog.debug(TAG, "startBackup, metadata backup is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
            backupAction.onError(aldaTorError);
            return;
        }
        // A recovery of the same key also blocks a backup. Each refusal unlocks before tracking
        // and the callback, so the action never runs while mLock is held.
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudLog.debug(TAG, "startBackup, metadata recovery is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
            backupAction.onError(aldaTorError);
            return;
        }
        // Every later exit path removes this flag under mStopLock.
        mBackupRunningMap.put(Utils.getKey(cloudDataType, module, zone), true);
        mLock.unlock();
        // The action gets the batch size before it checks its data source.
        backupAction.init(mBatchUploadCount);
        CloudKitError aldaTorError = backupAction.checkInputDataSource();
        // Any error here, including no data, ends the run before a network call is made.
        if (aldaTorError != CloudKitError.NO_ERROR) {
            // 检查数据出错、无数据或者数据部分有脏数据
            CloudLog.debug(TAG, "checkInputDataSource failed, result = " + aldaTorError);
            mStopLock.lock();
            // A stop flagged during the check replaces the check's own error, so the caller sees
            // the stop reason, and the flag is dropped so it cannot affect the next run.
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudLog.debug(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            backupAction.onError(aldaTorError);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
            return;
        }
        // Called once before the loop and again after each saved batch, so the action gets ready
        // for every batch before obtainBatchUploadList is called.
        backupAction.prepareNextBackup();
        // The checker runs before every batch; any result other than NO_ERROR leaves the loop
        // carrying that error.
        ICloudChecker cheker = new CloudMetaDataChecker();
        // One list is reused for every batch and filled by the action.
        ArrayList<CloudMetaDataRecord> batchList = new ArrayList<>();
        while ((aldaTorError = cheker.check()) == CloudKitError.NO_ERROR) {
            aldaTorError = backupAction.obtainBatchUploadList(batchList);
            if (aldaTorError != CloudKitError.NO_ERROR) {
                CloudLog.debug(TAG, "obtainBatchUploadList failed, result = " + aldaTorError);
                break;
            }
            // An empty batch with no error means nothing is left to upload; the loop ends with
            // NO_ERROR and the run counts as a success.
            if (batchList.isEmpty()) {
                CloudLog.debug(TAG, "batchList is empty");
                break;
            }
            // Checked before each upload, so a stop set between batches avoids another request.
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                CloudLog.debug(TAG, "backup stopped, before uploadBatchMetaDataSync");
                break;
            }
            CloudLog.debug(TAG, "performBatchUpload module = " + module
                    + LOG_TAG_ZONE + zone
                    + LOG_TAG_REQUEST_SOURCE + requestSource
                    + LOG_TAG_DATA_TYPE + cloudDataType
                    + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
            // Read from CloudSpManager for every batch; 0 when no version was ever stored for this
            // module and zone.
            long sysVersion = getSysVersion(module, zone, cloudDataType);
            CloudLog.debug(TAG, "performBatchUpload, sysVersion = " + sysVersion);
            // Synchronous upload. A stop request calls stopUpload with this same key, which is why
            // a failure here is first checked against the stop flag.
            CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository
                    .getInstance().uploadBatchMetaDataSync(
                            module, zone, requestSource, cloudDataType, sysVersion, recordTypeVersion, batchList);
            CloudBackupResponseData responseData = null;
            if (isResponseSuccess(cloudBaseResponse)) {
                responseData = (CloudBackupResponseData) cloudBaseResponse.data;
            } else {
                // A failed upload while a stop is flagged is taken as the cancellation and
                // reported with the stop error instead of a network or response error.
                stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                if (stopParam != null) {
                    aldaTorError = stopParam.getAldaTorError();
                    CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                    CloudLog.debug(TAG, "backup stopped, network cancelled, code = "
                            + cloudBaseResponse.code + ", errMsg = " + cloudBaseResponse.errmsg);
                } else {
                    // For example, code -5 becomes ERROR_BACKUP_NETWORK_EXCEPTION; any other
                    // non-200 code becomes ERROR_BACKUP_RESPONSE.
                    aldaTorError = getError(TYPE.BACKUP, cloudBaseResponse);
                }
            }
            if (aldaTorError != CloudKitError.NO_ERROR) {
                CloudLog.debug(TAG, "performBatchUpload failed, result = " + aldaTorError);
                break;
            }
            // Reached only after a successful response; the action receives the response data as
            // it came, which may be null.
            aldaTorError = backupAction.saveBatchResponseData(responseData);
            if (aldaTorError != CloudKitError.NO_ERROR) {
                CloudLog.debug(TAG, "saveBatchResponseData failed, result = " + aldaTorError);
                break;
            }
            // A stop that arrives during the upload or the save ends the loop only after this
            // batch was saved.
            stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                CloudLog.debug(TAG, "backup stopped, before next loop");
                break;
            }
            backupAction.prepareNextBackup();
        }
        // Every break and any checker failure lands here with the error to report.
        if (aldaTorError != CloudKitError.NO_ERROR) {
            // 执行错误
            CloudLog.debug(TAG, "onError, result = " + aldaTorError);
            mStopLock.lock();
            // If a stop was flagged, its error replaces whatever ended the loop. For example, a
            // network error caused by stopUpload is reported as the error getStopParam built for
            // that stop.
            CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudLog.debug(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }
            // Stop and running flags are cleared together under mStopLock, and the callbacks run
            // only after the unlock.
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            backupAction.onError(aldaTorError);
            CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
        } else {
            CloudLog.debug(TAG, "onBackupSuccess");
            // A stop can be flagged after the last check but before this point; its flag is
            // dropped here and the run still reports success.
            mStopLock.lock();
            // 执行完成
            if (mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
                mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudLog.debug(TAG, LOG_TAG_BACKUP_STOPPED + aldaTorError);
            }
            mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            backupAction.onSuccess();
            // afterSuccess always follows onSuccess and receives this method's name.
            backupAction.afterSuccess("CloudMetaDataSyncImpl.startBackup");
        }
    }

    /**
     * 启动恢复
     *
     * @param module               业务模块
     * @param zone                 同步区域
     * @param requestSource        请求来源
     * @param cloudDataType        CloudDataType
     * @param recordTypeVersion    数据库版本号
     * @param recoveryAction       元数据恢复回调
     * @description 启动恢复
     */
    @Override
    public void startRecovery(String module, String zone, String requestSource,
                              CloudDataType cloudDataType, int recordTypeVersion,
                              ICloudMetaDataRecoveryAction recoveryAction) {
        // Like startBackup, null input returns without any callback.
        if (!Utils.checkNotNull(module, zone, requestSource, cloudDataType, recoveryAction)) {
            CloudLog.debug(TAG, "invalid input params");
            return;
        }
        // Used only to log how long the run took, from before the lock to the end.
        long startTime = System.currentTimeMillis();
        // Same claim under mLock as startBackup: a backup or recovery of this key already running
        // makes the start fail.
        mLock.lock();
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudLog.debug(TAG, "startRecovery, metadata backup is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
            recoveryAction.onError(aldaTorError);
            return;
        }
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mLock.unlock();
            CloudLog.debug(TAG, "startRecovery, metadata recovery is already running");
            CloudKitError aldaTorError = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
            recoveryAction.onError(aldaTorError);
            return;
        }
        // Unlike backup, a successful recovery leaves this flag set; completeRecovery removes it.
        mRecoveryRunningMap.put(Utils.getKey(cloudDataType, module, zone), true);
        mLock.unlock();
        recoveryAction.init();
        // The stored version, or 0 if there is none, is both sent with the download and used to
        // decide on a full recovery.
        long sysVersion = getSysVersion(module, zone, cloudDataType);
        // A version of 0 sets the full-recovery tag to true before the tag is read below.
        setFullRecoveryIfNeeded(cloudDataType, module, zone, sysVersion);
        // Only one batch is downloaded per call. Whether more remains is passed to the caller
        // through onSuccess and kept for completeRecovery.
        CloudKitError aldaTorError = new CloudMetaDataChecker().check();
        boolean hasMoreData = false;
        long remainCount = 0;
        long totalCount = 0;
        if (aldaTorError == CloudKitError.NO_ERROR) {
            // A stop flagged before the request skips the download entirely.
            CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                CloudLog.debug(TAG, "recovery stopped, before downloadBatchMetaDataSync");
            } else {
                CloudLog.debug(TAG, "performBatchDownload module = " + module
                        + LOG_TAG_ZONE + zone
                        + LOG_TAG_REQUEST_SOURCE + requestSource
                        + LOG_TAG_DATA_TYPE + cloudDataType
                        + ", sysVersion = " + sysVersion
                        + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
                // With no stored tag this reads true, so a key with no history starts with a full
                // recovery.
                boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
                CloudLog.debug(TAG, "isFullRecovery = " + isFullRecovery);
                CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository
                        .getInstance().downloadBatchMetaDataSync(module, zone, requestSource,
                                cloudDataType, sysVersion, isFullRecovery, recordTypeVersion);
                CloudRecoveryResponseData cloudRecoveryResponseData = null;
                // Non-200 handling mirrors backup: a flagged stop turns the failure into the stop
                // error, otherwise getError maps -5 to ERROR_RECOVERY_NETWORK_EXCEPTION and other
                // codes to ERROR_RECOVERY_RESPONSE.
                if (isResponseSuccess(cloudBaseResponse)) {
                    cloudRecoveryResponseData = (CloudRecoveryResponseData) cloudBaseResponse.data;
                } else {
                    stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                    if (stopParam != null) {
                        aldaTorError = stopParam.getAldaTorError();
                        CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                        CloudLog.debug(TAG, "recovery stopped, network cancelled, code = " + cloudBaseResponse.code
                                + ", errMsg = " + cloudBaseResponse.errmsg);
                    } else {
                        aldaTorError = getError(TYPE.RECOVERY, cloudBaseResponse);
                    }
                }
                if (aldaTorError != CloudKitError.NO_ERROR) {
                    CloudLog.debug(TAG, "performBatchDownload failed, result = " + aldaTorError);
                } else {
                    // The action saves the batch before any version is remembered, so a failed
                    // save never records the new version.
                    aldaTorError = recoveryAction.saveBatchResponseData(cloudRecoveryResponseData);
                    if (aldaTorError != CloudKitError.NO_ERROR) {
                        CloudLog.debug(TAG, "saveBatchResponseData failed, result = " + aldaTorError);
                    } else {
                        // A stop that arrives during the save still fails the run, so the
                        // downloaded version is not kept even though the batch was saved.
                        stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
                        if (stopParam != null) {
                            aldaTorError = stopParam.getAldaTorError();
                            CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
                            CloudLog.debug(TAG, "recovery stopped, before loop end");
                        } else {
                            // With null data nothing is recorded, and the run still succeeds with
                            // hasMoreData false and counts of 0. completeRecovery then uses
                            // whatever version the map holds for this key.
                            if (cloudRecoveryResponseData != null) {
                                hasMoreData = hasMoreDownloadData(cloudRecoveryResponseData);
                                mHasMoreDataMap.put(Utils.getKey(cloudDataType, module, zone), hasMoreData);
                                // Held in memory only; completeRecovery writes it to storage if
                                // the caller reports success.
                                mSysVersionMap.put(Utils.getKey(cloudDataType, module, zone),
                                        cloudRecoveryResponseData.getSysVersion());
                                // Only a full recovery records the transparent value, and an empty
                                // one leaves the map entry as it was.
                                if (isFullRecovery) {
                                    if (!TextUtils.isEmpty(cloudRecoveryResponseData.getTransparent())) {
                                        mTransparentMap.put(Utils.getKey(cloudDataType, module, zone),
                                                cloudRecoveryResponseData.getTransparent());
                                    }
                                }
                                // Server counts passed straight through to onSuccess and
                                // afterSuccess.
                                totalCount = cloudRecoveryResponseData.getTotalCount();
                                remainCount = cloudRecoveryResponseData.getRemainderCount();
                                CloudLog.debug(TAG, String.format("module = %s, zone = %s, hasMoreData = %b, " +
                                                "mSysVersion = %s, totalCount = %s, remainCount = %s",
                                        module, zone, hasMoreData
                                        , mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)),
                                        totalCount, remainCount));
                            }
                        }
                    }
                }
            }
        }

        long cost = System.currentTimeMillis() - startTime;
        if (aldaTorError != CloudKitError.NO_ERROR) {
            mStopLock.lock();
            // As in backup, a flagged stop replaces the run's error and its flag is dropped.
            CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone));
            if (stopParam != null) {
                mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
                CloudLog.debug(TAG, "recovery stopped reset status, result = " + aldaTorError);
                aldaTorError = stopParam.getAldaTorError();
                CloudLog.debug(TAG, LOG_TAG_AFTER_TRANSFER_STOP + aldaTorError);
            }
            // Resetting the remembered version to -1 and the transparent value to empty makes a
            // later completeRecovery save nothing for this key, whatever isSuccess it receives.
            mSysVersionMap.put(Utils.getKey(cloudDataType, module, zone), DEFAULT_SYS_VERSION);
            mTransparentMap.put(Utils.getKey(cloudDataType, module, zone), "");
            // A failed recovery releases its running flag here, so a new start is allowed without
            // completeRecovery.
            mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
            mStopLock.unlock();
            CloudLog.debug(TAG, "startRecovery onError, result = " + aldaTorError + ", cost:" + cost);
            recoveryAction.onError(aldaTorError);
            CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY, aldaTorError.getInnerErrorCode(),
                    aldaTorError.getErrorMsg());
        } else {
            CloudLog.debug(TAG, String.format("startRecovery onRecoverySuccess, " +
                            "cloudDataType = %s, module = %s, zone = %s, cost=%s",
                    cloudDataType, module, zone, cost));
            // The running flag stays set, so completeRecovery is needed next to store the version
            // and free the key.
            recoveryAction.onSuccess(hasMoreData, totalCount, remainCount);
            // Passes the remembered version, or 0 when the map has none for this key.
            recoveryAction.afterSuccess("CloudMetaDataSyncImpl.startRecovery",
                    mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)) != null
                            ? mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)) : INIT_SYS_VERSION,
                    hasMoreData, totalCount, remainCount);
        }

    }

    /**
     * 停止所有备份
     *
     * @param netErrorCode 网络错误码
     * @param bizErrorCode 自定义错误码
     * @description 停止所有备份
     */
    @Override
    public void stopAllBackup(int netErrorCode, int bizErrorCode) {
        mStopLock.lock();
        // The running map is read under mStopLock, so a run cannot clear its flags midway through
        // the marking.
        if (mBackupRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopAllBackup, No backup is running");
            mStopLock.unlock();
            return;
        }
        // Flags and cancels every running backup key. Each loop sees the flag at its next check or
        // through a failed upload.
        Set<String> set = mBackupRunningMap.keySet();
        for (String key : set) {
            // netErrorCode 2 yields the limit stop error and any other value the manual one, both
            // built together with bizErrorCode.
            mBackupStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, true));
            CloudLog.debug(TAG, "stopAllBackup, key = " + key);
            // The cancel is issued while mStopLock is still held, unlike stopBackup.
            CloudMetaDataRepository.getInstance().stopUpload(key, netErrorCode, bizErrorCode);
        }
        mStopLock.unlock();
    }

    /**
     * 停止所有备份和恢复
     *
     * @param netErrorCode 网络错误码
     * @param bizErrorCode 自定义错误码
     * @description 停止所有备份和恢复
     */
    @Override
    public void stopAllBackupAndRecovery(int netErrorCode, int bizErrorCode) {
        CloudLog.debug(TAG, "stopAllBackupAndRecovery");
        // Backups are stopped first, then recoveries; each call takes mStopLock on its own.
        stopAllBackup(netErrorCode, bizErrorCode);
        stopAllRecovery(netErrorCode, bizErrorCode);
    }

    /**
     * 停止所有恢复
     *
     * @param netErrorCode 网络错误码
     * @param bizErrorCode 自定义错误码
     * @description 停止所有恢复
     */
    @Override
    public void stopAllRecovery(int netErrorCode, int bizErrorCode) {
        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopAllRecovery, No recovery is running");
            mStopLock.unlock();
            return;
        }
        // Same marking as stopAllBackup but with recovery stop errors and stopDownload.
        // startRecovery sees the flag before or after its single request.
        Set<String> set = mRecoveryRunningMap.keySet();
        for (String key : set) {
            mRecoveryStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, false));
            CloudLog.debug(TAG, "stopAllRecovery, key = " + key);
            CloudMetaDataRepository.getInstance().stopDownload(key, netErrorCode, bizErrorCode);
        }
        mStopLock.unlock();
    }

    /**
     * 根据云端数据类型，Module和zone服务停止备份
     *
     * @param cloudDataType CloudDataType
     * @param module        业务模块
     * @param zone          同步区域
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据云端数据类型，Module和zone服务停止备份
     */
    @Override
    public void stopBackup(CloudDataType cloudDataType, String module, String zone,
                           int netErrorCode, int bizErrorCode) {
        // Null or empty arguments return with no effect.
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        mStopLock.lock();
        // Only a running key gets a flag, so a stop for an idle key leaves nothing behind to fail
        // the next start.
        if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mBackupStoppedMap.put(Utils.getKey(cloudDataType, module, zone),
                    getStopParam(netErrorCode, bizErrorCode, true));
            CloudLog.debug(TAG, "stopBackup, cloudDataType = " + cloudDataType.getType()
                    + LOG_TAG_MODULE + module
                    + LOG_TAG_ZONE + zone);
            // mStopLock is released before stopUpload is called.
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().stopUpload(Utils.getKey(cloudDataType, module, zone),
                    netErrorCode, bizErrorCode);
        } else {
            CloudLog.debug(TAG, "No specified backup is running, cloudDataType = " + cloudDataType.getType()
                    + LOG_TAG_MODULE + module
                    + LOG_TAG_ZONE + zone);
            mStopLock.unlock();
        }
    }

    /**
     * 根据云端数据类型停止备份
     *
     * @param cloudDataType CloudDataType
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据云端数据类型停止备份
     */
    @Override
    public void stopBackupByDataType(CloudDataType cloudDataType, int netErrorCode, int bizErrorCode) {
        if (cloudDataType == null) {
            return;
        }
        mStopLock.lock();
        // With nothing running, returns without touching the stop map.
        if (mBackupRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopBackupByDataType, No backup is running, cloudDataType = "
                    + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }
        boolean isStopped = false;
        Set<String> set = mBackupRunningMap.keySet();
        for (String key : set) {
            // Matches every running key whose string starts with the data type's type string; each
            // match is flagged and cancelled.
            if (key.startsWith(cloudDataType.getType())) {
                mBackupStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, true));
                CloudLog.debug(TAG, "stopBackupByDataType, cloudDataType = " + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopUpload(key, netErrorCode, bizErrorCode);
                isStopped = true;
            }
        }
        if (!isStopped) {
            CloudLog.debug(TAG, "stopBackupByDataType, No specified backup is running, cloudDataType = "
                    + cloudDataType.getType());
        }
        mStopLock.unlock();
    }

    /**
     * 根据云端数据类型和Module服务停止备份
     *
     * @param cloudDataType CloudDataType
     * @param module        业务模块
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据云端数据类型和Module服务停止备份
     */
    @Override
    public void stopBackupByModule(CloudDataType cloudDataType, String module, int netErrorCode, int bizErrorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }
        mStopLock.lock();
        if (mBackupRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopBackupByModule, No backup is running"
                    + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
            mStopLock.unlock();
            return;
        }
        boolean isStopped = false;
        Set<String> set = mBackupRunningMap.keySet();
        for (String key : set) {
            // Matches keys that begin with Utils.getKey(cloudDataType, module), which covers every
            // zone of that module.
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                mBackupStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, true));
                CloudLog.debug(TAG, "stopBackupByModule"
                        + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
                CloudMetaDataRepository.getInstance().stopUpload(key, netErrorCode, bizErrorCode);
                isStopped = true;
            }
        }
        if (!isStopped) {
            CloudLog.debug(TAG, "stopBackupByModule, No specified backup is running"
                    + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
        }
        mStopLock.unlock();
    }

    /**
     * 根据恢复，Module和zone服务停止恢复
     *
     * @param cloudDataType CloudDataType
     * @param module        业务模块
     * @param zone          同步区域
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据恢复，Module和zone服务停止恢复
     */
    @Override
    public void stopRecovery(CloudDataType cloudDataType, String module, String zone,
                             int netErrorCode, int bizErrorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        mStopLock.lock();
        // Only a running recovery gets a flag. That includes one that succeeded but has not had
        // completeRecovery yet, whose flag then makes completeRecovery skip storing the version.
        if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
            mRecoveryStoppedMap.put(Utils.getKey(cloudDataType, module, zone),
                    getStopParam(netErrorCode, bizErrorCode, false));
            CloudLog.debug(TAG, "stopRecovery, cloudDataType = " + cloudDataType.getType()
                    + LOG_TAG_MODULE + module
                    + LOG_TAG_ZONE + zone);
            // mStopLock is released before stopDownload is called.
            mStopLock.unlock();
            CloudMetaDataRepository.getInstance().
                    stopDownload(Utils.getKey(cloudDataType, module, zone), netErrorCode, bizErrorCode);
        } else {
            CloudLog.debug(TAG, "No specified recovery is running, cloudDataType = " + cloudDataType.getType()
                    + LOG_TAG_MODULE + module
                    + LOG_TAG_ZONE + zone);
            mStopLock.unlock();
        }
    }

    /**
     * 根据云端数据类型服务停止恢复
     *
     * @param cloudDataType CloudDataType
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据云端数据类型服务停止恢复
     */
    @Override
    public void stopRecoveryByDataType(CloudDataType cloudDataType, int netErrorCode, int bizErrorCode) {
        if (cloudDataType == null) {
            return;
        }
        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopRecoveryByDataType, No recovery is running, cloudDataType = "
                    + cloudDataType.getType());
            mStopLock.unlock();
            return;
        }
        boolean isStopped = false;
        Set<String> set = mRecoveryRunningMap.keySet();
        for (String key : set) {
            // Matches running recovery keys by their leading type string, as stopBackupByDataType
            // does for backups.
            if (key.startsWith(cloudDataType.getType())) {
                mRecoveryStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, false));
                CloudLog.debug(TAG, "stopRecoveryByDataType, cloudDataType = "
                        + cloudDataType.getType());
                CloudMetaDataRepository.getInstance().stopDownload(key, netErrorCode, bizErrorCode);
                isStopped = true;
            }
        }
        if (!isStopped) {
            CloudLog.debug(TAG, "stopRecoveryByDataType, No specified recovery is running, cloudDataType = "
                    + cloudDataType.getType());
        }
        mStopLock.unlock();
    }

    /**
     * 根据云端数据类型和Module服务停止恢复
     *
     * @param cloudDataType CloudDataType
     * @param module        模块
     * @param netErrorCode  网络错误码
     * @param bizErrorCode  自定义错误码
     * @description 根据云端数据类型和Module服务停止恢复
     */
    @Override
    public void stopRecoveryByModule(CloudDataType cloudDataType, String module, int netErrorCode, int bizErrorCode) {
        if (cloudDataType == null || TextUtils.isEmpty(module)) {
            return;
        }
        mStopLock.lock();
        if (mRecoveryRunningMap.size() == 0) {
            CloudLog.debug(TAG, "stopRecoveryByModule, No recovery is running"
                    + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
            mStopLock.unlock();
            return;
        }
        boolean isStopped = false;
        Set<String> set = mRecoveryRunningMap.keySet();
        for (String key : set) {
            // Matches every zone of this module through the Utils.getKey(cloudDataType, module)
            // prefix.
            if (key.startsWith(Utils.getKey(cloudDataType, module))) {
                mRecoveryStoppedMap.put(key, getStopParam(netErrorCode, bizErrorCode, false));
                CloudLog.debug(TAG, "stopRecoveryByModule"
                        + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
                CloudMetaDataRepository.getInstance().stopDownload(key, netErrorCode, bizErrorCode);
                isStopped = true;
            }
        }
        if (!isStopped) {
            CloudLog.debug(TAG, "stopRecoveryByModule, No specified recovery is running"
                    + LOG_TAG_DATA_TYPE + cloudDataType.getType() + LOG_TAG_MODULE + module);
        }
        mStopLock.unlock();
    }

    /**
     * 清除云端全量恢复透传参数
     */
    private void clearFullRecoveryTransparent(CloudDataType cloudDataType, String module, String zone) {
        CloudLog.debug(TAG, String.format(
                "clearFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s",
                cloudDataType, module, zone));
        // Writes an empty string rather than deleting; getFullRecoveryTransparent returns an empty
        // string either way.
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);
        try {
            CloudSpManager.setString(key, "", cloudDataType);
        } catch (Exception e) {
            // A write failure is logged and the old value stays.
            CoreUtils.logError(e, new StringBuilder("clearFullRecoveryTransparent error:"), TAG);
        }
    }

    /**
     * 是否还有更多数据需要拉取，返回数据为空时返回false
     */
    private boolean hasMoreDownloadData(CloudRecoveryResponseData cloudRecoveryResponseData) {
        if (cloudRecoveryResponseData == null) {
            return false;
        }
        return cloudRecoveryResponseData.isHasMore();
    }

    /**
     * 服务是否执行成功
     *
     * @param cloudBaseResponse 服务端返回
     * @return 成功true，失败false
     * @description 服务是否执行成功
     */
    private <T> boolean isResponseSuccess(CloudBaseResponse<T> cloudBaseResponse) {
        if (cloudBaseResponse == null) {
            return false;
        }
        // Only code 200 counts; for example, 201 or -5 is a failure, and a null response is a
        // failure without being read.
        return cloudBaseResponse.code == 200;
    }

    /**
     * 获取云端全量恢复标志
     */
    private boolean getFullRecoveryTag(CloudDataType cloudDataType, String module, String zone) {
        CloudLog.debug(TAG, String.format(
                "getFullRecoveryTag, cloudDataType = %s, module = %s, zone = %s",
                cloudDataType, module, zone));
        String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, zone);
        String flag = CloudSpManager.getString(key, cloudDataType);
        // An absent or empty value means true. Otherwise Boolean.parseBoolean decides, so "true"
        // in any letter case gives true, and anything else, such as "false" or "1", gives false.
        boolean isFullRecovery = !TextUtils.isEmpty(flag) ? Boolean.parseBoolean(flag) : true;
        return isFullRecovery;
    }

    /**
     * 没有更多数据时清除云端全量恢复标志和透传参数
     */
    private void removeFullRecoveryIfNeeded(CloudDataType cloudDataType, String module,
                                            String zone, boolean hasMoreData) {
        CloudLog.debug(TAG, String.format(
                "removeFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, hasMoreData = %s",
                cloudDataType, module, zone, hasMoreData));
        // With more data, the tag and transparent value stay, so the next startRecovery keeps
        // asking for a full recovery.
        if (!hasMoreData) {
            setFullRecoveryTag(cloudDataType, module, zone, false);
            clearFullRecoveryTransparent(cloudDataType, module, zone);
        }
    }


    /**
     * 设置云端全量恢复标志
     */
    private void setFullRecoveryIfNeeded(CloudDataType cloudDataType, String module, String zone, long sysVersion) {
        CloudLog.debug(TAG, String.format(
                "setFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, sysVersion = %s",
                cloudDataType, module, zone, sysVersion));
        // Only a version of exactly 0 sets the tag. A positive stored version leaves any existing
        // tag as it is; this method never clears it.
        if (sysVersion == INIT_SYS_VERSION) {
            setFullRecoveryTag(cloudDataType, module, zone, true);
        }
    }

    /**
     * 设置云端全量恢复标志
     */
    private void setFullRecoveryTag(CloudDataType cloudDataType, String module, String zone, boolean recoveryFlag) {
        String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, zone);
        try {
            // A write failure is logged and the previous tag stays in effect.
            CloudSpManager.setBoolean(key, recoveryFlag, cloudDataType);
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("setFullRecoveryTag exception "), TAG);
        }
    }

    /**
     * 设置全量恢复透传参数
     */
    private void setFullRecoveryTransparent(CloudDataType cloudDataType, String module,
                                            String zone, String transparent) {
        String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, zone);
        try {
            // A write failure is logged and the previous transparent value stays.
            CloudSpManager.setString(key, transparent, cloudDataType);
            CloudLog.debug(TAG, String.format(
                    "setFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s, transparent = %s",
                    cloudDataType, module, zone, transparent));
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("setTransparent exception "), TAG);
        }
    }

    /**
     * 上报云端元数据管理系统版本号，同步已存在总数
     */
    private void reportSysVersion(String module, String zone, CloudDataType cloudDataType,
                                  long sysVersion, long bizTotalCount) {
        // Synchronous. The response is only logged, so a failed report leaves the stored version
        // in place.
        CloudBaseResponse cloudBaseResponse = CloudMetaDataRepository.getInstance()
                .reportMetaDataSysVersion(module, zone, cloudDataType, sysVersion, bizTotalCount);
        CloudLog.debug(TAG, "reportSysVersion, response = " + cloudBaseResponse.toString());
    }

    /**
     * 获取元数据版本号
     */
    private long getSysVersion(String module, String zone, CloudDataType cloudDataType) {
        String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, zone);
        String value = CloudSpManager.getString(key, cloudDataType);
        long sysVersion;
        // An empty or missing value gives 0, for example after clearSysVersionByDataType; a stored
        // "42" gives 42. setSysVersion stores the number as text.
        if (!TextUtils.isEmpty(value)) {
            sysVersion = Long.parseLong(value);
        } else {
            sysVersion = INIT_SYS_VERSION;
        }
        return sysVersion;
    }

    /**
     * 设置元数据版本号
     */
    private void setSysVersion(String module, String zone, long sysVersion, CloudDataType cloudDataType) {
        // An empty module or zone writes nothing, and the caller is not told.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(zone)) {
            return;
        }
        String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, zone);
        try {
            String value = String.valueOf(sysVersion);
            // The key/value pair is written to the key/value store. Failures are only logged, and the
            // exception message is not included.
            CloudSpManager.setString(key, value, cloudDataType);
        } catch (Exception e) {
            CloudLog.error(TAG, "setSysVersion exception ");
        }
    }

    /**
     * 获取停止备份或者恢复返回参数
     */
    private CloudMetaDataStopParam getStopParam(int netErrorCode, int bizErrorCode, boolean isBackup) {
        CloudKitError aldaTorError;
        if (isBackup) {
            // Only netErrorCode 2 selects the limit errors. For example, (2, 7, backup) gives
            // ERROR_BACKUP_STOPPED_LIMIT and (0, 7, recovery) gives ERROR_RECOVERY_STOPPED_MANUAL,
            // each then passed with 7 to createStopError.
            if (netErrorCode == 2) {
                aldaTorError = CloudKitError.ERROR_BACKUP_STOPPED_LIMIT;
            } else {
                aldaTorError = CloudKitError.ERROR_BACKUP_STOPPED_MANUAL;
            }
        } else {
            if (netErrorCode == 2) {
                aldaTorError = CloudKitError.ERROR_RECOVERY_STOPPED_LIMIT;
            } else {
                aldaTorError = CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL;
            }
        }
        // A new param is built per call, so each flagged key holds its own.
        CloudMetaDataStopParam cloudStopParam = new CloudMetaDataStopParam();
        aldaTorError = CloudKitError.createStopError(aldaTorError, bizErrorCode);
        cloudStopParam.setAldaTorError(aldaTorError);
        CloudLog.debug(TAG, "getStopParam, " + cloudStopParam);
        return cloudStopParam;
    }

    /**
     * 获取服务端返回码错误类型
     */
    private <T> CloudKitError getError(TYPE type, CloudBaseResponse<T> cloudBaseResponse) {
        CloudKitError aldaTorErrorTmp;
        // Each request type has a network variant for code -5 and a generic variant for any other
        // code. The chosen error is then formatted with the code and errmsg and given the server
        // response info.
        switch (type) {
            case BACKUP:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_BACKUP_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_BACKUP_RESPONSE;
                }
                break;
            case RECOVERY:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_RECOVERY_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_RECOVERY_RESPONSE;
                }
                break;
            case GET_SERVER_COUNT:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_GET_SERVER_COUNT;
                }
                break;
            case GET_META_DATA:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_GET_META_DATA_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_GET_META_DATA;
                }
                break;
            case QUERY_META_DATA:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_QUERY_META_DATA_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_QUERY_META_DATA;
                }
                break;
            case REPORT_SYNC_END:
                if (cloudBaseResponse.code == -5) {
                    aldaTorErrorTmp = CloudKitError.ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION;
                } else {
                    aldaTorErrorTmp = CloudKitError.ERROR_REPORT_SYNC_END;
                }
                break;
            // Not reached while every TYPE value has its own case.
            default:
                aldaTorErrorTmp = CloudKitError.ERROR_OTHER;
                break;
        }
        // The code is passed as text; for example, -5 becomes "-5".
        CloudKitError error = CloudKitError.createByFormat(aldaTorErrorTmp, String.valueOf(cloudBaseResponse.code),
                cloudBaseResponse.errmsg);
        CloudKitError.setServerRspInfo(error, cloudBaseResponse);
        return error;
    }

    /**
     * 上报同步结束接口回调
     */
    public interface ReportSyncEndCallBack {
        /**
         * 成功回调
         *
         * @param needReportDetail 是否需要上报差异
         */
        void onSuccess(boolean needReportDetail);

        /**
         * 失败回调
         *
         * @param aldaTorError 服务端返回错误信息
         */
        void onError(CloudKitError aldaTorError);
    }
}
