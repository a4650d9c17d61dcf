/*
 * Collects device, ROM, locale and host-app facts for the cloud library, mostly from Build fields
 * or from android.os.SystemProperties.get called by reflection through
 * CloudAppUtils.invokeStaticMethod. Most getters cache their first non-empty answer in a private
 * static field and return it on later calls; an empty answer is not treated as cached, so the
 * lookup repeats next time. getDeviceRegionMark walks a chain of system properties and then the
 * settings locale. isRegionSupport compares that region with a configured list and reads
 * CloudAppContext.appContext, which must be set before it is called.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.cloud.util.CloudAppContext;

import app.common.CoreUtils;

import aldator.logging.CloudLog;

import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.util.List;
import java.util.Locale;

@Keep
public class CloudDeviceInfoUtil {
    private static final String CONTRY_CODE_CN = "cn";
    private static final String CONTRY_CODE_OC = "OC";
    public static final String PHONE_SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String TAG = CloudDeviceInfoUtil.class.getSimpleName();
    public static final String CLOUD_PACKAGE_NAME = "com.heytap.cloud";

    /**
     * Lazily filled caches. The empty string means "not known yet", so a source that keeps
     * answering empty is queried again on every call.
     */
    private static String APP_NAME = "";
    private static String APP_PACKAGE_NAME = "";
    private static String APP_VERSION_CODE = "";
    private static String APP_VERSION_NAME = "";
    private static String OS_ROM_VERSION = "";
    private static String OS_OTA_VERSION = "";
    private static String ROM_DISPLAY_ID = "";
    private static String ROM_DISPLAY_OTA = "";
    private static String REGION = "";
    private static String DEVICE_NAME = "";

    /**
     * Returns true only when the package is disabled and has bit 1 (ApplicationInfo.FLAG_SYSTEM)
     * set, that is a disabled system app. An empty name or an uninstalled package gives false. The
     * 512 flag (GET_DISABLED_COMPONENTS) lets getApplicationInfo still find a disabled package
     * instead of throwing.
     */
    private static boolean isAppDisEnable(Context context, String appPackageName) {
        if (!TextUtils.isEmpty(appPackageName)) {
            PackageManager pm = context.getPackageManager();
            boolean isDisabled = false;
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(appPackageName, 512);
                if (!applicationInfo.enabled && (applicationInfo.flags & 1) != 0) {
                    isDisabled = true;
                }
                CloudLog.debug(TAG, "isAppDisEnable packageName = " + appPackageName + ", isAppDisEnable:" + isDisabled);
                return isDisabled;
            } catch (PackageManager.NameNotFoundException e) {
                CloudLog.error(TAG, "isAppDisEnable packageName = " + appPackageName + ",NameNotFoundException");
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isCloudAppDisEnable(Context context) {
        return isAppDisEnable(context, "com.heytap.cloud");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Joins language and country with an underscore, for example "en" and "US" give "en_US"; a
     * locale with no country gives "en_".
     */
    public static String getDeviceLocaleLanguage() {
        StringBuilder sb = new StringBuilder();
        sb.append(Locale.getDefault().getLanguage());
        sb.append("_");
        sb.append(Locale.getDefault().getCountry());
        return sb.toString();
    }

    /**
     * Returns a BCP 47 tag with a hyphen instead, for example "en-US".
     */
    public static String getDeviceLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getAldaTorVersionName() {
        return "2.2.8";
    }

    /**
     * The Context must be non-null on the first call. Once the label is cached, later calls ignore
     * the Context argument.
     */
    public static String getIntegratedAppName(Context context) {
        if (!TextUtils.isEmpty(APP_NAME)) {
            return APP_NAME;
        }
        APP_NAME = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return APP_NAME;
    }

    /**
     * getLongVersionCode needs API 28 or later. On lookup failure the cache stays empty and "" is
     * returned, so the lookup is retried next time.
     */
    public static String getIntegrationAppVersionCode(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_CODE)) {
            return APP_VERSION_CODE;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            APP_VERSION_CODE = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
            return APP_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIntegrationAppVersionName(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // String.valueOf turns a null versionName into the text "null", which counts as
            // non-empty and is then cached.
            APP_VERSION_NAME = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
            return APP_VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIntegratedAppPackagename(Context context) {
        if (!TextUtils.isEmpty(APP_PACKAGE_NAME)) {
            return APP_PACKAGE_NAME;
        }
        // Read through the application context, so any Context from the app yields the same
        // package name.
        APP_PACKAGE_NAME = context.getApplicationContext().getApplicationInfo().packageName;
        return APP_PACKAGE_NAME;
    }

    public static boolean isOsPure() {
        return CloudUtils.isOplusOsVersionSupported();
    }

    /**
     * Tries each source in a fixed order and stops at the first non-empty answer: several system
     * properties read by reflection, some with names built by CloudUtils.formatEncoded, then the
     * first locale of the resource configuration when a Context is given. "OC" in any case is
     * replaced with "cn", and the result is lowercased and cached. If every source is empty, "" is
     * cached and the whole chain runs again on the next call. Example: a property answering "IN"
     * returns "in"; one answering "oc" returns "cn".
     */
    public static String getDeviceRegionMark(Context context) {
        String regionMark;
        String regionMark3 = "";
        if (!TextUtils.isEmpty(REGION)) {
            return REGION;
        }
        // The condition tests a literal empty string, so the first property is always queried and
        // the else branch never runs.
        if (TextUtils.isEmpty("")) {
            // The second argument is the value SystemProperties.get returns for an unset property.
            // Passing "" keeps each step testable with TextUtils.isEmpty.
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in 12.1:" + regionMark);
        } else {
            regionMark = regionMark3;
        }
        if (TextUtils.isEmpty(regionMark)) {
            String regionMarkname = "ro.vendor.oplus.regionmark";
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{regionMarkname, regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in pure:" + regionMark);
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{CloudUtils.formatEncoded("ro.%s.regionmark"), regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in notpure:" + regionMark);
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in from getPersistRegionPure:" + regionMark);
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{CloudUtils.formatEncoded("persist.sys.%s.region"), regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in getPersistRegionNotPure:" + regionMark);
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.aftersale.region", regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in aftersalePure:" + regionMark);
        }
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{CloudUtils.formatEncoded("ro.%s.aftersale.region"), regionMark3});
            CloudLog.debug(TAG, "getDeviceRegionMark in aftersaleNotPure:" + regionMark);
        }
        // The locale fallback is skipped when context is null, so a call made before
        // CloudAppContext.appContext is set can end with an empty region.
        if (context != null && TextUtils.isEmpty(regionMark)) {
            Locale settingsLocale = context.getResources().getConfiguration().getLocales().get(0);
            regionMark = settingsLocale.getCountry();
            CloudLog.debug(TAG, "getDeviceRegionMark in settingsLocale.getCountry():" + regionMark);
        }
        if ("OC".equalsIgnoreCase(regionMark)) {
            regionMark = "cn";
        }
        // When every source was empty, regionMark3 still holds "", and that empty value is what
        // gets cached and returned.
        if (TextUtils.isEmpty(regionMark)) {
            CloudLog.debug(TAG, "getDeviceRegionMark in all not get so use build flavor:" + regionMark3);
        } else {
            regionMark3 = regionMark;
        }
        // Lowercasing means "CN" is stored as "cn". The list lookup in isRegionSupport is
        // case-sensitive, so list entries must be lowercase to match.
        REGION = regionMark3.toLowerCase();
        CloudLog.debug(TAG, "getDeviceRegionMark in final rerturn:" + regionMark3);
        return REGION;
    }

    /**
     * Returns false for a null config or a null or empty region list, and these checks run first,
     * so even "kh" gets false with an empty list. For the regions "kh" and "apc" the list is
     * ignored and the answer depends only on whether the cloud package is installed. Any other
     * region must appear in the list exactly; for example, "in" with the list ["in","id"] gives
     * true.
     */
    public static boolean isRegionSupport(CloudConfig config) {
        boolean isCurrentRegion;
        if (config == null) {
            CloudLog.debug(TAG, "config is null, regionSupport false");
            return false;
        } else if (config.getCloudSupportRegionList() == null || config.getCloudSupportRegionList().isEmpty()) {
            CloudLog.debug(TAG, "config list is null, regionSupport false");
            return false;
        } else {
            List<String> regionList = config.getCloudSupportRegionList();
            String region = getDeviceRegionMark(CloudAppContext.appContext);
            if ("kh".equalsIgnoreCase(region) || "apc".equalsIgnoreCase(region)) {
                isCurrentRegion = isCloudAppInstall(config.getApplication());
                CloudLog.debug(TAG, "current region is: " + region + " and cloud installed: " + isCurrentRegion);
                return isCurrentRegion;
            } else if (regionList.contains(region)) {
                CloudLog.debug(TAG, "regionList contains: " + region + "   regionSupport true");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Any exception counts as not installed, not only NameNotFoundException, so a null context
     * also gives false. Flag 1 (GET_ACTIVITIES) asks for activity info, but only whether the call
     * succeeds is used.
     */
    public static boolean isCloudAppInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.cloud", 1);
            return true;
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("isCloudAppInstall getPackageInfo exception:"), TAG);
            return false;
        }
    }

    /**
     * Tries the plain property name first and then a name built by CloudUtils.formatEncoded. The
     * one-argument SystemProperties.get returns "" for an unset property, which leaves the cache
     * empty so the lookup is retried.
     */
    public static String getOsRomVersion() {
        if (!TextUtils.isEmpty(OS_ROM_VERSION)) {
            return OS_ROM_VERSION;
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            OS_ROM_VERSION = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.build.version.oplusrom"});
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)) {
            OS_ROM_VERSION = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{CloudUtils.formatEncoded("ro.build.version.%srom")});
        }
        return OS_ROM_VERSION;
    }

    /**
     * Reads a single property with no fallback; an empty answer is looked up again on the next
     * call.
     */
    public static String getOsOtaVersion() {
        if (!TextUtils.isEmpty(OS_OTA_VERSION)) {
            return OS_OTA_VERSION;
        }
        OS_OTA_VERSION = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.build.version.ota"});
        return OS_OTA_VERSION;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Always returns false and does not consult getDeviceRegionMark.
     */
    public static boolean isCN() {
        return false;
    }

    /**
     * Reads the build display id property and caches it under the same empty-means-retry rule as
     * the other property getters.
     */
    public static String getRomDisplayId() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            return ROM_DISPLAY_ID;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_ID)) {
            ROM_DISPLAY_ID = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.build.display.id"});
        }
        return ROM_DISPLAY_ID;
    }

    public static String getRomDisplayOTA() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            return ROM_DISPLAY_OTA;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_OTA)) {
            ROM_DISPLAY_OTA = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.build.display.ota"});
        }
        return ROM_DISPLAY_OTA;
    }

    /**
     * Tries the plain market-name property first and then a formatEncoded name; the first
     * non-empty answer is cached.
     */
    public static String getDeviceName() {
        if (!TextUtils.isEmpty(DEVICE_NAME)) {
            return DEVICE_NAME;
        }
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            DEVICE_NAME = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});
        }
        if (TextUtils.isEmpty(DEVICE_NAME)) {
            DEVICE_NAME = (String) CloudAppUtils.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{CloudUtils.formatEncoded("ro.%s.market.name")});
        }
        return DEVICE_NAME;
    }
}
