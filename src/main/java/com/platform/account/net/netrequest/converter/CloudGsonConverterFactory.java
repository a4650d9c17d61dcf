/*
 * Retrofit converter factory that routes JSON through a single Gson instance shared by both
 * directions. Request bodies are written with a TypeAdapter looked up for the parameter type, and
 * response bodies are parsed against the declared return type. create() uses a default-configured
 * Gson, while create(Gson) lets callers supply their own settings.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {
    private Gson gson;

    public static CloudGsonConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    public static CloudGsonConverterFactory create(Gson gson) {
        return new CloudGsonConverterFactory(gson);
    }

    private CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        // Resolving the adapter here means the request converter only writes and never looks up
        // types itself.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CloudGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CloudGsonResponseBodyConverter<>(gson, type);
    }
}
