/*
 * Builds the base URLs for the cloud API host and the log host, and hands out Retrofit service
 * proxies from the shared CloudRetrofitProvider singleton. getDefaultHost and getCloudLogHost
 * follow the same steps. Each picks http or https from the cloud config and returns the
 * "cloudkit.api.host" system property host when it is set. Otherwise it joins a host label, an
 * optional region suffix and the configured domain. CloudRetrofitProvider reads these URLs once,
 * when it builds its cached Retrofit instances.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

public class CloudHostMgr {

    private static final String HOST_PREFIX = "aldator-api";

    private static final String HOST_CLOUDSUPPORT_PREFIX = "aldator-support";

    private static final String URL_DOT = ".";
    private static final String URL_SCHEMA_COLON = ":";
    private static final String URL_SCHEMA_SPRIT = "//";

    private static final String URL_HOST_JOINT = "-";

    /**
     * The scheme is kept in pieces: prefix plus one suffix gives "http" or "https".
     */
    private static final String URL_SCHEMA_PREFIX = "ht";
    private static final String URL_HTTP_SCHEMA_SUFFIX = "tp";
    private static final String URL_HTTPS_SCHEMA_SUFFIX = "tps";


    /**
     * 根据CLASS 返回对应的service
     */
    public static <T> T getCloudHostService(Class<T> clz) {
        // Each call creates a new proxy over the one cached default Retrofit; the first call
        // builds all three cached Retrofits inside the singleton.
        return CloudRetrofitProvider.getInstance().getDefaultRetrofit().create(clz);
    }

    /**
     * 根据CLASS 返回对应的service
     */
    public static <T> T getCalraDexHostService(Class<T> clz) {
        // Proxies go through the IO Retrofit, whose client adds retry, route refresh, speed
        // limiting and an optional custom connection pool.
        return CloudRetrofitProvider.getInstance().getIORetrofit().create(clz);
    }


    /**
     * 获取内部特殊的API使用的service,每次新建Retrofit
     */
    public static <T> T getCloudSpecialService(Class<T> clz) {
        // Builds a new Retrofit and a new OkHttpClient on every call; that client has no
        // argument-check or 428 interceptors.
        return CloudRetrofitProvider.getInstance().getSpecialRetorfit().create(clz);
    }


    /**
     * 获取cloudkit_log使用的service
     */
    public static <T> T getCloudLogService(Class<T> clz) {
        // The log Retrofit's base URL comes from getCloudLogHost, not getDefaultHost.
        return CloudRetrofitProvider.getInstance().getLogRetrofit().create(clz);
    }


    /**
     * 获取分地域默认的Host
     */
    public static String getDefaultHost(Context context) {
        String baseUrl = CloudAppContext.getCloudConfig().getHost();
        String regionTag = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String httpSchema;
        // Plain http is used only when the config exists and enables it; every other case falls
        // back to https.
        if (CloudAppContext.getCloudConfig() != null && CloudAppContext.getCloudConfig().isEnableHttp()) {
            httpSchema = URL_SCHEMA_PREFIX + URL_HTTP_SCHEMA_SUFFIX;
        } else {
            httpSchema = URL_SCHEMA_PREFIX + URL_HTTPS_SCHEMA_SUFFIX;
        }
        if (!TextUtils.isEmpty(System.getProperty("cloudkit.api.host"))) {
            return httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + System.getProperty("cloudkit.api.host");
        }
        return !TextUtils.isEmpty(regionTag)
                && CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())
                ? httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + HOST_PREFIX + URL_HOST_JOINT
                + regionTag + URL_DOT + baseUrl
                : httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + HOST_PREFIX + URL_DOT + baseUrl;

    }

    /**
     * 获取客户端LOG Host
     */
    public static String getCloudLogHost(Context context) {
        // Same steps as getDefaultHost with the log label; the override property is shared, so
        // when it is set both methods return the same URL.
        String baseUrl = CloudAppContext.getCloudConfig().getHost();
        String regionTag = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String httpSchema;
        if (CloudAppContext.getCloudConfig() != null && CloudAppContext.getCloudConfig().isEnableHttp()) {
            httpSchema = URL_SCHEMA_PREFIX + URL_HTTP_SCHEMA_SUFFIX;
        } else {
            httpSchema = URL_SCHEMA_PREFIX + URL_HTTPS_SCHEMA_SUFFIX;
        }
        if (!TextUtils.isEmpty(System.getProperty("cloudkit.api.host"))) {
            return httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + System.getProperty("cloudkit.api.host");
        }
        return !TextUtils.isEmpty(regionTag)
                && CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())
                ? httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + HOST_CLOUDSUPPORT_PREFIX
                + URL_HOST_JOINT
                + regionTag + URL_DOT + baseUrl
                : httpSchema + URL_SCHEMA_COLON + URL_SCHEMA_SPRIT + HOST_CLOUDSUPPORT_PREFIX
                + URL_DOT + baseUrl;
    }


    /**
     * Static-only holder, so it cannot be instantiated.
     */
    private CloudHostMgr() {
    }
}
