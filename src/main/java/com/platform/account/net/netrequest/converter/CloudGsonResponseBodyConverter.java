/*
 * Reads the whole response body as a string and parses it with Gson into the declared type. Parse
 * failures are logged and returned as null rather than thrown, so callers must handle a null
 * result.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import app.cloudlog.CloudRequestLog;

import retrofit2.Converter;

/**
 * DESCRIPTION: 请求结果转换
 */
@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "CloudGsonResponseBodyConverter";
    private Gson gson;
    private Type type;

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(okhttp3.ResponseBody value) throws IOException {
        // The read happens before the try, so an I/O error here propagates to the caller instead
        // of being turned into null.
        String json = value.string();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            CloudRequestLog.logError(TAG, "convert Exception " + e.getMessage());
            return null;
        } finally {
            // Runs after both a successful parse and a caught exception, releasing the body's
            // resources.
            value.close();
        }
    }
}
