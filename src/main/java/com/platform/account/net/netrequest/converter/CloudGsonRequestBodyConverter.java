/*
 * Serializes a value to UTF-8 JSON in an in-memory okio Buffer and wraps the bytes as an
 * application/json RequestBody, using the Gson instance and adapter supplied by the factory.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * DESCRIPTION: 请求参数转换
 */
@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType sMEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset sUTF_8 = Charset.forName("UTF-8");
    private Gson gson;
    private TypeAdapter<T> adapter;

    public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes explicitly as UTF-8 so the bytes match the charset declared in the
        // media type, whatever the platform default is.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the JsonWriter and the OutputStreamWriter beneath it; without it,
        // buffered characters might never reach the Buffer and the body could be truncated.
        jsonWriter.close();
        // readByteString drains the buffer into an immutable byte string, which becomes the body
        // content.
        return RequestBody.create(sMEDIA_TYPE,buffer.readByteString());
    }
}
