/*
 * Parses a response body as JSON into the declared type and closes the body afterwards. A parse
 * failure is logged and returned as null instead of thrown, so callers must handle a null result.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import aldator.logging.CloudLog;

import okhttp3.ResponseBody;

import retrofit2.Converter;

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
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into memory first; an IOException while reading propagates,
        // because it is outside the try.
        String responseData = value.string();
        try {
            return gson.fromJson(responseData, type);
        } catch (Exception e) {
            // Any parse exception, including a JSON type mismatch, becomes a logged null result.
            CloudLog.error(TAG, "convert Exception " + e.getMessage());
            return null;
        } finally {
            value.close();
        }
    }
}
