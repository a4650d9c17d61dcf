/*
 * Builds analytics events for metadata backup, recovery, sys-version clearing and stop operations.
 * Each method fills one TrackBuilder's params map and reports it through TrackDefaults.defaults as
 * a TrackSnapshot. Record-level reports go through batchCall, which splits lists of more than 500
 * records into sub-lists. It hands each sub-list, with its batch index, to a private builder that
 * turns record fields into JSON arrays with Gson. Backup error, backup success and recovery
 * response data reach their builders through BatchDispatchCallback and the public dispatch
 * methods, while backup request data goes through a lambda.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.ArrayList;
import java.util.List;

import app.tracking.TrackBuilder;
import app.tracking.TrackDefaults;
import app.tracking.TrackSnapshot;

/**
 * Static reporting helpers for metadata backup, recovery and sys-version events. Each call builds
 * one TrackBuilder, fills its params map and hands a TrackSnapshot to TrackDefaults.defaults.
 * Nothing is kept between calls.
 */
public class CloudMetaDataTrack {
    /**
     * Param keys shared by the events below. The same key can carry different inputs depending on
     * the event: file_uri, for example, receives moduleIndex in the backup request batch event.
     */
    private static final String KEY_MODULE = "module";
    private static final String KEY_METHOD_NAME = "method_name";
    private static final String KEY_BACKUP_REQUEST_METADATA_COUNT = "backup_request_metadata_count";
    private static final String KEY_BACKUP_REQUEST_SOURCE = "backup_request_source";
    private static final String KEY_RECOVERY_REQUEST_SOURCE = "recovery_request_source";
    private static final String KEY_INNER_ERROR_CODE = "inner_error_code";
    private static final String KEY_INNER_ERROR_MSG = "inner_error_msg";
    private static final String KEY_FILE_URI = "file_uri";
    private static final String KEY_CLOUD_DATA_TYPE = "cloud_data_type";
    private static final String KEY_SYS_RECORD_ID = "sys_record_id";
    private static final String KEY_SYS_DATA_TYPE = "sys_data_type";
    private static final String KEY_SYS_VERSION = "sys_version";
    private static final String KEY_OPERATOR_TYPE = "operator_type";
    private static final String KEY_BACKUP_SINGLE_SERVER_ERROR_CODE = "backup_single_server_error_code";
    private static final String KEY_BACKUP_RESPONSE_ERROR_COUNT = "backup_response_error_count";
    private static final String KEY_BACKUP_RESPONSE_SUCCESS_COUNT = "backup_response_success_count";
    private static final String KEY_HAS_MORE_DATA = "has_more_data";
    private static final String KEY_BATCH_ID = "batch_id";
    private static final String KEY_SYS_STATUS = "sys_status";
    private static final String KEY_IS_SUCCESS = "is_success";
    private static final String KEY_TOTAL_COUNT = "total_count";
    private static final String KEY_REMAIN_COUNT = "remain_count";
    private static final String KEY_RECOVERY_RESPONSE_METADATA_COUNT = "recovery_response_metadata_count";
    private static final String EVENT_TYPE = "development";

    /**
     * Event names passed as the first TrackBuilder constructor argument. Each public method
     * reports exactly one fixed name.
     */
    private static final String BIND_SERVICE_FAILED = "bind_service_failed";
    private static final String BIND_SERVICE_FAILED_WITHOUT_MODULE = "bind_service_failed_without_module";
    private static final String START_BACKUP = "start_backup";
    private static final String START_BACKUP_STUB_SERVICE = "start_backup_stub_service";
    private static final String START_RECOVERY = "start_recovery";
    private static final String START_RECOVERY_STUB_SERVICE = "start_recovery_stub_service";
    private static final String START_BACKUP_IMPL = "start_backup_impl";
    private static final String START_BACKUP_CALLBACK_SERVICE = "start_backup_callback_service";
    private static final String START_BACKUP_BATCH = "start_backup_batch";
    private static final String ERROR_BACKUP = "error_backup";
    private static final String ERROR_BACKUP_IMPL = "error_backup_impl";
    private static final String ERROR_BACKUP_CALLBACK_SERVICE = "error_backup_callback_service";
    private static final String START_BACKUP_ERROR_DATA = "start_backup_error_data";
    private static final String START_BACKUP_SUCCESS_DATA = "start_backup_success_data";
    private static final String START_RECOVERY_IMPL = "start_recovery_impl";
    private static final String START_RECOVERY_CALLBACK_SERVICE = "start_recovery_callback_service";
    private static final String ERROR_RECOVERY = "error_recovery";
    private static final String ERROR_RECOVERY_IMPL = "error_recovery_impl";
    private static final String ERROR_RECOVERY_CALLBACK_SERVICE = "error_recovery_callback_service";
    private static final String START_RECOVERY_RESPONSE_DATA = "start_recovery_response_data";
    private static final String START_BACKUP_SUCCESS_DATA_BATCH = "start_backup_success_data_batch";
    private static final String START_RECOVERY_RESPONSE_DATA_BATCH = "start_recovery_response_data_batch";
    private static final String START_BACKUP_ERROR_DATA_BATCH = "start_backup_error_data_batch";
    private static final String CLEAR_SYS_VERSION = "clear_sys_version";
    private static final String CLEAR_SYS_VERSION_STUB_SERVICE = "clear_sys_version_stub_service";
    private static final String CLEAR_SYS_VERSION_IMPL = "clear_sys_version_impl";
    private static final String COMPLETE_RECOVERY = "complete_recovery";
    private static final String COMPLETE_RECOVERY_STUB_SERVICE = "complete_recovery_stub_service";
    private static final String COMPLETE_RECOVERY_IMPL = "complete_recovery_impl";

    /**
     * Keys written only by the two stop events, which name their event through the event param
     * instead of the constructor.
     */
    private static final String KEY_ERR_TYPE = "errType";
    private static final String KEY_BIZ_ERR_TYPE = "bizErrType";
    private static final String KEY_OPCODE = "opCode";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_EVENT = "event";

    private static final String METADATA_STOP_EVENT = "metaStop";

    /**
     * Written under opCode so that the two stop events, which share the metaStop event name, can
     * be told apart.
     */
    private static final int OP_CODE_STOP_BACKUP = 5110;
    private static final int OP_CODE_STOP_RECOVERY = 5120;

    /**
     * Largest record count sent in one event. batchCall compares the list size against it and
     * steps sub-list bounds by it.
     */
    private static final int BATCH_METADATA_COUNT = 500;
    private static final String KEY_ZONE = "zone";

    private CloudMetaDataTrack() {}

    /**
     * Receives one batch and its index. The index is -1 when the whole list fit in a single batch,
     * and otherwise counts 0, 1, 2 in order.
     */
    public interface Callback<V> {
        void call(List<V> list, int index);
    }

    // A list that fits in one batch is reported with index -1; larger lists are split into numbered batches.
    private static <T> void batchCall(List<T> list, Callback<T> callback) {
        // A null or empty list, or a null callback, produces no call at all, so no event is
        // reported for it.
        if (list != null && !list.isEmpty() && callback != null) {
            int count = 0;
            // A list of exactly 500 records still goes out as a single call with index -1.
            if (list.size() <= BATCH_METADATA_COUNT) {
                callback.call(list, -1);
            } else {
                int startIndex = 0;
                int endIndex = BATCH_METADATA_COUNT;
                // Trace for 1200 records: [0,500) is sent as batch 0, [500,1000) as batch 1 and
                // [1000,1200) as batch 2. Then startIndex and endIndex both become 1200, and the
                // first test ends the loop. For 1000 records the same happens after batch 1, so no
                // empty batch is ever sent.
                while (startIndex < endIndex && endIndex <= list.size()) {
                    // subList gives a view of the caller's list rather than a copy. The builders
                    // read it only while building their event, within this call.
                    callback.call(list.subList(startIndex, endIndex), count);
                    startIndex = endIndex;
                    // Math.min clamps the last bound to the list end. For 501 records the second
                    // batch is [500,501), holding a single record.
                    endIndex = Math.min(endIndex + BATCH_METADATA_COUNT, list.size());
                    count++;
                }
            }
        }
    }

    /**
     * Records the given class name under module. The overload below omits module and reports under
     * a separate event name, so the two can be told apart.
     */
    public static void onBindServiceFailed(String clzName, String methodName) {
        TrackBuilder builder = new TrackBuilder(BIND_SERVICE_FAILED, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void onBindServiceFailed(String methodName) {
        TrackBuilder builder = new TrackBuilder(BIND_SERVICE_FAILED_WITHOUT_MODULE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void startBackupMetaData(String clzName, String methodName, String requestSource, String dataType, List<CloudMetaDataRecord> list, String moduleIndex) {
        // The lambda forwards each sub-list and its index straight to the private builder; the
        // request-level strings are the same for every batch.
        batchCall(list, (list1, integer) -> {
            doStartBackupMetaData(clzName, methodName, requestSource, dataType, list1, moduleIndex, integer);
        });
    }

    /**
     * Takes the same params as startBackupMetaDataImpl below; only the event name differs.
     */
    public static void startBackupMetaDataStubService(String clzName, String methodName, String requestSource, String cloudDataType, String fileUri) {
        TrackBuilder builder = new TrackBuilder(START_BACKUP_STUB_SERVICE, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_BACKUP_REQUEST_SOURCE, requestSource);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.params.put(KEY_FILE_URI, fileUri);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void startBackupMetaDataImpl(String clzName, String methodName, String requestSource, String cloudDataType, String fileUri) {
        TrackBuilder builder = new TrackBuilder(START_BACKUP_IMPL, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_BACKUP_REQUEST_SOURCE, requestSource);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.params.put(KEY_FILE_URI, fileUri);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Callback-service errors carry no module, unlike onBackupError and onBackupImplError, which
     * also record the class name.
     */
    public static void onBackupCallbackServiceError(String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_BACKUP_CALLBACK_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void onBackupError(String clzName, String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_BACKUP, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void onBackupImplError(String clzName, String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_BACKUP_IMPL, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Mirrors onBackupCallbackServiceError under the recovery event name, again without a module
     * param.
     */
    public static void onRecoveryCallbackServiceError(String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_RECOVERY_CALLBACK_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void onRecoveryError(String clzName, String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_RECOVERY, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void onRecoveryImplError(String clzName, String methodName, int errorCode, String errorMsg) {
        TrackBuilder builder = new TrackBuilder(ERROR_RECOVERY_IMPL, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_INNER_ERROR_CODE, errorCode);
        builder.params.put(KEY_INNER_ERROR_MSG, errorMsg);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Takes fileUri before cloudDataType, the reverse of the stub and impl variants, which take
     * cloudDataType first.
     */
    public static void startBackupMetaDataCallbackService(String methodName, String fileUri, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(START_BACKUP_CALLBACK_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_FILE_URI, fileUri);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Builds one start_backup_batch event. Four parallel JSON arrays hold each record's id, data
     * type, version and operator type, so entry i of every array describes record i of this batch.
     */
    private static void doStartBackupMetaData(String clzName, String methodName, String requestSource, String dataType, List<CloudMetaDataRecord> list, String moduleIndex, int batchId) {
        if (list != null && !list.isEmpty()) {
            List<String> sysRecordIds = new ArrayList<>();
            List<Integer> sysDataType = new ArrayList<>();
            List<Long> sysVersions = new ArrayList<>();
            List<String> operatorType = new ArrayList<>();
            for (CloudMetaDataRecord element : list) {
                sysRecordIds.add(element.getSysRecordId());
                sysDataType.add(element.getSysDataType());
                sysVersions.add(element.getSysVersion());
                operatorType.add(element.getOperatorType());
            }
            Gson gson = new Gson();
            TrackBuilder builder = new TrackBuilder(START_BACKUP_BATCH, 0);
            builder.params.put(KEY_MODULE, clzName);
            builder.params.put(KEY_METHOD_NAME, methodName);
            builder.params.put(KEY_BACKUP_REQUEST_SOURCE, requestSource);
            builder.params.put(KEY_CLOUD_DATA_TYPE, dataType);
            // moduleIndex is stored under the file_uri key.
            builder.params.put(KEY_FILE_URI, moduleIndex);
            // Counts only this batch, not the whole request: a 1200-record request produces counts
            // 500, 500 and 200.
            builder.params.put(KEY_BACKUP_REQUEST_METADATA_COUNT, list.size());
            // This is -1 when the request fit in one batch, and otherwise the zero-based batch
            // number.
            builder.params.put(KEY_BATCH_ID, batchId);
            // Gson turns each list into a JSON array string; for example, ids a and b become
            // ["a","b"].
            builder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
            builder.params.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType));
            builder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
            builder.params.put(KEY_OPERATOR_TYPE, gson.toJson(operatorType));
            TrackDefaults.defaults.report(new TrackSnapshot(builder));
        }
    }

    /**
     * Builds one start_backup_error_data_batch event. Each failed record's id sits at the same
     * array position as its sub server error code.
     */
    private static void doStartBackupMetaDataErrorData(String methodName, List<CloudBackupResponseError> list, String fileUri, String cloudDataType, int batchId) {
        if (list != null && !list.isEmpty()) {
            List<String> sysRecordIds = new ArrayList<>();
            List<Integer> backupSingleServerErrorCode = new ArrayList<>();
            for (CloudBackupResponseError metaDataRecord : list) {
                sysRecordIds.add(metaDataRecord.getSysRecordId());
                // getAldaTorError() must be non-null for every entry. Otherwise this loop throws
                // and no event is sent for the batch.
                backupSingleServerErrorCode.add(metaDataRecord.getAldaTorError().getSubServerErrorCode());
            }
            Gson gson = new Gson();
            TrackBuilder builder = new TrackBuilder(START_BACKUP_ERROR_DATA_BATCH, 0);
            builder.params.put(KEY_METHOD_NAME, methodName);
            builder.params.put(KEY_FILE_URI, fileUri);
            builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
            // Counts only this batch's error entries.
            builder.params.put(KEY_BACKUP_RESPONSE_ERROR_COUNT, list.size());
            builder.params.put(KEY_BATCH_ID, batchId);
            builder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
            builder.params.put(KEY_BACKUP_SINGLE_SERVER_ERROR_CODE, gson.toJson(backupSingleServerErrorCode));
            TrackDefaults.defaults.report(new TrackSnapshot(builder));
        }
    }

    /**
     * Type 0 sends each batch to dispatchBackupErrorData, with fileUri as the first value and
     * cloudDataType as the second. This is the order that method expects.
     */
    public static void startBackupMetaDataErrorData(String methodName, List<CloudBackupResponseError> list, String fileUri, String cloudDataType) {
        batchCall(list, new BatchDispatchCallback(methodName, fileUri, cloudDataType, 0));
    }

    /**
     * Builds one start_backup_success_data_batch event, with ids, versions and operator types as
     * parallel JSON arrays.
     */
    private static void doStartBackupMetaDataSuccessData(String methodName, List<CloudBackupResponseRecord> list, String fileUri, String cloudDataType, int batchId) {
        if (list != null && !list.isEmpty()) {
            List<String> sysRecordId = new ArrayList<>();
            List<Long> sysVersions = new ArrayList<>();
            List<String> operatorType = new ArrayList<>();
            for (CloudBackupResponseRecord cloudBackupResponseRecord : list) {
                sysRecordId.add(cloudBackupResponseRecord.getSysRecordId());
                sysVersions.add(cloudBackupResponseRecord.getSysVersion());
                operatorType.add(cloudBackupResponseRecord.getOperatorType());
            }
            Gson gson = new Gson();
            TrackBuilder builder = new TrackBuilder(START_BACKUP_SUCCESS_DATA_BATCH, 0);
            builder.params.put(KEY_METHOD_NAME, methodName);
            builder.params.put(KEY_FILE_URI, fileUri);
            builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
            // Counts only this batch, so summing the counts across batch events gives the full
            // response size.
            builder.params.put(KEY_BACKUP_RESPONSE_SUCCESS_COUNT, list.size());
            builder.params.put(KEY_BATCH_ID, batchId);
            builder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId));
            builder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
            builder.params.put(KEY_OPERATOR_TYPE, gson.toJson(operatorType));
            TrackDefaults.defaults.report(new TrackSnapshot(builder));
        }
    }

    public static void startBackupMetaDataSuccessData(String methodName, List<CloudBackupResponseRecord> list, String fileUri, String cloudDataType) {
        // BatchDispatchCallback has no case for 2, so this falls to its default branch, which is
        // the success path. Any value other than 0 or 1 would behave the same.
        batchCall(list, new BatchDispatchCallback(methodName, fileUri, cloudDataType, 2));
    }

    /**
     * Unlike the backup start report, this one is a single flat event with no record list and no
     * batching.
     */
    public static void startRecoveryMetaData(String clzName, String methodName, String requestSource, String dataType) {
        TrackBuilder builder = new TrackBuilder(START_RECOVERY, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_RECOVERY_REQUEST_SOURCE, requestSource);
        builder.params.put(KEY_CLOUD_DATA_TYPE, dataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void startRecoveryMetaDataStubService(String clzName, String methodName, String requestSource, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(START_RECOVERY_STUB_SERVICE, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_RECOVERY_REQUEST_SOURCE, requestSource);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Records the paging state of a recovery response. hasMoreData and the total and remaining
     * counts go in exactly as given.
     */
    public static void startRecoveryMetaDataImpl(String clzName, String methodName, String requestSource, String cloudDataType, String fileUri, long sysVersion, boolean hasMoreData, long totalCount, long remainCount) {
        TrackBuilder builder = new TrackBuilder(START_RECOVERY_IMPL, 0);
        builder.params.put(KEY_MODULE, clzName);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_RECOVERY_REQUEST_SOURCE, requestSource);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.params.put(KEY_FILE_URI, fileUri);
        builder.params.put(KEY_SYS_VERSION, sysVersion);
        builder.params.put(KEY_HAS_MORE_DATA, hasMoreData);
        builder.params.put(KEY_TOTAL_COUNT, totalCount);
        builder.params.put(KEY_REMAIN_COUNT, remainCount);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Takes the same paging values as the impl variant but has no module, request source or sys
     * version.
     */
    public static void startRecoveryMetaDataCallbackService(String methodName, String fileUri, String cloudDataType, boolean hasMoreData, long totalCount, long remainCount) {
        TrackBuilder builder = new TrackBuilder(START_RECOVERY_CALLBACK_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_FILE_URI, fileUri);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.params.put(KEY_HAS_MORE_DATA, hasMoreData);
        builder.params.put(KEY_TOTAL_COUNT, totalCount);
        builder.params.put(KEY_REMAIN_COUNT, remainCount);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Builds one start_recovery_response_data_batch event. Like the backup request builder it has
     * data type and version arrays, but it records sysStatus where that builder records operator
     * type.
     */
    private static void doStartRecoveryMetaDataResponseData(String methodName, String cloudDataType, List<CloudMetaDataRecord> list, String fileUri, int batchId) {
        if (list != null && !list.isEmpty()) {
            List<String> sysRecordIds = new ArrayList<>();
            List<Integer> sysDataType = new ArrayList<>();
            List<Long> sysVersions = new ArrayList<>();
            List<Integer> sysStatus = new ArrayList<>();
            for (CloudMetaDataRecord element : list) {
                sysRecordIds.add(element.getSysRecordId());
                sysDataType.add(element.getSysDataType());
                sysVersions.add(element.getSysVersion());
                sysStatus.add(element.getSysStatus());
            }
            Gson gson = new Gson();
            TrackBuilder builder = new TrackBuilder(START_RECOVERY_RESPONSE_DATA_BATCH, 0);
            builder.params.put(KEY_METHOD_NAME, methodName);
            builder.params.put(KEY_FILE_URI, fileUri);
            builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
            // Counts only this batch's records.
            builder.params.put(KEY_RECOVERY_RESPONSE_METADATA_COUNT, list.size());
            builder.params.put(KEY_BATCH_ID, batchId);
            builder.params.put(KEY_SYS_RECORD_ID, gson.toJson(sysRecordIds));
            builder.params.put(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType));
            builder.params.put(KEY_SYS_VERSION, gson.toJson(sysVersions));
            builder.params.put(KEY_SYS_STATUS, gson.toJson(sysStatus));
            TrackDefaults.defaults.report(new TrackSnapshot(builder));
        }
    }

    public static void startRecoveryMetaDataResponseData(String methodName, String cloudDataType, List<CloudMetaDataRecord> list, String fileUri) {
        // Passes cloudDataType before fileUri, the reverse of the backup data methods, because
        // dispatchRecoveryResponseData takes them in that order. Swapping them here would swap the
        // two values in the event.
        batchCall(list, new BatchDispatchCallback(methodName, cloudDataType, fileUri, 1));
    }

    /**
     * Called by BatchDispatchCallback for type 0. It only reorders arguments for the private
     * builder, and subIndex becomes batch_id.
     */
    public static void dispatchBackupErrorData(String methodName, String fileUri, String cloudDataType, List<CloudBackupResponseError> list, int subIndex) {
        doStartBackupMetaDataErrorData(methodName, list, fileUri, cloudDataType, subIndex);
    }

    /**
     * Called for every dispatch type other than 0 and 1. subIndex becomes batch_id.
     */
    public static void dispatchBackupSuccessData(String methodName, String fileUri, String cloudDataType, List<CloudBackupResponseRecord> list, int subIndex) {
        doStartBackupMetaDataSuccessData(methodName, list, fileUri, cloudDataType, subIndex);
    }

    /**
     * The three clear-sys-version events carry the same two params and differ only in event name.
     */
    public static void clearSysVersion(String methodName, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(CLEAR_SYS_VERSION, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void clearSysVersionStubService(String methodName, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(CLEAR_SYS_VERSION_STUB_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void clearSysVersionImpl(String methodName, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(CLEAR_SYS_VERSION_IMPL, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Of the three complete-recovery events, only the impl variant also records the sys version.
     */
    public static void completeRecoveryMetaData(String methodName, boolean isSuccess, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(COMPLETE_RECOVERY, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_IS_SUCCESS, isSuccess);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void completeRecoveryMetaDataStubService(String methodName, boolean isSuccess, String cloudDataType) {
        TrackBuilder builder = new TrackBuilder(COMPLETE_RECOVERY_STUB_SERVICE, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_IS_SUCCESS, isSuccess);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    public static void completeRecoveryMetaDataImpl(String methodName, boolean isSuccess, String cloudDataType, long sysVersion) {
        TrackBuilder builder = new TrackBuilder(COMPLETE_RECOVERY_IMPL, 0);
        builder.params.put(KEY_METHOD_NAME, methodName);
        builder.params.put(KEY_IS_SUCCESS, isSuccess);
        builder.params.put(KEY_CLOUD_DATA_TYPE, cloudDataType);
        builder.params.put(KEY_SYS_VERSION, sysVersion);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Called for dispatch type 1. subIndex is the batch index produced by batchCall.
     */
    public static void dispatchRecoveryResponseData(String methodName, String cloudDataType, String fileUri, List<CloudMetaDataRecord> list, int subIndex) {
        doStartRecoveryMetaDataResponseData(methodName, cloudDataType, list, fileUri, subIndex);
    }

    /**
     * Uses the no-argument TrackBuilder with schemaVersion 2 and puts the event name, metaStop,
     * into params. Op code 5110 marks it as the backup stop.
     */
    public static void stopBackup(String containername, String zone, int errType, int bizErrType) {
        TrackBuilder builder = new TrackBuilder();
        builder.schemaVersion = 2;
        builder.params.put(KEY_EVENT, METADATA_STOP_EVENT);
        builder.params.put(KEY_CONTAINER, containername);
        builder.params.put(KEY_OPCODE, OP_CODE_STOP_BACKUP);
        builder.params.put(KEY_ZONE, zone);
        builder.params.put(KEY_ERR_TYPE, errType);
        builder.params.put(KEY_BIZ_ERR_TYPE, bizErrType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }

    /**
     * Same layout as stopBackup; only the op code differs, 5120 here.
     */
    public static void stopRecovery(String containername, String zone, int errType, int bizErrType) {
        TrackBuilder builder = new TrackBuilder();
        builder.schemaVersion = 2;
        builder.params.put(KEY_EVENT, METADATA_STOP_EVENT);
        builder.params.put(KEY_CONTAINER, containername);
        builder.params.put(KEY_OPCODE, OP_CODE_STOP_RECOVERY);
        builder.params.put(KEY_ZONE, zone);
        builder.params.put(KEY_ERR_TYPE, errType);
        builder.params.put(KEY_BIZ_ERR_TYPE, bizErrType);
        TrackDefaults.defaults.report(new TrackSnapshot(builder));
    }
}
