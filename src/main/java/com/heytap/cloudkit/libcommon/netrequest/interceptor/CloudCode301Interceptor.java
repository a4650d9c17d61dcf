/*
 * Moves requests to a host that the server names in a code 301 body, and remembers that host for
 * the whole process. Once sHost_301_RETURNED is set, every request through this interceptor has
 * its host replaced before it is sent. Otherwise an HTTP 200 response is pre-parsed through the
 * inherited preParseResponse. If its body code is 301 and its data names a host, that host is
 * stored and the request is replayed against it.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 301 重定向码 ,服务端返回new hosturl
 */

public class CloudCode301Interceptor extends CloudPreParseInterceptor {

    private static final String TAG = "Interceptor.Code301";
    /**
     * Static and volatile, so a host set on one thread is seen by all later requests; nothing in
     * this class clears it.
     */
    public static volatile String sHost_301_RETURNED;

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        if (!TextUtils.isEmpty(sHost_301_RETURNED)) {
            AldaTorLogUtil.i(TAG, "sHost_301_ReTurned not null, all request need to replace host:" + sHost_301_RETURNED);
            return chain.proceed(createNewRequest(originalRequest, sHost_301_RETURNED));
        }

        Response response = chain.proceed(originalRequest);
        if (200 == response.code()) {
            // Parsed first with an Object data type only to read the code, then, for a 301, again
            // with a String type to read the new host.
            CloudBaseResponse commonResponse = preParseResponse(originalRequest, response,
                    new TypeToken<CloudBaseResponse<Object>>(){}.getType());
            if (commonResponse != null && 301 == commonResponse.code) {
                CloudBaseResponse<String> hostCommonResponse = preParseResponse(originalRequest, response,
                        new TypeToken<CloudBaseResponse<String>>(){}.getType());
                String newhost = hostCommonResponse == null ? "" : hostCommonResponse.data;
                AldaTorLogUtil.i(TAG, "Server return 301 need to replace host and replay request"
                        +", newhost is: " + newhost);
                // An empty or unparseable host leaves nothing stored, and the original response is
                // returned.
                if (TextUtils.isEmpty(newhost)) {
                    return response;
                }
                setHost301RreturnedUrl(newhost);
                Response newResponse = chain.proceed(createNewRequest(originalRequest, newhost));
                // The original response is closed only after the replayed request has produced its
                // response.
                response.close();
                AldaTorLogUtil.i(TAG, "send new request after replace hosturl");
                return newResponse;
            }
        }

        AldaTorLogUtil.i(TAG, "not intercept");
        return response;
    }

    private static void setHost301RreturnedUrl(String url) {
        sHost_301_RETURNED = url;
    }

    private Request createNewRequest(Request origianlRequest, String hosturl) {
        // Only the host changes; the scheme, port, path and query keep their original values.
        HttpUrl newHttpUrl = origianlRequest.url().newBuilder()
                .host(hosturl).build();
        Request newequest = origianlRequest.newBuilder()
                .url(newHttpUrl)
                .build();
        return newequest;
    }
}
