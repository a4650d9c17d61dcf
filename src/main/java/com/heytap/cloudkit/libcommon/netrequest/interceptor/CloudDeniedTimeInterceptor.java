package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This code denies requests in a specific time period, and the time is provided by the aldator server config.
 * 1 When the request is hit within the limited time period, return createDeniedTimeResponse
 * 2 Normally, pass chain.proceed(orignalRequest)
 */
public class CloudDeniedTimeInterceptor extends CloudLimitInterceptor {
    private static final String TAG = "Interceptor.DeniedTime";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request orignalRequest = chain.request();
        boolean isForceAllow = isForceAllow(orignalRequest);
        boolean isUserForceMark = CloudHeaderInterceptor.isForceAllowMark();

        long nowtime = System.currentTimeMillis();
        long startTime = getDeniedBeginTime();
        long endTime = getDeniedendTime();
        // Both ends are inclusive: with start 1000 and end 2000, both 1000 and 2000 are denied.
        // Without config both are 0, so in practice nothing is denied.
        boolean isInDeniedDuration = nowtime >= startTime && nowtime <= endTime;

        AldaTorLogUtil.i(
                TAG,
                "isForceAllow :"
                        + isForceAllow
                        + ", isUserForceMark:"
                        + isUserForceMark
                        + ", isInDeniedDuration:"
                        + isInDeniedDuration
                        + ", begin："
                        + startTime
                        + ", end:"
                        + endTime
                        + ", curr:"
                        + nowtime);

        // scenario: check whether the current time is in the range
        if (!isForceAllow && !isUserForceMark && isInDeniedDuration) {
            CloudBaseResponse<String> newResponse = createDeniedTimeResponse();
            Response finalOkhttpResponse = createLocalLimitResponse(orignalRequest, newResponse);
            AldaTorLogUtil.i(TAG, "intercept !!!!!!!!! :" + newResponse.toString());
            return finalOkhttpResponse;
        }
        AldaTorLogUtil.i(TAG, "not intercept");
        // Allowed requests pass through; their response is not inspected.
        return chain.proceed(orignalRequest);
    }

    /**
     * get the start time of denied time.
     */
    private long getDeniedBeginTime() {
        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientForbidden != null) {
            return CloudAppContext.getCloudServerConfig().clientForbidden.startTime;
        }
        return 0;
    }

    /**
     * get the endtime of denied time.
     */
    private long getDeniedendTime() {
        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientForbidden != null) {
            return CloudAppContext.getCloudServerConfig().clientForbidden.endTime;
        }
        return 0;
    }

    /**
     * create interface DeniedTime Response
     */
    private CloudBaseResponse<String> createDeniedTimeResponse() {
        CloudBaseResponse<String> newResp = new CloudBaseResponse<String>();
        // 100001 marks a denied-time block, apart from 100002 for a local 429 block.
        newResp.code = 100001;
        newResp.data = null;
        newResp.errmsg = "in server deny duration time";

        // retry delay: length of the denied window plus a random spread of up to 4 hours
        newResp.delayRetryTime = new Random().nextInt(14400000) + getDeniedendTime() - getDeniedBeginTime();
        return newResp;
    }
}
