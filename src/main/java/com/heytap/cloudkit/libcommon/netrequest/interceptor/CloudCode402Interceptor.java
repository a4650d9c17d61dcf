package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import cloud.landevex.TimestampUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This code mainly intercepts the AldaTor-Timestamp error (Code402) returned by the server. In the
 * interceptor, the interceptor resends the request with the latest timestamp from the server.
 * This avoids the request error of the app caused by the inconsistency between the local time and the server time.
 * client request -> reponse(code=402) ->
 * send request sync(request with new timestamp from resoponse' error) -> return the retried response
 */
public class CloudCode402Interceptor extends CloudPreParseInterceptor {
    /**
     * The server code 402 arrives inside an HTTP 200 body, so only 200 responses are parsed; any
     * other HTTP status is returned unchanged.
     */
    private static final String TAG = "Interceptor.Code402";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request orignalRequest = chain.request();
        Response response = chain.proceed(orignalRequest);

        // when 200 response, and server code == 402,
        // we need to retry the request, otherwise directly returns.
        if (HttpsURLConnection.HTTP_OK == response.code()) {
            CloudBaseResponse<Object> baseServerResponse =
                    preParseResponse(orignalRequest, response, new TypeToken<CloudBaseResponse<Object>>() {
                    }.getType());
            // The body is first parsed loosely only to read the server code; it is parsed again
            // with Long data only when that code is 402.
            if (baseServerResponse != null && 402 == baseServerResponse.code) {
                CloudBaseResponse<Long> longServerResponse =
                        preParseResponse(orignalRequest, response, new TypeToken<CloudBaseResponse<Long>>() {
                        }.getType());

                // A missing body or null data becomes 0. A timestamp that is not positive is not
                // retried, and the original 402 response goes back to the caller as is.
                long newTimestamp = longServerResponse == null || longServerResponse.data == null
                        ? 0 : longServerResponse.data;
                AldaTorLogUtil.i(TAG, " Server return 402 need to replace time:" + newTimestamp);
                if (newTimestamp <= 0) {
                    return response;
                }

                // step1 : save new serverTime
                TimestampUtil.calibrate(newTimestamp, 0);

                // step2 : send new request with new server time
                Request newRequest = createNewRequest(orignalRequest);
                AldaTorLogUtil.i(TAG, " send new request after replace request and sign");
                // The retry runs only through the interceptors after this one, and its result is
                // returned even if it is another 402, so there is at most one retry.
                Response newRetryResopnse = chain.proceed(newRequest);
                // close the original response so its stream is not leaked
                response.close();
                return newRetryResopnse;
            }
        }

        AldaTorLogUtil.i(TAG, " not intercept");
        return response;
    }

    private Request createNewRequest(Request origianlRequest) {
        // The server time is read once, so the TIMESTAMP header and the SIGN computed from it
        // always carry the same value.
        String serverTime = String.valueOf(TimestampUtil.currentTime());
        return origianlRequest
                .newBuilder()
                .header("CLOUD-KIT-TIMESTAMP", serverTime)
                .header(
                        "CLOUD-KIT-SIGN",
                        CloudHeaderInterceptor.getAldaTorSign(
                                origianlRequest,
                                "HMAC1_SK",
                                serverTime))
                .build();
    }
}
