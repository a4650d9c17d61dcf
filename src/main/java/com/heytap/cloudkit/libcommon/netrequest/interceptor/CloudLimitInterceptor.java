/*
 * Passes every request through unchanged and offers helpers for callers that block a call locally:
 * two annotation checks and a builder for a synthetic response. createLocalLimitResponse
 * serializes an object with the inherited Gson. It puts the JSON in the body and its Base64 form
 * in the CLOUD-KIT-OOS-DOWNLOAD header, which preParseResponse reads before the body.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CloudLimitInterceptor extends CloudPreParseInterceptor {

    private final MediaType sMediaType = MediaType.parse("application/json; charset=UTF-8");
    private final String responseHeaderIO;
    public CloudLimitInterceptor(){
        responseHeaderIO = "CLOUD-KIT-OOS-DOWNLOAD";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    /**
     * Absent annotation means false; otherwise the annotation's value is returned.
     */
    public boolean isForceAllow(Request request) {
        CloudForceAllow forceAllowAnnotation =
                CloudInterceptorUtils.getAnnotation(request, CloudForceAllow.class);
        if (forceAllowAnnotation != null) {
            return forceAllowAnnotation.value();
        }
        return false;
    }

    /**
     * Same rule for CloudNotInit: false unless the annotation is present and set.
     */
    public boolean isNotNeedInit(Request request) {
        CloudNotInit notInitAnnotation =
                CloudInterceptorUtils.getAnnotation(request, CloudNotInit.class);
        if (notInitAnnotation != null) {
            return notInitAnnotation.value();
        }
        return false;
    }

    public Response createLocalLimitResponse(Request request,Object locallimitResponse) {
        String locallimitResponseStr = gson.toJson(locallimitResponse);
        // 本地生成的响应不经过服务器，在此模拟服务器返回的 Header 内容
        String localAuditResponseBase64Str = new String(Base64.encode(locallimitResponseStr.getBytes(), Base64.NO_WRAP));
        ResponseBody body = ResponseBody.create(sMediaType, locallimitResponseStr);
        // Always built with code 200 and HTTP/1.1, so preParseResponse and the 200 checks in other
        // interceptors treat it like a server reply.
        return new Response.Builder().body(body).request(request)
                // 本地生成，没到服务器，需要手动加入 Header
                .header(responseHeaderIO, localAuditResponseBase64Str)
                .protocol(Protocol.HTTP_1_1)
                .code(200).message("").build();
    }

}
