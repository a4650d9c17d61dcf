/*
 * Reports an offline operation to the cloud host service and turns the HTTP reply into a callback
 * result. reportOfflineOperation hands a lambda that calls executeOfflineReport to
 * CloudHttpUtils.execute. executeOfflineReport runs doReportOfflineOperation directly, which sends
 * the offlineReport call through CloudHttpProxy. It then calls onError for any code other than
 * 200, or onSuccess with true.
 */
package com.heytap.cloudkit.libsync.offline;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import aldator.logging.CloudLog;

import app.cloud.util.CloudHttpUtils;

import app.cursor.CloudAppUtils;

public class CloudReportOfflineUtil {
    public static final String TAG = "CloudOfflineReport";

    /**
     * Performs the offline report synchronously on the calling thread.
     */
    public static void executeOfflineReport(String operation, CloudDataType cloudDataType, String payload, ICloudResponseCallback callback) {
        doReportOfflineOperation(operation, cloudDataType, payload, callback);
    }

    private static void doReportOfflineOperation(String operation, CloudDataType cloudDataType, String payload, ICloudResponseCallback callback) {
        CloudLog.debug("CloudOfflineReport", "CloudOfflineReport callback");
        // The call is built on the service instance that CloudAppUtils returns for
        // CloudHostService, and only the type string from cloudDataType.getType() is sent, not the
        // object itself.
        CloudBaseResponse response = CloudHttpProxy.execute(((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class)).offlineReport(operation, cloudDataType.getType(), payload));
        // Any code other than 200 is a failure. A reply of 500 becomes a REPORT_OFFLINE_ERROR
        // formatted with "500" and the server's errmsg, and the response's server info is then
        // attached.
        if (response.code != 200) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.REPORT_OFFLINE_ERROR, String.valueOf(response.code), response.errmsg);
            CloudKitError.setServerRspInfo(error, response);
            CloudLog.error("CloudOfflineReport", "CloudOfflineReport error" + error);
            // A null callback is accepted, and the error is still logged but reaches no one else.
            if (callback != null) {
                callback.onError(error);
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    /**
     * Does not make the request itself. It passes the report to CloudHttpUtils.execute.
     */
    public static void reportOfflineOperation(String operation, CloudDataType cloudDataType, String payload, ICloudResponseCallback<Boolean> callback) {
        CloudHttpUtils.execute(() -> executeOfflineReport(operation, cloudDataType, payload, callback));
    }
}
