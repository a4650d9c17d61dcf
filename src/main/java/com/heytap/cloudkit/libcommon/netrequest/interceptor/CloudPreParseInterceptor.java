/*
 * Base interceptor that forwards requests unchanged and gives subclasses preParseResponse, which
 * reads a CloudBaseResponse from a 200 response. A non-empty CLOUD-KIT-OOS-DOWNLOAD header,
 * Base64-decoded, takes priority over the body. When the body is used, it is buffered in full and
 * a clone is parsed, so the caller can still read the body afterwards.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class CloudPreParseInterceptor implements Interceptor {
    public Gson gson = new Gson();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request =chain.request();
        return chain.proceed(request);
    }

    /**
     * Returns null for a null or non-200 response, a missing body, or an IOException. Gson parse
     * errors and Base64 decode errors are not caught here, so they reach the caller.
     */
    public CloudBaseResponse preParseResponse(Request request, Response response, Type type) {
        CloudBaseResponse responseObj = null;
        if (response != null && 200 == response.code()) {
            try {
                //判断是否有 Header Key，有的话使用
                String respInfo = response.headers().get("CLOUD-KIT-OOS-DOWNLOAD");
                // TextUtils.isEmpty also covers null, so an empty header value falls back to the
                // body.
                boolean downloadHeaderFound = (respInfo != null && !TextUtils.isEmpty(respInfo));
                if (downloadHeaderFound) {
                    String block = new String(Base64.decode(respInfo, Base64.NO_WRAP));
                    return gson.fromJson(block, type);
                } else { //没有 Header 时从 body 中解析，复制 buffer 读取，避免正文被消耗
                    if (response.body() == null) return null;
                    BufferedSource source = response.body().source();
                    // Pulls the entire body into memory before parsing.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    // UTF-8 is used whatever charset the response Content-Type names.
                    Charset charset = StandardCharsets.UTF_8;
                    String block = buffer.clone().readString(charset);
                    return gson.fromJson(block, type);
                }
            } catch (IOException e) {
                AldaTorLogUtil.e("CloudPreParseInterceptor", "preParseResponse exception :" + Log.getStackTraceString(e));
            }
        }
        return responseObj;
    }

}
