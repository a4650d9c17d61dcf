package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import app.cloud.util.CloudHttpUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import buffer.Buffer2;
import buffer.BufferOutputStream;

import conversion.Cancellable;

@Keep
public class CloudGsonRequestBodyConverter<T> implements Cancellable {

    private static final MediaType sMEDIA_TYPE = CloudHttpUtils.parseMediaType("application/json; charset=UTF-8");
    private static final Charset sUTF_8 = Charset.forName("UTF-8");

    private Gson gson;
    private TypeAdapter<T> adapter;

    public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(Object obj) throws IOException {
        Buffer2 buffer = new Buffer2();
        // Encodes as UTF-8, matching the charset declared in sMEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(new BufferOutputStream(buffer), sUTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // The cast is unchecked at runtime because T is erased.
        adapter.write(jsonWriter, (T) obj);
        // Closing flushes the writer chain into the buffer; reading the buffer before this could
        // miss characters still held by the writer.
        jsonWriter.close();
        return RequestBody.create(sMEDIA_TYPE, buffer.readByteString());
    }
}
