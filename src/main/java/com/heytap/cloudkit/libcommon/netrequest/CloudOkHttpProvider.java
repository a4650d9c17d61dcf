/*
 * Assembles the interceptor chains for the SDK's OkHttp clients and builds them through
 * CloudOkHttpCreator. createDefaultOKHttpClient serves the default, log and special clients,
 * steered by two flags. is428 adds the argument-check and 428 interceptors, and isLogInterceptor
 * swaps the QPS interceptor for its log variant. createIoOKHttpClient builds the transfer client
 * with its own chain, plus speed limiting and the custom pool. Both set log verbosity by
 * environment and attach a config built by TapHttpControl.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import cloud.landevex.GzipInterceptor;
import cloud.landevex.TimestampUtil;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckSchrArgsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudClientLogQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode222Intercepter;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode301Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudDeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHttpRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CalraDexHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRefreshIORouteInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReplaceHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReqEncryptInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRespDecryptInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class CloudOkHttpProvider {

    /**
     * Log client: 428 handling on, and the log-specific QPS interceptor instead of the regular
     * one.
     */
    public static OkHttpClient createCloudLogOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, true, true);
    }

    /**
     * Special client: no argument-check or 428 interceptors and the regular QPS interceptor;
     * CloudRetrofitProvider builds one per request.
     */
    public static OkHttpClient createSepcialOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, false, false);
    }

    /**
     * Default client: 428 handling on, regular QPS interceptor.
     */
    public static OkHttpClient createDefaultOKHttpClient(Context context) {
        return createDefaultOKHttpClient(context, true, false);
    }

    /**
     * 返回默认的OKhttpClient
     */
    public static OkHttpClient createDefaultOKHttpClient(Context context,
                                                         boolean is428, boolean isLogInterceptor) {
        // List order is chain order. Time sync, host replacement and headers run on the request
        // before the token, QPS and response-code interceptors. Responses pass back through the
        // later entries first.
        List<Interceptor> interceptors = new ArrayList<>();
        //相关的拦截器
        TimestampUtil cloudTimeSyncInterceptor = new TimestampUtil();
        CloudReplaceHostInterceptor cloudReplaceHostInterceptor = new CloudReplaceHostInterceptor();
        CloudHeaderInterceptor headerInterceptor = new CloudHeaderInterceptor(context);
        CloudCheckTokenInterceptor cloudCheckTokenInterceptor = new CloudCheckTokenInterceptor();
        CloudCheckSchrArgsInterceptor cloudCheckSchrArgsInterceptor =
                new CloudCheckSchrArgsInterceptor();
        CloudCode403Interceptor cloudCode403Interceptor = new CloudCode403Interceptor();
        CloudCode402Interceptor cloudCode402Interceptor = new CloudCode402Interceptor();
        CloudCode428Interceptor cloudCode428Interceptor = new CloudCode428Interceptor();
        CloudCode222Intercepter cloudCode222Intercepter = new CloudCode222Intercepter();
        CloudCode301Interceptor cloudCode301Interceptor = new CloudCode301Interceptor();
        CloudCode429Interceptor cloudCode429Interceptor = new CloudCode429Interceptor();
        CloudClientQpsInterceptor cloudClientQpsInterceptor = new CloudClientQpsInterceptor();
        CloudClientLogQpsInterceptor cloudClientLogQpsInterceptor = new CloudClientLogQpsInterceptor();
        CloudDeniedTimeInterceptor cloudDeniedTimeInterceptor = new CloudDeniedTimeInterceptor();

        CloudReqEncryptInterceptor cloudReqEncryptInterceptor = new CloudReqEncryptInterceptor();
        CloudRespDecryptInterceptor cloudRespDecryptInterceptor = new CloudRespDecryptInterceptor();
        GzipInterceptor cloudGzipRequestInterceptor = new GzipInterceptor();

        HttpLoggingInterceptor cloudLoggingInterceptor = createCloudLoggingInterceptor();
        // Outside release, full headers and bodies are logged; in release only the request and
        // response lines (BASIC).
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            cloudLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            cloudLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }


        interceptors.add(cloudTimeSyncInterceptor);
        interceptors.add(cloudReplaceHostInterceptor);
        interceptors.add(headerInterceptor);
        interceptors.add(cloudCheckTokenInterceptor);
        interceptors.add(cloudDeniedTimeInterceptor);
        // Exactly one QPS interceptor is added, chosen by the flag.
        if (isLogInterceptor) {
            interceptors.add(cloudClientLogQpsInterceptor);
        } else {
            interceptors.add(cloudClientQpsInterceptor);

        }
        // The argument check is placed just before the 428 handler, and both are left out together
        // when the flag is false.
        if (is428) {
            interceptors.add(cloudCheckSchrArgsInterceptor);
            interceptors.add(cloudCode428Interceptor);
        }
        interceptors.add(cloudCode222Intercepter);
        interceptors.add(cloudCode402Interceptor);
        interceptors.add(cloudCode403Interceptor);
        interceptors.add(cloudCode301Interceptor);
        interceptors.add(cloudCode429Interceptor);
        // Logging sits before the encrypt, decrypt and gzip interceptors. It sees each request
        // before they run and each response after they have run.
        interceptors.add(cloudLoggingInterceptor);
        interceptors.add(cloudReqEncryptInterceptor);
        interceptors.add(cloudRespDecryptInterceptor);
        interceptors.add(cloudGzipRequestInterceptor);

        // Timeouts are fixed at 10 seconds; a fresh extension config is built from the context for
        // each client.
        CloudOkHttpCreator.OkHttpClientConfig config = new CloudOkHttpCreator.OkHttpClientConfig();
        config.heyConfig = TapHttpControl.with(context).build();


        // Two-argument overload: no speed limiting, and OkHttp's default connection pool.
        return CloudOkHttpCreator.createOKHttpClientByConfig(config, interceptors);
    }


    /**
     * 返回IO使用的OKhttpClient
     */
    public static OkHttpClient createIoOKHttpClient(Context context) {
        // The IO chain has no host replacement, 222/301 handling, encryption or gzip. It adds
        // retry and route-refresh interceptors and always includes the 428 and argument-check
        // interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        //相关的拦截器
        TimestampUtil cloudTimeSyncInterceptor = new TimestampUtil();
        CloudHttpRetryInterceptor cloudHttpRetryInterceptor = new CloudHttpRetryInterceptor();
        CloudHeaderInterceptor headerInterceptor = new CloudHeaderInterceptor(context);
        CalraDexHeaderInterceptor ioHeaderInterceptor = new CalraDexHeaderInterceptor();
        CloudCheckTokenInterceptor cloudCheckTokenInterceptor = new CloudCheckTokenInterceptor();
        CloudCheckSchrArgsInterceptor cloudCheckSchrArgsInterceptor =
                new CloudCheckSchrArgsInterceptor();
        CloudCode402Interceptor cloudCode402Interceptor = new CloudCode402Interceptor();
        CloudCode403Interceptor cloudCode403Interceptor = new CloudCode403Interceptor();
        HttpLoggingInterceptor cloudLoggingInterceptor = createCloudLoggingInterceptor();
        CloudClientQpsInterceptor cloudClientQpsInterceptor = new CloudClientQpsInterceptor();
        CloudDeniedTimeInterceptor cloudDeniedTimeInterceptor = new CloudDeniedTimeInterceptor();
        CloudCode428Interceptor cloudCode428Interceptor = new CloudCode428Interceptor();
        CloudCode429Interceptor cloudCode429Interceptor = new CloudCode429Interceptor();

        CloudRefreshIORouteInterceptor refreshIORouteInterceptor = new CloudRefreshIORouteInterceptor();

        // HEADERS instead of BODY, so transfer payloads are never logged; release still uses
        // BASIC.
        if (CloudAppContext.getCloudConfig().getEnv() != CloudEnv.RELEASE) {
            cloudLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        } else {
            cloudLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }

        interceptors.add(cloudTimeSyncInterceptor);
        // Retry is placed second, so it wraps every interceptor after it; only time sync lies
        // outside it.
        interceptors.add(cloudHttpRetryInterceptor);
        interceptors.add(headerInterceptor);
        interceptors.add(ioHeaderInterceptor);
        interceptors.add(cloudCheckTokenInterceptor);
        interceptors.add(cloudCheckSchrArgsInterceptor);
        interceptors.add(cloudCode402Interceptor);
        interceptors.add(cloudCode403Interceptor);
        interceptors.add(cloudDeniedTimeInterceptor);
        interceptors.add(cloudClientQpsInterceptor);
        interceptors.add(cloudCode428Interceptor);
        interceptors.add(cloudCode429Interceptor);
        // Route refresh and logging are the innermost entries, closest to the network call.
        interceptors.add(refreshIORouteInterceptor);
        interceptors.add(cloudLoggingInterceptor);

        CloudOkHttpCreator.OkHttpClientConfig config = new CloudOkHttpCreator.OkHttpClientConfig();
        config.heyConfig = TapHttpControl.with(context).build();


        // The IO client is the only one built with speed limiting and the server-sized connection
        // pool enabled.
        return CloudOkHttpCreator.createOKHttpClientByConfig(config, interceptors, true, true);
    }

    /**
     * Every log line goes to AldaTorLogUtil under the tag "Net".
     */
    private static HttpLoggingInterceptor createCloudLoggingInterceptor() {


        // A new interceptor is created per client, so the setLevel call made by each builder
        // method affects only its own chain.
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                AldaTorLogUtil.i("Net", message);
            }
        });
    }


}
