/*
 * Builds the bodies of the metadata requests, sends each through CloudHostService and returns the
 * wrapped response on the calling thread. Backup uploads and recovery downloads pass through
 * executeStoppable. While they execute, it files their Call in uploadCalls or downloadCalls under
 * the key type_module_zone. stopUpload or stopDownload, run on another thread with that key, then
 * finds and cancels it. The count, lookup, version report and sync end requests are not filed, so
 * no stop reaches them. One shared instance owns both maps.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import aldator.logging.CloudLog;
import app.cursor.CloudAppUtils;
import retrofit2.Call;

/**
 * The metadata requests of CloudHostService (/ods/{module}/v1/{dataType}/records/...). Each runs on
 * the caller's thread through CloudHttpProxy.execute, so it never throws and never answers null.
 * A backup or recovery call in flight is kept under its run key (Utils.getKey) so that a stop can
 * cancel it.
 */
public class CloudMetaDataRepository {
    private static final String TAG = "CloudMetaDataRepository";

    /**
     * An eager singleton. Its two maps are touched by request threads and stopping threads at
     * once, hence the concurrent maps.
     */
    private static final CloudMetaDataRepository INSTANCE = new CloudMetaDataRepository();

    /**
     * Holds at most one call per key. A second run under the same key replaces the entry, and the
     * first run's cleanup then leaves the newer entry alone.
     */
    private final Map<String, Call<?>> uploadCalls = new ConcurrentHashMap<>();
    private final Map<String, Call<?>> downloadCalls = new ConcurrentHashMap<>();

    private CloudMetaDataRepository() {
    }

    public static CloudMetaDataRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The service is looked up on every request instead of being cached in a field.
     */
    private static CloudHostService service() {
        return CloudAppUtils.getCloudService(CloudHostService.class);
    }

    public CloudBaseResponse<CloudBackupResponseData> uploadBatchMetaDataSync(String module, String zone, String requestSource,
            CloudDataType cloudDataType, long sysVersion, int recordTypeVersion, List<CloudMetaDataRecord> batchList) {
        // The batch list is refilled by the caller for the next batch, so the body gets its own copy.
        CloudBackupRequest request = new CloudBackupRequest(zone, requestSource, sysVersion, recordTypeVersion,
                new ArrayList<>(batchList));
        Call<CloudBaseResponse<CloudBackupResponseData>> call =
                service().uploadBatchMetaData(module, cloudDataType.getType(), request);
        // The same key the IPC adapters use for response file names. Type t, module m and zone z
        // give t_m_z, matching the key a stop passes in.
        return executeStoppable(uploadCalls, Utils.getKey(cloudDataType, module, zone), call);
    }

    /**
     * A full recovery sends the paging token the last page left (CloudMetaDataSyncImpl keeps it).
     */
    public CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaDataSync(String module, String zone, String requestSource,
            CloudDataType cloudDataType, long sysVersion, boolean isFullRecovery, int recordTypeVersion) {
        // LinkedHashMap keeps the body's fields in insertion order when the map is serialised.
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("zone", zone);
        request.put("requestSource", requestSource);
        request.put("sysVersion", sysVersion);
        request.put("recordTypeVersion", recordTypeVersion);
        // Only a full recovery adds transparent; an incremental request carries no such field.
        if (isFullRecovery) {
            request.put("transparent", CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(cloudDataType, module, zone));
        }
        Call<CloudBaseResponse<CloudRecoveryResponseData>> call =
                service().downloadBatchMetaData(module, cloudDataType.getType(), request);
        return executeStoppable(downloadCalls, Utils.getKey(cloudDataType, module, zone), call);
    }

    public CloudBaseResponse<String> reportMetaDataSysVersion(String module, String zone, CloudDataType cloudDataType,
                                                              long sysVersion, long bizTotalCount) {
        // Run through CloudHttpProxy.execute directly and never filed in a call map, so no stop
        // can cancel it.
        return CloudHttpProxy.execute(service().reportMetaDataSysVersion(module, cloudDataType.getType(),
                new CloudReportSysVersionRequest(zone, sysVersion, bizTotalCount)));
    }

    public CloudBaseResponse<Long> getServerMetaCount(String module, CloudDataType cloudDataType, String zone, String requestSource) {
        CloudGetMetaCountRequest request = new CloudGetMetaCountRequest();
        request.setZone(zone);
        request.setRequestSource(requestSource);
        return CloudHttpProxy.execute(service().getServerMetaCount(module, cloudDataType.getType(), request));
    }

    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, String zone, String requestSource,
                                                                      CloudDataType cloudDataType, List<String> recordIds) {
        return CloudHttpProxy.execute(service().getMetaDataList(module, cloudDataType.getType(),
                new CloudGetMetaDataRequest(zone, requestSource, recordIds)));
    }

    /**
     * Overload taking a prebuilt query body in place of zone, request source and record ids.
     */
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String module, CloudDataType cloudDataType,
                                                                      CloudQueryMetaDataRequest request) {
        return CloudHttpProxy.execute(service().getMetaDataList(module, cloudDataType.getType(), request));
    }

    public CloudBaseResponse<CloudReportEndRspData> reportSyncEnd(String module, CloudDataType cloudDataType,
                                                                  CloudReportSyncEndRequest request) {
        return CloudHttpProxy.execute(service().reportSyncEnd(module, cloudDataType.getType(), request));
    }

    /**
     * The two codes are only written to the log. They are not attached to the cancelled call.
     */
    public void stopUpload(String key, int netErrorCode, int bizErrorCode) {
        cancel(uploadCalls, key, netErrorCode, bizErrorCode);
    }

    public void stopDownload(String key, int netErrorCode, int bizErrorCode) {
        cancel(downloadCalls, key, netErrorCode, bizErrorCode);
    }

    private static <T> CloudBaseResponse<T> executeStoppable(Map<String, Call<?>> calls, String key,
                                                             Call<CloudBaseResponse<T>> call) {
        // Filed before execute so that a stop arriving mid-request finds it. A stop that comes
        // before this line finds nothing to cancel.
        calls.put(key, call);
        try {
            return CloudHttpProxy.execute(call);
        } finally {
            // Two-argument remove drops the entry only while it is still this call, so a newer
            // call under the same key stays cancellable.
            calls.remove(key, call);
        }
    }

    private static void cancel(Map<String, Call<?>> calls, String key, int netErrorCode, int bizErrorCode) {
        // With no call in flight for the key, the stop only logs.
        Call<?> call = calls.get(key);
        CloudLog.debug(TAG, "stop key = " + key + ", netErrorCode = " + netErrorCode + ", bizErrorCode = "
                + bizErrorCode + ", running = " + (call != null));
        if (call != null) {
            // Cancelling makes the blocked execute on the request thread end with an IOException.
            // The class note says CloudHttpProxy.execute turns that into a response rather than
            // letting it escape.
            call.cancel();
        }
    }
}
