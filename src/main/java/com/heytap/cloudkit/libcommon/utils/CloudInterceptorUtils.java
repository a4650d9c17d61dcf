/*
 * Helpers for OkHttp interceptors. One looks up a marker annotation on the Retrofit service method
 * behind a request; the other logs a request body as UTF-8 text.
 */
package com.heytap.cloudkit.libcommon.utils;

import aldator.logging.CloudLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Invocation;

/**
 * @Desc 拦截器工具类。
 */
public class CloudInterceptorUtils {
    /**
     * 根据retrofit请求中的注解标签的类型，拿到该注解标签
     */
    public static <T> T getAnnotation(Request request, Class<T> annotationType) {
        if (request == null) {
            return null;
        }
        // Retrofit-built requests carry an Invocation tag naming the interface method that created
        // them.
        Method method = request.tag(Invocation.class).method();
        if (method == null) {
            return null;
        }
        //noinspection unchecked
        Annotation[] annotations = method.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            // Only an exact type match counts, e.g. asking for CloudNeedEncrypt on a report call
            // returns that annotation.
            if (annotation.annotationType().equals(annotationType)) {
                return (T) annotation;
            }
        }
        return null;
    }


    /**
     * 打印请求body
     */
    public static void printBody(String TAG, RequestBody body) {
        String mString = "";
        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = StandardCharsets.UTF_8;
                mString = buffer.readString(charset);
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // A null body or a failed write logs an empty body.
        CloudLog.info(TAG, "body is:" + mString);
    }

}
