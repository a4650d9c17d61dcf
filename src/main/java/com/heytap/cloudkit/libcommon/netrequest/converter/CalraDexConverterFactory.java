/*
 * Retrofit converter factory that claims only calls carrying a CloudIOConverter annotation. For
 * other calls it returns null, so Retrofit moves on to the next registered factory. Request bodies
 * go out as raw byte arrays tagged text/plain. Responses go to CalraDexResponseBodyConverter
 * together with a Gson adapter resolved for the declared type.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CalraDexConverterFactory extends Converter.Factory {

    public static final MediaType sMEDIA_TYPE = MediaType.parse("text/plain");
    private Gson gson;

    public static CalraDexConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    public static CalraDexConverterFactory create(Gson gson) {
        return new CalraDexConverterFactory(gson);
    }

    private CalraDexConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * A linear scan that stops at the first CloudIOConverter, so its position among the
     * annotations does not matter.
     */
    private boolean isIOConverter(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof CloudIOConverter) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit switchingTask) {
        // Requests are matched on the method's annotations, not on the parameter annotations.
        if (isIOConverter(methodAnnotations)) {
            // request body converter: the bytes go out as this factory's media type
            return (Converter<byte[], RequestBody>) data -> RequestBody.create(sMEDIA_TYPE, data);
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit switchingTask) {
        if (isIOConverter(annotations)) {
            // The adapter is resolved once, when Retrofit builds the converter, and is reused for
            // every response of that call.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new CalraDexResponseBodyConverter<>(gson, adapter, type);
        }
        return null;
    }
}
