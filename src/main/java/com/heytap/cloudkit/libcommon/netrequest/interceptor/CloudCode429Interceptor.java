/*
 * Keeps a per-path back-off after the server rejects a request with body code 429. A static map
 * keyed by the request's encoded URL path records when the back-off began and how many
 * milliseconds it lasts, taken from the 429 body's data. While an entry is live, later requests to
 * that path get a local response with code 100002 and the remaining wait, unless the request is
 * force-allowed or the force-allow mark is set. Once the entry has expired, it is removed and the
 * request goes to the server.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This code mainly intercepts the code 429 returned by the server and limits some requests,
 * and the rules of limiting the current are as follows:
 * 1 store the url and delay time directly when the limiting interface is hit.
 * 2 requests to a stored url within its delay time return createLocalLimitResponse,
 * unless they are force allowed.
 */
public class CloudCode429Interceptor extends CloudLimitInterceptor {
    private static final String TAG = "Interceptor.Code429";
    /**
     * Shared by every instance and thread. A path has at most one entry, and a new 429 replaces
     * it.
     */
    private static ConcurrentHashMap<String, CloudRequestDelayInfo> delayedRequestMap =
            new ConcurrentHashMap<String, CloudRequestDelayInfo>();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request orignalRequest = chain.request();
        // Keying on the encoded path ignores host and query, so requests that differ only in their
        // query share one back-off.
        String url = orignalRequest.url().encodedPath();
        boolean isForceAllow = isForceAllow(orignalRequest);
        boolean isUserForceMark = CloudHeaderInterceptor.isForceAllowMark();

        CloudRequestDelayInfo info = delayedRequestMap.get(url);

        // url is in limitMap
        if (info != null) {
            long beginTime = info.beginTime;
            long delaytime = info.delaytime;
            long nowTime = System.currentTimeMillis();
            long endTime = beginTime + delaytime;
            // For example, beginTime 1000 and delaytime 5000 give endTime 6000. At time 5999 the
            // path is still limited, and at 6000 it is free.
            boolean isInDelayDuration = nowTime < endTime;
            AldaTorLogUtil.i(
                    TAG,
                    "Url in limitMap, isForceAllow:"
                            + isForceAllow
                            + "  isUserForceMark:"
                            + isUserForceMark
                            + "  isInDelayDuration:"
                            + isInDelayDuration);

            if (!isForceAllow && !isUserForceMark && isInDelayDuration) {
                CloudBaseResponse<String> response =
                        createClient429Response(100002, endTime - System.currentTimeMillis());
                Response finalOkhttpResponse = createLocalLimitResponse(orignalRequest, response);
                AldaTorLogUtil.i(TAG, "return locallimitResponse:" + response.toString());
                return finalOkhttpResponse;
            }

            if (!isInDelayDuration) {
                // The two-argument remove drops the entry only if it is still the one read above.
                // A newer back-off stored by another thread in between is kept.
                delayedRequestMap.remove(url, info);
                AldaTorLogUtil.i(TAG, "removed in limitmap: " + url);
            }
        }

        Response response = chain.proceed(orignalRequest);

        CloudBaseResponse<Object> baseServerResponse =
                preParseResponse(orignalRequest, response, new TypeToken<CloudBaseResponse<Object>>() {
                }.getType());
        if (baseServerResponse != null && baseServerResponse.code == 429) {
            // when the server returns 429, parse the response body
            CloudBaseResponse<Long> longServerResponse =
                    preParseResponse(orignalRequest, response, new TypeToken<CloudBaseResponse<Long>>() {
                    }.getType());
            // A 429 whose data is missing or unparsed gives a duration of 0. That stores an entry
            // that has already expired, which is removed on the next request to the path.
            long newLimiteDuration = 0;
            if (longServerResponse != null && longServerResponse.data != null) {
                newLimiteDuration = longServerResponse.data;
            }

            CloudRequestDelayInfo newDelayInfo = new CloudRequestDelayInfo();
            newDelayInfo.delaytime = newLimiteDuration;
            newDelayInfo.beginTime = System.currentTimeMillis();
            delayedRequestMap.put(url, newDelayInfo);

            // The request that received the server's 429 also gets a local response instead of the
            // server body, with code 429 and the duration as delayRetryTime.
            Response finalOkhttpResponse = createLocalLimitResponse(
                    orignalRequest, createClient429Response(429, newLimiteDuration));

            // close the original response so its stream is not leaked
            response.close();
            AldaTorLogUtil.i(
                    TAG,
                    "Server return 429 prepare to limit:"
                            + url
                            + "  limitStartTime:"
                            + newDelayInfo.beginTime
                            + "  limitDuration:"
                            + newDelayInfo.delaytime);
            return finalOkhttpResponse;
        }

        AldaTorLogUtil.i(TAG, "not intercept");
        return response;
    }

    private CloudBaseResponse<String> createClient429Response(int rspCode, long delayRetryTime) {
        CloudBaseResponse<String> newResp = new CloudBaseResponse<String>();
        newResp.code = rspCode;
        newResp.data = null;
        newResp.errmsg = "request too frequently, still in delay duration, please retry after "
                + delayRetryTime
                + " millseconds";
        newResp.delayRetryTime = delayRetryTime;
        return newResp;
    }

    /**
     * Both fields are set right after creation and are not changed while the holder is in the map.
     */
    private static class CloudRequestDelayInfo {
        // Request entry limit time
        public long beginTime;

        // Number of milliseconds to delay
        public long delaytime;
    }
}
