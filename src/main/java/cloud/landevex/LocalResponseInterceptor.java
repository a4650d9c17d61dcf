/*
 * Base for interceptors that answer a call themselves instead of sending it. isForceAllow reads a
 * per-request annotation that lets a call bypass local blocking, and buildLocalResponse wraps a
 * CloudBaseResponse as a successful HTTP reply.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.net.HttpURLConnection;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.cloud.util.CloudHttpUtils;
import app.support.AldaTorUtils;

/**
 * 构造本地Response拦截基类
 *
 */
public abstract class LocalResponseInterceptor extends CloudPreParseInterceptor {
    /**
     * Built once per instance and used as the content type of each local body.
     */
    public final MediaType mediaType;

    public LocalResponseInterceptor() {
        mediaType = MediaType.get("application/json; charset=UTF-8");
    }

    /**
     * 是否强制允许访问
     * @param request 原始请求
     * @return true 强制允许访问
     */
    public static boolean isForceAllow(Request request) {
        CloudForceAllow forceAllow = CloudInterceptorUtils.getAnnotation(request, CloudForceAllow.class);
        // A missing annotation means the call is not forced.
        return forceAllow != null ? forceAllow.value() : false;
    }

    /**
     * 构造Interceptor本地 Response, 在拦截到需要拦截的请求时调用
     */
    public final Response buildLocalResponse(Request request, CloudBaseResponse cloudBaseResponse) {
        // 本地构造一个 返回json 的 response
        String responseJson = gson.toJson(cloudBaseResponse);
        // The same JSON also goes into a header; Base64 without line breaks keeps that value to
        // the plain ASCII characters OkHttp accepts in header values.
        String encodeJson = new String(android.util.Base64.encode(responseJson.getBytes(), android.util.Base64.NO_WRAP));

        ResponseBody body = ResponseBody.create(mediaType, responseJson);
        Response.Builder responseBuilder = new Response.Builder();
        responseBuilder.body(body);
        responseBuilder.request(request);
        responseBuilder.headers(Headers.of("CLOUD-KIT-OOS-DOWNLOAD", encodeJson));
        responseBuilder.protocol(Protocol.HTTP_1_1);
        // Status is 200 even for errors, so callers must read the code field of the JSON body.
        responseBuilder.code(HttpURLConnection.HTTP_OK);
        // OkHttp's builder refuses to build without a message, so an empty one is set.
        responseBuilder.message("");
        return responseBuilder.build();
    }
}
