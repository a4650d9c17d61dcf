/*
 * Builds an HTTP client configuration entirely through reflection and returns it as a plain
 * Object, or null when the builder instance cannot be created. build makes a config builder, sets
 * the product id, attaches an HTTP DNS config built from the app version, upper-cased region and
 * mainland flag, finds environment and log-level enum constants by name, and lets setEnv choose
 * test or release settings from CloudConfig before calling the builder's own build with the
 * context. Each instance comes from with(context) and holds only that context and the product id.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

import app.common.CoreUtils;

import app.cursor.CloudAppUtils;

import app.cloud.util.CloudAppContext;

@Keep
public class TapHttpControl {

    private static final String TAG = "TapHttpControl";
    private final Context context;
    /**
     * Passed to setAppId in build; nothing in this class changes it afterwards.
     */
    private String productId = "YOUR_TAPHTTP_APP_ID";

    private TapHttpControl(Context context) {
        this.context = context;
    }

    @Keep
    public static TapHttpControl with(Context context) {
        return new TapHttpControl(context);
    }

    public Object build() {
        Object builder = CloudAppUtils.createInstanceByName("com.heytap.okhttp.extension.HeyConfig$Builder", null, null);
        if (builder == null) {
            return null;
        }
        CloudAppUtils.invokeInstanceMethod(builder, "setAppId", new Class[]{String.class}, new Object[]{productId});
        CloudConfig cloudConfig = CloudAppContext.cloudConfig;
        try {
            String appVersion = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
            // Upper-cased before use, e.g. a region mark "cn" becomes "CN".
            String currentRegion = CloudDeviceInfoUtil.getDeviceRegionMark(context).toUpperCase();
            boolean isChinaMainLandVersion = CloudDeviceInfoUtil.isCN();

            // The constructor is looked up as (boolean, String, String, boolean), and
            // isChinaMainLandVersion fills both boolean slots.
            Object httpDnsClass = CloudAppUtils.createInstanceByName("com.heytap.httpdns.env.HttpDnsConfig", new Class[]{boolean.class, String.class, String.class, boolean.class}, new Object[]{isChinaMainLandVersion, currentRegion, appVersion, isChinaMainLandVersion});
            CloudAppUtils.invokeInstanceMethod(builder, "useHttpDns", new Class[]{Class.forName("com.heytap.httpdns.env.HttpDnsConfig")}, new Object[]{httpDnsClass});
            Object releaseEnv = null;
            Object testEnv = null;
            // Constants are matched by toString ignoring case, so "release" or "RELEASE" both
            // match; a name with no match leaves its variable null.
            Object envObjectArr[] = Class.forName("com.heytap.httpdns.env.ApiEnv").getEnumConstants();
            for (Object envObject : envObjectArr) {
                if (envObject.toString().equalsIgnoreCase("RELEASE")) {
                    releaseEnv = envObject;
                }
                if (envObject.toString().equalsIgnoreCase("TEST")) {
                    testEnv = envObject;
                }
            }
            Object envLevel = null, debugLevel = null;
            Object envLevelArr[] = Class.forName("com.heytap.common.LogLevel").getEnumConstants();
            for (Object object : envLevelArr) {
                if (object.toString().equalsIgnoreCase("LEVEL_DEBUG")) {
                    debugLevel = object;
                }
                if (object.toString().equalsIgnoreCase("LEVEL_NONE")) {
                    envLevel = object;
                }
            }
            // Only LEVEL_NONE is checked; if it is missing, build returns null before any
            // environment is set or the builder is built.
            if (envLevel == null) {
                return null;
            }
            setEnv(cloudConfig, builder, testEnv, releaseEnv, debugLevel, envLevel);
        } catch (Exception exception) {
            CoreUtils.logError(exception, new StringBuilder("build exception:").append(exception).append(", "), TAG);
        }

        // Yields the result of the builder's own build(Context), untyped, which callers must cast
        // themselves.
        return CloudAppUtils.invokeInstanceMethod(builder, "build", new Class[]{Context.class}, new Object[]{context});
    }

    private void setEnv(CloudConfig cloudConfig, Object builder, Object testEnv, Object releaseEnv, Object debugLevel, Object envLevel) {
        // A missing config counts as non-release, so only an explicit CloudEnv.RELEASE selects the
        // release environment with LEVEL_NONE logging, and every other case uses TEST with
        // LEVEL_DEBUG.
        if (cloudConfig == null || cloudConfig.getEnv() != CloudEnv.RELEASE) {
            CloudAppUtils.invokeInstanceMethod(builder, "setEnv", new Class[]{testEnv.getClass()}, new Object[]{testEnv});
            CloudAppUtils.invokeInstanceMethod(builder, "setLogLevel", new Class[]{debugLevel.getClass()}, new Object[]{debugLevel});
        } else {
            CloudAppUtils.invokeInstanceMethod(builder, "setEnv", new Class[]{releaseEnv.getClass()}, new Object[]{releaseEnv});
            CloudAppUtils.invokeInstanceMethod(builder, "setLogLevel", new Class[]{envLevel.getClass()}, new Object[]{envLevel});
        }
    }
}
