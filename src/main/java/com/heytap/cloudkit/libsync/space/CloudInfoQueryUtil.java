/*
 * Fetches the account's cloud space information from the server through the common cloud service
 * and hands the result to a callback. The two callback overloads move the work to a background
 * thread via CloudHttpUtils.runInBackground, while the no-argument requestCloudSpaceInfo and
 * dispatchCloudSpaceInfo run on the calling thread. The ICloudSpaceInfoInterface path inspects the
 * raw Retrofit response itself and reports null on a failed status or body. The
 * ICloudResponseCallback path goes through CloudHttpProxy.execute in querySpaceInfoAndNotify,
 * which turns failures into CloudKitError values.
 */
package com.heytap.cloudkit.libsync.space;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface;

import aldator.logging.CloudLog;

import app.cloud.util.CloudHttpUtils;

import app.cursor.CloudAppUtils;

import retrofit2.Response;

public class CloudInfoQueryUtil {
    private static final String TAG = "CloudQueryUtil";

    public static void requestCloudSpaceInfo(final ICloudSpaceInfoInterface iCloudSpaceInfoInterface) {
        CloudHttpUtils.runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                int i;
                Object body;
                CloudLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo");
                try {
                    Response<CloudBaseResponse<CloudSpaceInfo>> execute = ((CloudCommonService) CloudAppUtils.getCloudService(CloudCommonService.class)).getCloudSpaceInfo().execute();
                    // A null response is treated as status 0, so it fails the 200 check below and
                    // is logged as "null" instead of a number.
                    if (execute != null) {
                        i = execute.raw().code();
                        body = execute.body();
                    } else {
                        i = 0;
                        body = null;
                    }
                    // Success needs HTTP status 200 and also a body code of 200 with non-null
                    // data. For example, HTTP 200 with body code 500 is logged as a body error and
                    // reported as onResult(null).
                    if (200 == i) {
                        CloudBaseResponse cloudBaseResponse = (CloudBaseResponse) body;
                        if (cloudBaseResponse != null && 200 == cloudBaseResponse.code && cloudBaseResponse.data != null) {
                            iCloudSpaceInfoInterface.onResult((CloudSpaceInfo) cloudBaseResponse.data);
                            return;
                        }
                        CloudLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo body error: " + body);
                        iCloudSpaceInfoInterface.onResult(null);
                        return;
                    }
                    CloudLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo status error: " + (execute == null ? "null" : Integer.valueOf(i)));
                    iCloudSpaceInfoInterface.onResult(null);
                } catch (Exception e) {
                    CloudLog.info(CloudInfoQueryUtil.TAG, "requestCloudSpaceInfo error is: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the wrapped response straight to the caller; the callback overload reaches it from a
     * background thread through querySpaceInfoAndNotify.
     */
    public static CloudBaseResponse<CloudSpaceInfo> requestCloudSpaceInfo() {
        CloudLog.info(TAG, "requestCloudSpaceInfo");
        return CloudHttpProxy.execute(((CloudCommonService) CloudAppUtils.getCloudService(CloudCommonService.class)).getCloudSpaceInfo());
    }

    public static void requestCloudSpaceInfo(final ICloudResponseCallback<CloudSpaceInfo> iCloudResponseCallback) {
        CloudHttpUtils.runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                CloudInfoQueryUtil.querySpaceInfoAndNotify(iCloudResponseCallback);
            }
        });
    }

    /**
     * Unlike the callback overload of requestCloudSpaceInfo, this runs the query on the caller's
     * thread.
     */
    public static void dispatchCloudSpaceInfo(ICloudResponseCallback iCloudResponseCallback) {
        querySpaceInfoAndNotify(iCloudResponseCallback);
    }

    private static void querySpaceInfoAndNotify(ICloudResponseCallback iCloudResponseCallback) {
        CloudLog.info(TAG, "requestCloudSpaceInfo callback");
        CloudBaseResponse<CloudSpaceInfo> requestCloudSpaceInfo = requestCloudSpaceInfo();
        int i = requestCloudSpaceInfo.code;
        // A code of 200 with null data is reported as GET_SPACE_INFO_IS_NULL. Any other code
        // becomes GET_SPACE_INFO_ERROR formatted with that code and errmsg; for example, code 401
        // yields an error built from "401" and the server message.
        if (i == 200) {
            CloudSpaceInfo cloudSpaceInfo = requestCloudSpaceInfo.data;
            if (cloudSpaceInfo == null) {
                CloudLog.error(TAG, "requestCloudSpaceInfo cloudSpaceInfo is null");
                // A null callback is allowed, and the result is then only logged.
                if (iCloudResponseCallback != null) {
                    iCloudResponseCallback.onError(CloudKitError.GET_SPACE_INFO_IS_NULL);
                    return;
                }
                return;
            }
            CloudLog.info(TAG, "requestCloudSpaceInfo result " + cloudSpaceInfo);
            if (iCloudResponseCallback != null) {
                iCloudResponseCallback.onSuccess(cloudSpaceInfo);
                return;
            }
            return;
        }
        CloudKitError aldaTorError = CloudKitError.GET_SPACE_INFO_ERROR;
        CloudKitError createByFormat = CloudKitError.createByFormat(aldaTorError, String.valueOf(i), requestCloudSpaceInfo.errmsg);
        CloudKitError.setServerRspInfo(createByFormat, requestCloudSpaceInfo);
        CloudLog.error(TAG, "requestCloudSpaceInfo error" + createByFormat);
        if (iCloudResponseCallback != null) {
            iCloudResponseCallback.onError(createByFormat);
        }
    }
}
