package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This code mainly intercepts the code 403 from the server and limits some requests, and the rules for
 * limiting the current limit are as follows:
 * 1 when the fourth path segment of the request URL is private, it means that the interface contains the user
 * token. When this condition is met, it will continue to check whether current is error token.
 * 2 read cloudservice limitconfig, when dynamic switch == false, do nothing, directly return chain.proceed.
 * 3 read cloudservice limitconfig, when dynamic switch == true, and 403resp count>max403config, error token will be
 * blocked.
 * 4 Blocked requests return createLocalLimitResponse
 */
public class CloudCode403Interceptor extends CloudLimitInterceptor {
    private static final String TAG = "Interceptor.Code403";
    private static volatile String INVALID_USER_TOKEN = null;
    private static volatile int resp403Count = 0;
    private static Object objLock = new Object();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request orignalRequest = chain.request();
        // the fourth path segment marks private (token carrying) methods
        String[] urlPaths = orignalRequest.url().pathSegments().toArray(new String[0]);
        // Index 3 is the fourth path segment, for example "private" in /a/b/c/private. URLs with
        // fewer than four segments count as not private.
        boolean isPrivateMethod = "private".equalsIgnoreCase(urlPaths.length < 4 ? "" : urlPaths[3]);
        if (!isPrivateMethod) {
            // not private method, directly return
            AldaTorLogUtil.i(TAG, "not intercept" + "  isPrivate:" + isPrivateMethod);
            return chain.proceed(orignalRequest);
        }

        String nowUsedToken = orignalRequest.header("CLOUD-KIT-TOKEN");

        CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
        boolean isActive = false;
        // With no config or no tokenChecker, the switch stays off and the token check is skipped
        // entirely.
        int max403Count = 0;
        if (cloudServerConfig != null && cloudServerConfig.tokenChecker != null) {
            max403Count = cloudServerConfig.tokenChecker.maxCount;
            isActive = cloudServerConfig.tokenChecker.isActive;
        }

        if (!isActive) {
            // dynamic switch and invalid token tolerance threshold come from the server config
            AldaTorLogUtil.i(TAG, "not intercept config active:" + isActive);
            return chain.proceed(orignalRequest);
        }

        // intercept same invaild token
        if (nowUsedToken.equals(INVALID_USER_TOKEN) && isActive && resp403Count > max403Count && max403Count > 0) {
            AldaTorLogUtil.e(
                    TAG,
                    "intercept!!! invalidtoken, resp403Count:"
                            + resp403Count
                            + ", max403Count:"
                            + max403Count
                            + ", isActive:"
                            + isActive);
            // The counter is not touched here, so blocking lasts until a request that reaches the
            // server gets an answer other than 403.
            return createLocalLimitResponse(orignalRequest, createClient403Response(403));
        }

        Response response = chain.proceed(orignalRequest);

        CloudBaseResponse<Object> baseServerResponse =
                preParseResponse(orignalRequest, response, new TypeToken<CloudBaseResponse<Object>>() {
                }.getType());

        // The lock keeps the count and the recorded token changing together.
        synchronized (objLock) {
            if (baseServerResponse != null && baseServerResponse.code == 403) {
                // when intercept is switch on and the server return 403,
                // set resp403Count & request token
                resp403Count++;
                INVALID_USER_TOKEN = nowUsedToken;
                AldaTorLogUtil.i(TAG, "response 403 count++");
            } else {
                // when the server returns an error that is not 403,
                // reset the 403 count to zero.
                resp403Count = 0;
                INVALID_USER_TOKEN = null;
                AldaTorLogUtil.i(TAG, "response not 403 set2zero");
            }
        }

        AldaTorLogUtil.i(TAG, "not intercept");
        return response;
    }

    private CloudBaseResponse<String> createClient403Response(int rspCode) {
        CloudBaseResponse<String> newResp = new CloudBaseResponse<>();
        newResp.code = rspCode;
        newResp.data = null;
        newResp.errmsg = "too many same invaled token request, client forbidden";
        return newResp;
    }
}
