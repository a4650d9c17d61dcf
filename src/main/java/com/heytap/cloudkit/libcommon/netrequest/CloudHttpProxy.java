/*
 * Runs a Retrofit call synchronously and returns a CloudBaseResponse in every case instead of
 * throwing. A non-200 transport status, a missing body, a non-200 body code and any exception each
 * become a response whose code and errmsg describe the failure. On success, a non-empty mgc value
 * is stored in CalraDexRouteController under the data type read from the request URL path.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

import aldator.logging.CloudLog;

import app.cloud.route.CalraDexRouteController;

import okhttp3.Response;

import retrofit2.Call;


@Keep
public class CloudHttpProxy {
    private static final String TAG = "CloudHttpProxy";
    /**
     * Blocks the calling thread until the response arrives, because Call.execute is synchronous.
     */
    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> cloudCall) {
        try {
            retrofit2.Response<CloudBaseResponse<T>> response = cloudCall.execute();
            Response rawResponse = response.raw();
            // When the raw response's code is not HTTP_OK, the body is ignored and a new response
            // carries that code.
            if (CloudHttpStatusCode.HTTP_OK != rawResponse.code()) {
                CloudBaseResponse rsp = new CloudBaseResponse();
                rsp.code = rawResponse.code();
                rsp.errmsg = String.format("HTTP_STATUS code:%s, msg %s", rsp.code, rawResponse.message());
                return rsp;
            }

            CloudBaseResponse<T> rsp = response.body();
            if (null == rsp) {
                rsp = new CloudBaseResponse<>();
                rsp.code = -1;
                rsp.errmsg = "response is null";
            } else if (rsp.code != CloudHttpStatusCode.HTTP_OK) {
                // Keeps the server's code and rewrites errmsg, e.g. code 500 with errmsg "busy"
                // becomes "ServerError code:500, msg busy".
                rsp.errmsg = String.format("ServerError code:%s, msg %s", rsp.code, rsp.errmsg);
            } else if (!TextUtils.isEmpty(rsp.mgc)) {
                // 获取请求路径
                List<String> pathArr = cloudCall.request().url().pathSegments();
                // Paths with fewer than four segments, or whose fourth segment matches no
                // CloudDataType, skip storing mgc without logging.
                if (pathArr.size() >= 4) {
                    CloudDataType dataTyepe = CloudDataType.get(pathArr.get(3));
                    if (dataTyepe != null) {
                        CalraDexRouteController.setMgc(dataTyepe, rsp.mgc);
                    }
                }
            } else {
                CloudLog.warn(TAG, "execute rsp mgc is empty");
            }
            return rsp;
        } catch (Exception e) {
            CloudBaseResponse<T> response = new CloudBaseResponse<>();
            CloudLog.error(TAG, "send exception msg: " + e.getMessage());
            // The cause is classified when one exists, so an exception wrapping an IOException
            // maps like an IOException.
            response.code = CloudNetworkException.doException(doCause(e));
            response.errmsg = "request is exception msg:" + e.getMessage();
            return response;
        }
    }

    /**
     * Unwraps one level only: a cause nested deeper is not reached.
     */
    private static Throwable doCause(Exception exception) {
        if (null == exception.getCause()) {
            return exception;
        } else {
            return exception.getCause();
        }
    }
}
