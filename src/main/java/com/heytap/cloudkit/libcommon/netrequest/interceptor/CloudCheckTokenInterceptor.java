/*
 * Answers locally with a code 100003 response, without calling the network, when a request that
 * needs a token carries no CLOUD-KIT-TOKEN header. A request needs a token when its service method
 * has a CloudCheckToken annotation with value true, or when its fourth path segment is "private"
 * in any letter case. All other requests proceed unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无token拦截功能，免去无token时的网络请求
 */

public class CloudCheckTokenInterceptor extends CloudLimitInterceptor {

    private static final String TAG = "Interceptor.CheckToken";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        CloudCheckToken annotation = CloudInterceptorUtils.getAnnotation(originalRequest, CloudCheckToken.class);
        List<String> pathList = originalRequest.url().pathSegments();
        String PRIVATE = "private";

        // Example: the path /a/b/c/private/x gives the segments [a, b, c, private, x], and index 3
        // matches. Paths with fewer than four segments are compared against an empty string and
        // never match.
        boolean isPrivate = PRIVATE.equalsIgnoreCase((pathList.size() < 4 ? "" : pathList.get(3)));
        boolean isCheckToken = false;

        if (annotation != null) {
            // Without the annotation, only the private path can trigger the token check.
            isCheckToken = annotation.value();
        }

        if (isCheckToken || isPrivate) {

            String token = originalRequest.header("CLOUD-KIT-TOKEN");
            // A null token and an empty token both count as missing.
            if (TextUtils.isEmpty(token)) {
                AldaTorLogUtil.i(TAG, "intercept  and return localResponse");
                return createLocalLimitResponse(originalRequest, createNoTokenResponse("CLOUD-KIT-TOKEN"));
            } else {
                AldaTorLogUtil.i(TAG, "not intercept  token not empty");
                return chain.proceed(originalRequest);
            }
        }

        AldaTorLogUtil.i(TAG, "not intercept  isPrivate:" + isPrivate + ", isCheckToken:" + isCheckToken);
        return chain.proceed(originalRequest);
    }


    /**
     * 客户端本地返回一个 自定义返回码的 CloudBaseResponse
     */
    private CloudBaseResponse<String> createNoTokenResponse(String argsName) {
        CloudBaseResponse<String> localLimitResponse = new CloudBaseResponse();
        localLimitResponse.code = 100003;
        localLimitResponse.data = null;
        localLimitResponse.errmsg = "missing args \"" + argsName + "\", please check and relogin";
        return localLimitResponse;
    }
}
