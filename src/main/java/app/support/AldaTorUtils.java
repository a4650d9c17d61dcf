package app.support;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;

import aldator.logging.CloudLog;

import cloud.landevex.ClientQpsInterceptor;
import cloud.landevex.CloudDispatchInterceptor;
import cloud.landevex.CloudHeaderInterceptor;
import cloud.landevex.Code301Interceptor;
import cloud.landevex.Code402Interceptor;
import cloud.landevex.Code403Interceptor;
import cloud.landevex.Code407Interceptor;
import cloud.landevex.CtaInterceptor;
import cloud.landevex.DeniedTimeInterceptor;
import cloud.landevex.GzipInterceptor;
import cloud.landevex.InitRetryInterceptor;
import cloud.landevex.LogQpsInterceptor;
import cloud.landevex.RateLimitInterceptor;
import cloud.landevex.RespDecryptInterceptor;
import cloud.landevex.SchrArgsInterceptor;
import cloud.landevex.ServerErrorRetryInterceptor;
import cloud.landevex.ShutDownInterceptor;
import cloud.landevex.SwitchCloseInterceptor;
import cloud.landevex.TimestampUtil;
import cloud.landevex.TokenCheckInterceptor;
import cloud.landevex.TokenExpireRetryInterceptor;
import cloud.misarex.CloudOkHttpCreator;
import cloud.misarex.ConfigHolder;

import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.TapHttpControl;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The cloud kit's request plumbing: the API client with its interceptor chain, the per-request interceptor
 * exclusions, and the init and config requests.
 */
public abstract class AldaTorUtils {

    /**
     * The API client. The chain runs in this order: CTA check, time stamp, host replace, server error
     * retry, headers and signature, token check, token expiry, denied time, QPS (the log QPS for the
     * log client), then with is428 the init arguments and the init retry, the RSA key refresh, codes 402,
     * 403, 407, 301, rate limit and shut down, logging, body encryption, response decryption and gzip.
     */
    public static OkHttpClient buildHttpClient(Context context, boolean is428, boolean isLogClient) {
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new CtaInterceptor());
        interceptors.add(new SwitchCloseInterceptor());
        interceptors.add(new TimestampUtil());
        interceptors.add(new CloudDispatchInterceptor(2));
        interceptors.add(new ServerErrorRetryInterceptor());
        interceptors.add(new CloudHeaderInterceptor(context));
        interceptors.add(new TokenCheckInterceptor());
        interceptors.add(new TokenExpireRetryInterceptor());
        interceptors.add(new DeniedTimeInterceptor());
        interceptors.add(isLogClient ? new LogQpsInterceptor() : new ClientQpsInterceptor());
        if (is428) {
            interceptors.add(new SchrArgsInterceptor());
            interceptors.add(new InitRetryInterceptor());
        }
        interceptors.add(new CloudDispatchInterceptor(0));
        interceptors.add(new Code402Interceptor());
        interceptors.add(new Code403Interceptor());
        interceptors.add(new Code407Interceptor());
        interceptors.add(new Code301Interceptor());
        interceptors.add(new RateLimitInterceptor());
        interceptors.add(new ShutDownInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(CloudAppContext.cloudConfig.getEnv() != CloudEnv.RELEASE
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        interceptors.add(loggingInterceptor);
        interceptors.add(new CloudDispatchInterceptor(3));
        interceptors.add(new RespDecryptInterceptor());
        interceptors.add(new GzipInterceptor());
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.config = TapHttpControl.with(context).build();
        return CloudOkHttpCreator.createClient(configHolder, interceptors, false, false);
    }

    /**
     * True when the request's service method lists this interceptor in @CloudExcludeInterceptors.
     */
    public static boolean isInterceptorExcluded(Interceptor interceptor, Interceptor.Chain chain) {
        CloudExcludeInterceptors exclude = CloudInterceptorUtils.getAnnotation(chain.request(), CloudExcludeInterceptors.class);
        if (exclude == null) {
            return false;
        }
        for (Class<?> excluded : exclude.interceptors()) {
            if (excluded == interceptor.getClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the init request; its answer (the schr value) goes into the headers of later requests.
     */
    public static CloudBaseResponse<String> requestCloudInit(String tag, CloudCommonService service, String serviceKey,
            boolean onRetry) {
        CloudLog.info(tag, "requestInit serviceKey:" + serviceKey + ", onRetry:" + onRetry);
        CloudInitRequest request = new CloudInitRequest();
        String pushRegId = CloudAppContext.appId;
        request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
        CloudBaseResponse<String> response = CloudHttpProxy.execute(service.requestInit(request));
        if (200 == response.code && !TextUtils.isEmpty(response.data)) {
            CloudHeaderInterceptor.schrValue = response.data;
        } else {
            CloudLog.info(tag, "requestInit error: " + response);
        }
        return response;
    }

    /**
     * Asks the server for the cloud kit's settings and keeps them in CloudAppContext.serverConfig.
     */
    public static void requestCloudServerConfig(String tag, CloudCommonService service, String serviceKey) {
        CloudBaseResponse<CloudServerConfig> response = CloudHttpProxy.execute(service.requestConfig());
        if (200 == response.code && response.data != null) {
            CloudAppContext.serverConfig = response.data;
        } else {
            CloudLog.error(tag, "requestConfig error " + serviceKey + ": " + response);
        }
    }
}
