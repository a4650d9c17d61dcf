/*
 * Lazily creates one process-wide provider holding three Retrofit instances: default, IO and log.
 * Each is built once in the constructor from CloudHostMgr URLs and CloudOkHttpProvider clients,
 * while special Retrofits are built anew on every request. Base URLs are fixed at construction, so
 * later changes to the config, region or host property do not reach the cached instances. Every
 * instance gets the Gson converter, and the IO one puts the CalraDex converter ahead of it.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CalraDexConverterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * retrofit 相关的构造器
 */
public class CloudRetrofitProvider {

    /**
     * Assigned once in the constructor and never reassigned afterwards.
     */
    private Retrofit mDefaultRetrofit = null;

    private Retrofit mIORetrofit = null;

    private Retrofit mLogRetrofit = null;

    /**
     * volatile is required by the double-checked locking below, so other threads never see a
     * partly built provider.
     */
    private static volatile CloudRetrofitProvider sINSTANCE;

    /**
     * All three clients and Retrofits are built eagerly here, so the first getInstance call
     * carries the whole setup cost.
     */
    private CloudRetrofitProvider() {
        mDefaultRetrofit = createDefaultRetrofit(CloudAppContext.getAppContext());
        mIORetrofit = createIORetrofit(CloudAppContext.getAppContext());
        mLogRetrofit = createLogRetrofit(CloudAppContext.getAppContext());
    }

    public static CloudRetrofitProvider getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from both constructing one.
        if (sINSTANCE == null) {
            synchronized (CloudRetrofitProvider.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudRetrofitProvider();
                }
            }
        }
        return sINSTANCE;
    }

    public Retrofit getDefaultRetrofit() {
        return mDefaultRetrofit;
    }

    public Retrofit getIORetrofit() {
        return mIORetrofit;
    }


    /**
     * Not cached: each call builds a new OkHttpClient and Retrofit.
     */
    public Retrofit getSpecialRetorfit() {
        return createSpecialRetrofit(CloudAppContext.getAppContext());
    }

    public Retrofit getLogRetrofit() {
        return mLogRetrofit;
    }


    private Retrofit createDefaultRetrofit(Context context) {
        RetrofitConfig config = new RetrofitConfig();
        config.baseUrl = CloudHostMgr.getDefaultHost(context);
        config.client = CloudOkHttpProvider.createDefaultOKHttpClient(context);
        List<Converter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(CloudGsonConverterFactory.create());
        return getRetrofitByConfig(config, converterFactories, new ArrayList<CallAdapter.Factory>());
    }

    private Retrofit createIORetrofit(Context context) {
        RetrofitConfig config = new RetrofitConfig();
        // Uses the same default host as the default Retrofit; only the client and converters
        // differ.
        config.baseUrl = CloudHostMgr.getDefaultHost(context);
        config.client = CloudOkHttpProvider.createIoOKHttpClient(context);
        List<Converter.Factory> converterFactories = new ArrayList<>();
        // Retrofit asks converter factories in the order added, so the CalraDex factory gets the
        // first chance and Gson handles the types it declines.
        converterFactories.add(CalraDexConverterFactory.create());
        converterFactories.add(CloudGsonConverterFactory.create());
        return getRetrofitByConfig(config, converterFactories, new ArrayList<CallAdapter.Factory>());
    }


    private Retrofit createSpecialRetrofit(Context context) {
        RetrofitConfig config = new RetrofitConfig();
        config.baseUrl = CloudHostMgr.getDefaultHost(context);
        config.client = CloudOkHttpProvider.createSepcialOKHttpClient(context);
        List<Converter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(CloudGsonConverterFactory.create());
        return getRetrofitByConfig(config, converterFactories, new ArrayList<CallAdapter.Factory>());
    }


    private Retrofit createLogRetrofit(Context context) {
        RetrofitConfig config = new RetrofitConfig();
        // The only Retrofit whose base URL comes from the log host.
        config.baseUrl = CloudHostMgr.getCloudLogHost(context);
        config.client = CloudOkHttpProvider.createCloudLogOKHttpClient(context);
        List<Converter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(CloudGsonConverterFactory.create());
        return getRetrofitByConfig(config, converterFactories, new ArrayList<CallAdapter.Factory>());
    }


    /**
     * Retrofit rejects an unparsable base URL with IllegalArgumentException, so a bad host
     * override fails when the provider is constructed. With an empty call adapter list, Retrofit
     * uses only its built-in Call adapter.
     */
    private Retrofit getRetrofitByConfig(RetrofitConfig config, List<Converter.Factory> converterFactories
            , List<CallAdapter.Factory> callAdapterFactories) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(config.baseUrl);
        builder.client(config.client);
        if (converterFactories != null) {
            for (Converter.Factory converterFactory : converterFactories) {
                builder.addConverterFactory(converterFactory);
            }
        }
        if (callAdapterFactories != null) {
            for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
        }

        return builder.build();

    }


    /**
     * Fields are private but still readable from the enclosing class, which fills them before
     * calling getRetrofitByConfig.
     */
    public static class RetrofitConfig {
        private String baseUrl;
        private OkHttpClient client;
    }
}
