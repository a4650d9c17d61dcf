package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import aldator.logging.CloudLog;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads the JSON answer of an I/O call (marked @CloudIOConverter) with the adapter of its type. Like
 * CloudGsonResponseBodyConverter, a body that doesn't parse gives null, and the body is closed in every case.
 */
@Keep
public class CalraDexResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "CalraDexResponseBodyConverter";

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    public CalraDexResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(value.charStream()));
        } catch (Exception e) {
            CloudLog.error(TAG, "convert " + type + " Exception " + e.getMessage());
            return null;
        } finally {
            value.close();
        }
    }
}
