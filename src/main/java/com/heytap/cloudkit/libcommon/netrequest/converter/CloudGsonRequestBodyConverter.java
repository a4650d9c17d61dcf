/*
 * Serialises a request object to UTF-8 JSON through the supplied Gson and type adapter. It buffers
 * the whole body in memory before wrapping it as an application/json request body.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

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
    public RequestBody convert(T obj) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
        // Gson's newJsonWriter applies that Gson instance's writer settings, such as serialising
        // nulls or HTML escaping.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, obj);
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; without it,
        // characters still held by the writer would be missing from readByteString.
        jsonWriter.close();
        return RequestBody.create(sMEDIA_TYPE, buffer.readByteString());
    }
}
