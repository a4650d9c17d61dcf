/*
 * Runs after the request and checks for a 200 response whose pre-parsed code is 9511. It then
 * takes the module and data type from path segments 1 and 3 and asks CalraDexRouteController to
 * refresh the route and slice rule. If the refresh returns a user route, the request is resent
 * once with fresh MAGIC, PAYLOAD and DEK headers. Every other case returns the first response.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Pair;

import app.cloud.route.CalraDexRouteController;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRouteData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端返回 IO 路由更新码时，刷新路由并重发请求
 */
public class CloudRefreshIORouteInterceptor extends CloudPreParseInterceptor {

    private static final String TAG = "Interceptor.RefreshIoRoute";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (200 != response.code()) {
            return response;
        }
        // preParseResponse reads a cloned buffer, so the response returned unchanged below still
        // has its body.
        CloudBaseResponse<Object> object = preParseResponse(request, response, new TypeToken<CloudBaseResponse<Object>>() {
        }.getType());
        // 9511: IO route update
        if (object == null || 9511 != object.code) {
            return response;
        }
        CloudDataType cloudDataType = null;
        List<String> pathSegments = request.url().pathSegments();
        String module = null;
        if (pathSegments.size() < 4) {
            AldaTorLogUtil.e(TAG, "fail get module , not right url pathSegments:" + pathSegments);
        } else {
            module = pathSegments.get(1);
            String dataType = pathSegments.get(3);
            cloudDataType = CloudDataType.get(dataType);
            if (cloudDataType == null) {
                return response;
            }
            CloudBaseResponse refreshResponse = CalraDexRouteController.refreshRouteAndSliceRule(cloudDataType, module);
            // data is cast to CalraDexRouteData; a null data or a null userRoute means no resend.
            boolean refreshResult = refreshResponse.data != null && ((CalraDexRouteData) refreshResponse.data).userRoute != null;
            AldaTorLogUtil.i(TAG, "refreshUserRouterAndSliceRule result:" + refreshResult);
            if (refreshResult) {
                request = createNewRequest(module, cloudDataType, request);
                // The first response is closed before the second proceed, so its connection is
                // released and the caller only sees the resent response.
                response.close();
                response = chain.proceed(request);
            }
        }
        return response;
    }

    /**
     * Uses set rather than add, so any existing MAGIC, PAYLOAD and DEK values are replaced, not
     * duplicated; URL, method and body stay as they were.
     */
    private Request createNewRequest(String module, CloudDataType cloudDataType, Request request) {
        Pair<String, String> payloadConfig = CalraDexRouteController.buildPayloadConfig(cloudDataType, module);
        Headers newHeaders = request.headers()
                .newBuilder()
                .set("CLOUD-KIT-MAGIC", CalraDexRouteController.getMgc(cloudDataType))
                .set("CLOUD-KIT-OOS-PAYLOAD", payloadConfig.second)
                .set("CLOUD-KIT-OOS-DEK", payloadConfig.first)
                .build();
        return request.newBuilder().headers(newHeaders).build();
    }

}
