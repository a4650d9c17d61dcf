/*
 * Builds OkHttpClient instances from a timeout config and an interceptor list. It passes an
 * extension config object to the builder through reflection. It can also switch on speed limiting
 * through reflection and install a small connection pool sized from the server config. The
 * two-argument overload leaves both speed limiting and the custom pool off. Interceptors are
 * registered in list order as application interceptors.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class CloudOkHttpCreator {


    private static final String TAG = "CloudOkHttpCreator";

    private CloudOkHttpCreator() {
    }

    /**
     * Shorthand used by the default, log and special clients, with speed limiting and the custom
     * pool turned off.
     */
    public static OkHttpClient createOKHttpClientByConfig(OkHttpClientConfig config,
                                                          List<Interceptor> interceptors) {
        return createOKHttpClientByConfig(config, interceptors, false, false);
    }

    public static OkHttpClient createOKHttpClientByConfig(OkHttpClientConfig config,
                                                          List<Interceptor> interceptors,
                                                          boolean enableSpeedLimit, boolean isCustomConnPool) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            // All three timeouts are fixed at 10 seconds by OkHttpClientConfig.
            builder.connectTimeout(config.connectTimeoutInSec, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeoutInSec, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeoutInSec, TimeUnit.SECONDS);

            // 通过反射携带对应的HeyConfig参数
            try {
                // If this class is not on the classpath, the stack trace is printed and the client
                // is still built without the extra config.
                Class<?> heyConfig = Class.forName("com.heytap.okhttp.extension.HeyConfig");
                CloudReflectUtil.invokeMethod(builder, "config", new Class[]{heyConfig}, new Object[]{config.heyConfig});

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (interceptors != null) {
            // OkHttp runs application interceptors in the order added, so the first entry sees
            // each request first and each response last.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (enableSpeedLimit) {
            openSpeedLimit(builder);
        }

        // The pool is replaced only when maxIoIdleConnections is 1 to 5; a value of 3 keeps up to
        // 3 idle connections for 5 minutes. A value of 0, a negative value, a value above 5 or a
        // missing server config keeps OkHttp's default pool.
        if (isCustomConnPool && null != CloudAppContext.getCloudServerConfig()
                && CloudAppContext.getCloudServerConfig().maxIoIdleConnections > 0
                && CloudAppContext.getCloudServerConfig().maxIoIdleConnections <= 5) {
            int maxIoIdleConnections = CloudAppContext.getCloudServerConfig().maxIoIdleConnections;
            builder.connectionPool(new ConnectionPool(maxIoIdleConnections, 5, TimeUnit.MINUTES));
        }

        return builder.build();
    }


    /**
     * Finds the builder's first declared method named enableSpeedLimit and calls it with true. If
     * no such method exists, nothing happens; an invoke failure is logged, not thrown.
     */
    private static void openSpeedLimit(OkHttpClient.Builder builder) {
        Method[] methods = builder.getClass().getDeclaredMethods();
        try {
            for (Method method : methods) {
                String methodName = method.getName();
                if ("enableSpeedLimit".equals(methodName)) {
                    method.invoke(builder, true);
                    break;
                }
            }
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "CloudReflectUtil enableSpeedLimit failed, " + e.getMessage());
        }
    }


    /**
     * heyConfig is filled in by the caller before the client is built; the timeouts cannot be
     * changed per instance.
     */
    public static class OkHttpClientConfig {

        /**
         * Final fields with initializers, so every config carries 10 here.
         */
        public final int connectTimeoutInSec = 10;

        public final int writeTimeoutInSec = 10;

        public final int readTimeoutInSec = 10;

        public Object heyConfig;
    }
}
