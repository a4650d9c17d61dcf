package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import aldator.logging.CloudLog;

import okhttp3.ResponseBody;

import conversion.Cancellable;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Cancellable {

    private static final String TAG = "CloudGsonResponseBodyConverter";

    private Gson gson;
    private Type type;

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public Object convert(Object responseBody) {
        // Any argument that is not a ResponseBody throws ClassCastException here.
        return convert((ResponseBody) responseBody);
    }

    /**
     * Returns null instead of throwing on a parse failure, and closes the body in every case.
     */
    public T convert(ResponseBody value) {
        String responseData = value.n0();
        try {
            // An empty body also yields null from Gson.
            return gson.fromJson(responseData, type);
        } catch (Exception e) {
            CloudLog.error(TAG, "convert Exception " + e.getMessage());
            return null;
        } finally {
            value.close();
        }
    }
}
