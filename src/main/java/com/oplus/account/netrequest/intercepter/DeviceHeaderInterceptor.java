/*
 * Adds device, OS, region, app, safety and signature values to every outgoing request, then passes
 * the rebuilt request down the chain. intercept copies the incoming request into a g0_2 and passes
 * it each value paired with a name such as X-Device-HT, then proceeds with the result of b(). Most
 * device lookups read a static field on CloudAppUtils first and only fall back to system
 * properties, reflection or PackageManager when that field is empty (or, for screen size, not
 * positive), writing what they find back into the field. Those fields are shared by every instance
 * and every call, so the first successful lookup is reused for the rest of the process.
 */
package com.oplus.account.netrequest.intercepter;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import buffer.Buffer2;
import chain.InterceptorChain;
import app.cursor.CloudAppUtils;
import cloud.landevex.EntryStringFunction;
import cloud.landevex.EntryValuePredicate;
import app.support.AldaTorUtils;
import app.util.DigestUtil;
import text.StringUtils;

import okhttp3.a0_2;
import okhttp3.g0_2;
import okhttp3.h0_2;
import okhttp3.k0_2;
import okhttp3.m0_2;

/**
 * Stateless per request apart from the context; all cross-request state lives in its own static
 * fields and in the CloudAppUtils caches.
 */
public final class DeviceHeaderInterceptor extends BaseInterceptor {
    /**
     * Static and shared by every instance; intercept reads it for the X-App-OverseaClient value
     * and to pick the starting Accept-Language value, but this class never assigns it.
     */
    public static boolean overseaClient;
    /**
     * Static key read on every call; it is sent as both X-Sign-Key and X-App-AcAppKey and is also
     * appended to the signed content, so it must match the key the server uses to verify X-Sign.
     */
    public static String appKey;
    /**
     * Static HMAC-SHA1 secret for X-Sign; if it is null when intercept runs, getBytes throws
     * inside the try, the catch takes it and X-Sign becomes the empty string.
     */
    public static String secretKey;
    /**
     * Used for system services, PackageManager, resources and the content resolver on every call.
     */
    public final Context context;

    public DeviceHeaderInterceptor(Context mContext) {
        this.context = mContext;
    }

    /**
     * Gathers every value in a fixed order and only then proceeds once with the rebuilt request,
     * so nothing from later interceptors is seen here; IOException from URLEncoder or proceed
     * propagates to the caller.
     */
    @Override
    public final m0_2 intercept(a0_2 chain) throws IOException {
        // The cast assumes the chain is always an InterceptorChain; any other a0_2 implementation
        // throws ClassCastException here.
        InterceptorChain realChain = (InterceptorChain) chain;
        h0_2 request = realChain.request;
        g0_2 builder = new g0_2(request);
        // Concatenating with "" turns a null Build.MODEL into the text null; URLEncoder then
        // escapes it as form data, so a model such as A B is sent as A+B.
        builder.a("X-Device-Model", URLEncoder.encode("" + Build.MODEL, StandardCharsets.UTF_8.name()));
        StringBuilder sb = new StringBuilder("");
        // A height above zero in CloudAppUtils.retryCount is reused; zero or less means not yet
        // measured, so the maximum window bounds are queried once and stored.
        int height = CloudAppUtils.retryCount;
        if (height <= 0) {
            height = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().height();
            CloudAppUtils.retryCount = height;
        }
        builder.a("X-Device-HT", sb.append(height).toString());
        StringBuilder sb2 = new StringBuilder("");
        // Same pattern as height, cached in CloudAppUtils.sdkVersion; for a 1080 by 2400 maximum
        // window the two values are 2400 and 1080.
        int width = CloudAppUtils.sdkVersion;
        if (width <= 0) {
            width = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().width();
            CloudAppUtils.sdkVersion = width;
        }
        builder.a("X-Device-WD", sb2.append(width).toString());
        builder.a("X-Device-Brand", URLEncoder.encode("" + Build.BRAND, StandardCharsets.UTF_8.name()));
        StringBuilder sb3 = new StringBuilder("");
        String hardwareType;
        // Tries checks in a fixed order and stops at the first match: cached endpointTag, watch
        // feature, pc feature, ro.build.characteristics containing tablet, UI mode type 4, the
        // fold feature, and finally Mobile.
        if (!TextUtils.isEmpty(CloudAppUtils.endpointTag)) {
            hardwareType = CloudAppUtils.endpointTag;
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            hardwareType = "Watch";
            CloudAppUtils.endpointTag = "Watch";
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            hardwareType = "";
            CloudAppUtils.endpointTag = "";
        } else {
            String str2;
            try {
                // SystemProperties is reached through reflection; any failure is logged and
                // treated as a null value, which falls through to the UI mode check.
                str2 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.characteristics"});
            } catch (Exception e) {
                AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getDeviceCategory padTag null error:" + e.getMessage());
                str2 = null;
            }
            if (!TextUtils.isEmpty(str2) && str2.contains("tablet")) {
                hardwareType = "";
                CloudAppUtils.endpointTag = "";
            } else if (4 == ((UiModeManager) this.context.getSystemService("uimode")).getCurrentModeType()) {
                hardwareType = "";
                CloudAppUtils.endpointTag = "";
            } else if (CloudAppUtils.isOplusFeatureSupported("oplus.hardware.type.fold")) {
                hardwareType = "foldPhone";
                CloudAppUtils.endpointTag = "foldPhone";
            } else {
                hardwareType = "Mobile";
                CloudAppUtils.endpointTag = "Mobile";
            }
        }
        // The builder starts empty, so the result is just hardwareType, URL-encoded; e.g.
        // foldPhone is sent unchanged.
        builder.a("X-Device-HardwareType", URLEncoder.encode(sb3.append(hardwareType).toString(), StandardCharsets.UTF_8.name()));
        StringBuilder sb4 = new StringBuilder("");
        PackageManager packageManager = this.context.getPackageManager();
        // The value is the text true or false, and is true if any of the large screen, tablet or
        // fold features is present; unlike the other device values it is never cached and is
        // re-read on every request.
        boolean hasSystemFeature = packageManager.hasSystemFeature("oplus.feature.largescreen");
        builder.a("X-Device-LSD", sb4.append(hasSystemFeature || CloudAppUtils.isOplusFeatureSupported("oplus.hardware.type.tablet") || CloudAppUtils.isOplusFeatureSupported("oplus.hardware.type.fold")).toString());
        String str5 = "";
        String country;
        // Region comes from regionTag if set, otherwise from persist.sys.oplus.region, then from a
        // second property key; a failure at either step is only logged and leaves regionTag as it
        // was.
        if (!TextUtils.isEmpty(CloudAppUtils.regionTag)) {
            country = CloudAppUtils.regionTag;
        } else {
            if (TextUtils.isEmpty(CloudAppUtils.regionTag)) {
                try {
                    CloudAppUtils.regionTag = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", ""});
                } catch (Exception e) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionUserSet error:" + e.getMessage());
                }
            }
            // The second key is tried only when the first lookup left regionTag empty, including
            // when it threw.
            if (TextUtils.isEmpty(CloudAppUtils.regionTag)) {
                String regionKey = AldaTorUtils.decodeString("");
                try {
                    CloudAppUtils.regionTag = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{regionKey, ""});
                } catch (Exception e) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionUserSet error2:" + e.getMessage());
                }
            }
            if ("".equalsIgnoreCase(CloudAppUtils.regionTag)) {
                CloudAppUtils.regionTag = "";
            }
            country = CloudAppUtils.regionTag;
        }
        builder.a("X-Context-Country", country);
        // The time zone is read fresh from Calendar on every request and never cached.
        builder.a("X-Context-TimeZone", Calendar.getInstance().getTimeZone().getID());
        // Region mark is resolved by trying five property keys in turn, each only while the result
        // is still empty, and logging each attempt; the final value is cached in accessTag even
        // when empty, so an empty result is retried on the next request.
        if (!TextUtils.isEmpty(CloudAppUtils.accessTag)) {
            str5 = CloudAppUtils.accessTag;
        } else {
            String str6;
            if (TextUtils.isEmpty("")) {
                try {
                    str6 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", ""});
                } catch (Exception e2) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionMark error1:" + e2.getMessage());
                    str6 = "";
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in 12.1:" + str6);
            } else {
                str6 = "";
            }
            if (TextUtils.isEmpty(str6)) {
                try {
                    str6 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.regionmark", ""});
                } catch (Exception e3) {
                    // On failure str6 keeps whatever the previous step left, so the chain simply
                    // continues to the next key.
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionMark error2:" + e3.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in pure:" + str6);
            }
            if (TextUtils.isEmpty(str6)) {
                String str7 = AldaTorUtils.decodeString("");
                try {
                    str6 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{str7, ""});
                } catch (Exception e4) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionMark error3:" + e4.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in notpure:" + str6);
            }
            if (TextUtils.isEmpty(str6)) {
                try {
                    str6 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.aftersale.region", ""});
                } catch (Exception e5) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionMark error4:" + e5.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersalePure:" + str6);
            }
            if (TextUtils.isEmpty(str6)) {
                String str8 = AldaTorUtils.decodeString("");
                try {
                    str6 = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{str8, ""});
                } catch (Exception e6) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getRegionMark error5:" + e6.getMessage());
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersaleNotPure:" + str6);
            }
            if (!"".equalsIgnoreCase(str6)) {
                str5 = str6;
            }
            CloudAppUtils.accessTag = str5;
        }
        builder.a("X-Context-MaskRegion", str5);
        // Locale.toString uses underscores, e.g. en_US, while X-LanguageTag further down uses the
        // hyphenated language tag form, e.g. en-US.
        builder.a("X-Context-Locale", Locale.getDefault().toString());
        StringBuilder sb5 = new StringBuilder("");
        String romVersion;
        // ROM version comes from sessionTag, then ro.build.version.oplusrom, then a second key
        // read the same way; the single-argument get is used here, unlike the region lookups that
        // pass a default.
        if (!TextUtils.isEmpty(CloudAppUtils.sessionTag)) {
            romVersion = CloudAppUtils.sessionTag;
        } else {
            if (TextUtils.isEmpty(CloudAppUtils.sessionTag)) {
                try {
                    CloudAppUtils.sessionTag = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.version.oplusrom"});
                } catch (Exception e7) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOplusOsRomVersion error1:" + e7.getMessage());
                }
            }
            if (TextUtils.isEmpty(CloudAppUtils.sessionTag)) {
                String str9 = AldaTorUtils.decodeString("");
                try {
                    CloudAppUtils.sessionTag = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{str9});
                } catch (Exception e8) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOplusOsRomVersion error2:" + e8.getMessage());
                }
            }
            // May still be null if both reflective calls failed; the StringBuilder below then
            // appends the text null.
            romVersion = CloudAppUtils.sessionTag;
        }
        builder.a("", URLEncoder.encode(sb5.append(romVersion).toString(), StandardCharsets.UTF_8.name()));
        builder.a("", Build.VERSION.RELEASE);
        // SDK_INT is sent as a number string, e.g. 34, alongside the vendor OS version code from
        // CloudAppUtils and the build timestamp in milliseconds.
        builder.a("X-Sys-AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        builder.a("X-Sys-OsVersionCode", "" + CloudAppUtils.getOplusOsVersionCode());
        builder.a("X-Sys-OsBuildTime", "" + Build.TIME);
        StringBuilder sb7 = new StringBuilder("");
        String productName;
        // Product name is cached in hostName after one reflective read of ro.product.name; a
        // failed read leaves the cache empty and is retried next request.
        if (!TextUtils.isEmpty(CloudAppUtils.hostName)) {
            productName = CloudAppUtils.hostName;
        } else {
            try {
                CloudAppUtils.hostName = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.product.name"});
            } catch (Exception e9) {
                AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOsProductName error:" + e9.getMessage());
            }
            productName = CloudAppUtils.hostName;
        }
        builder.a("", URLEncoder.encode(sb7.append(productName).toString(), StandardCharsets.UTF_8.name()));
        StringBuilder sb8 = new StringBuilder("");
        String otaVersion;
        // OTA version is cached in cloudToken the same way as the product name.
        if (!TextUtils.isEmpty(CloudAppUtils.cloudToken)) {
            otaVersion = CloudAppUtils.cloudToken;
        } else {
            try {
                CloudAppUtils.cloudToken = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.version.ota"});
            } catch (Exception e10) {
                AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getOsOtaVersion error:" + e10.getMessage());
            }
            otaVersion = CloudAppUtils.cloudToken;
        }
        builder.a("X-Sys-Rotaver", URLEncoder.encode(sb8.append(otaVersion).toString(), StandardCharsets.UTF_8.name()));
        // Resolves the account content provider authority; when no app provides it, the
        // StringBuilder appends null and the value sent is the text null.
        ProviderInfo accountProvider = this.context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        builder.a("X-App-AcPackage", new StringBuilder("").append(accountProvider != null ? accountProvider.packageName : null).toString());
        StringBuilder sb9 = new StringBuilder("");
        // The provider is resolved a second time to get the package whose versionCode is read.
        ProviderInfo resolveContentProvider = this.context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        String str10 = resolveContentProvider != null ? resolveContentProvider.packageName : null;
        // Stays 0 when the provider is missing, the package lookup throws, or getPackageInfo
        // returns null, so X-App-AcVersion is 0 in all those cases.
        int i = 0;
        if (TextUtils.isEmpty(str10)) {
            Log.e("AcDeviceInfoUtil", "accountAppPkgName is empty");
        } else {
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(str10, 0);
                if (packageInfo != null) {
                    i = packageInfo.versionCode;
                }
            } catch (Exception e11) {
                Log.e("AcDeviceInfoUtil", e11.getMessage());
            }
        }
        builder.a("X-App-AcVersion", sb9.append(i).toString());
        // Sent as true or false from the static flag.
        builder.a("X-App-OverseaClient", "" + overseaClient);
        String hostPackage;
        // Host package is taken from the application context once and cached in deviceLanguageTag.
        if (!TextUtils.isEmpty(CloudAppUtils.deviceLanguageTag)) {
            hostPackage = CloudAppUtils.deviceLanguageTag;
        } else {
            hostPackage = this.context.getApplicationContext().getApplicationInfo().packageName;
            CloudAppUtils.deviceLanguageTag = hostPackage;
        }
        builder.a("X-App-HostPackage", hostPackage);
        String hostVersion;
        // Host versionCode is cached in oplusFeatureCache; a NameNotFoundException stores the
        // empty string, which fails the isEmpty check next time and triggers another lookup.
        if (!TextUtils.isEmpty(CloudAppUtils.oplusFeatureCache)) {
            hostVersion = CloudAppUtils.oplusFeatureCache;
        } else {
            String packageName = this.context.getPackageName();
            PackageManager packageManager2 = this.context.getPackageManager();
            try {
                hostVersion = String.valueOf(packageManager2.getPackageInfo(packageName, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e12) {
                Log.e("AcDeviceInfoUtil", e12.getMessage());
                hostVersion = "";
            }
            CloudAppUtils.oplusFeatureCache = hostVersion;
        }
        builder.a("X-App-HostVersion", hostVersion);
        String foldMode;
        // Read from Settings.Global on every request; a missing setting (null) or any exception
        // both end up as an empty value.
        try {
            foldMode = Settings.Global.getString(this.context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            Log.e("AcDeviceInfoUtil", e.getMessage());
            foldMode = null;
        }
        builder.a("X-App-FoldMode", foldMode == null ? "" : foldMode);
        StringBuilder sb12 = new StringBuilder("");
        String str11;
        // Device name is obtained by reflectively calling getDeviceName(Context) on
        // com.oplus.os.OplusBuild, then on a second class name if the first attempt left the cache
        // empty; the result is cached in channelCache.
        if (!TextUtils.isEmpty(CloudAppUtils.channelCache)) {
            str11 = CloudAppUtils.channelCache;
        } else {
            if (TextUtils.isEmpty(CloudAppUtils.channelCache)) {
                try {
                    CloudAppUtils.channelCache = (String) DigestUtil.invokeStaticMethod("com.oplus.os.OplusBuild", "getDeviceName", new Class[]{Context.class}, new Object[]{this.context});
                } catch (Exception e13) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getDeviceName error1:" + e13.getMessage());
                }
            }
            if (TextUtils.isEmpty(CloudAppUtils.channelCache)) {
                String buildClassName = AldaTorUtils.decodeString("");
                try {
                    CloudAppUtils.channelCache = (String) DigestUtil.invokeStaticMethod(buildClassName, "getDeviceName", new Class[]{Context.class}, new Object[]{this.context});
                } catch (Exception e14) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getDeviceName error2:" + e14.getMessage());
                }
            }
            str11 = CloudAppUtils.channelCache;
        }
        builder.a("X-Safety-DeviceName", URLEncoder.encode(sb12.append(str11).toString(), StandardCharsets.UTF_8.name()));
        StringBuilder sb13 = new StringBuilder("");
        String str12;
        // Market name is read from ro.vendor.oplus.market.name, then from a second key, and cached
        // in deviceRegionCache.
        if (!TextUtils.isEmpty(CloudAppUtils.deviceRegionCache)) {
            str12 = CloudAppUtils.deviceRegionCache;
        } else {
            if (TextUtils.isEmpty(CloudAppUtils.deviceRegionCache)) {
                try {
                    CloudAppUtils.deviceRegionCache = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});
                } catch (Exception e15) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getPhoneMarketName error1:" + e15.getMessage());
                }
            }
            if (TextUtils.isEmpty(CloudAppUtils.deviceRegionCache)) {
                String marketNameKey = AldaTorUtils.decodeString("");
                try {
                    CloudAppUtils.deviceRegionCache = (String) DigestUtil.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{marketNameKey});
                } catch (Exception e16) {
                    AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getPhoneMarketName error2:" + e16.getMessage());
                }
            }
            str12 = CloudAppUtils.deviceRegionCache;
        }
        builder.a("X-Safety-MarketName", URLEncoder.encode(sb13.append(str12).toString(), StandardCharsets.UTF_8.name()));
        // Looks up an AcNeedEncrypt annotation for the request; when none is found the envelope
        // version is the empty string.
        AcNeedEncrypt encrypt = (AcNeedEncrypt) CloudAppUtils.isValidName(request, AcNeedEncrypt.class);
        builder.a("X-Envelope-Version", encrypt != null ? encrypt.version() : "");
        builder.a("X-Sign-Key", appKey);
        builder.a("X-App-AcAppKey", appKey);
        builder.a("X-Sign-Algorithm", "HMAC1_SK");
        // One timestamp feeds both X-RequestTime and the seed that is signed, so the two always
        // describe the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        builder.a("X-RequestTime", "" + currentTimeMillis);
        StringBuilder stringBuilder2 = new StringBuilder("");
        String requestSeed = StringUtils.buildRequestSeed("", currentTimeMillis);
        // TreeMap orders keys by natural String order, giving requestBody, requestTime,
        // signAlgorithm regardless of the order of the puts, which keeps the joined sign content
        // stable.
        TreeMap treeMap = new TreeMap<>();
        treeMap.put("signAlgorithm", "HMAC1_SK");
        k0_2 body = request.e;
        byte[] bodyBytes;
        // The body is serialized into a Buffer2 and read back as bytes; a null body or an
        // IOException while writing leaves bodyBytes null, and the digest entry is then the empty
        // string.
        if (body != null) {
            try {
                Buffer2 buffer = new Buffer2();
                body.writeTo(buffer);
                bodyBytes = buffer.readByteArray();
            } catch (IOException e) {
                Log.e("AcIntercept.AcHeader", "calculateBodyMd5 Exception " + e.getMessage());
                bodyBytes = null;
            }
        } else {
            bodyBytes = null;
        }
        String str13;
        if (bodyBytes != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("");
                digest.update(bodyBytes);
                byte[] hash = digest.digest();
                StringBuilder hex = new StringBuilder("");
                // Each signed byte is mapped to 0 to 255 and written as two lowercase hex digits;
                // e.g. byte -1 becomes 255 and then ff, and byte 10 becomes 0a after the zero pad.
                for (int j = 0; j < hash.length; j++) {
                    int value = hash[j];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        hex.append("0");
                    }
                    hex.append(Integer.toHexString(value));
                }
                str13 = hex.toString();
            } catch (NoSuchAlgorithmException e) {
                AldaTorUtils.logErrorDebug("AcIntercept.MD5", "calcMd5 fail, " + e.getMessage());
                str13 = "";
            }
            Log.i("AcIntercept.AcHeader", "calculate  bytes.length:" + bodyBytes.length + "" + str13);
        } else {
            Log.e("AcIntercept.AcHeader", "calculateBodyMd5 readByteArray empty");
            str13 = "";
        }
        // The digest and the time seed go into the map next to the algorithm name before the map
        // is joined.
        treeMap.put("requestBody", str13);
        treeMap.put("requestTime", requestSeed);
        // Map entries pass through EntryValuePredicate and EntryStringFunction, are joined with an
        // ampersand in key order, passed through StringUtils.encodeToBuilder, and finally have
        // appKey appended.
        String signContent = StringUtils.encodeToBuilder((String) treeMap.entrySet().stream().filter(new EntryValuePredicate(1)).map(new EntryStringFunction(2)).collect(Collectors.joining("&"))).append(appKey).toString();
        String str14 = secretKey;
        String str15;
        // HMAC-SHA1 over the UTF-8 sign content, keyed by secretKey in UTF-8, then Base64 encoded;
        // any failure yields an empty signature rather than aborting the request.
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(str14.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
            Mac instance = Mac.getInstance("HmacSHA1");
            instance.init(secretKeySpec);
            str15 = Base64.encodeToString(instance.doFinal(signContent.getBytes(StandardCharsets.UTF_8)), 2);
        } catch (Exception e17) {
            Log.e("AcIntercept.AcHeader", "hmacSHA1Encrypt Exception " + e17.getMessage());
            str15 = "";
        }
        builder.a("X-Sign", stringBuilder2.append(str15).toString());
        builder.a("X-LanguageTag", "" + Locale.getDefault().toLanguageTag());
        StringBuilder sb16 = new StringBuilder("");
        // The starting value depends on overseaClient and is kept when the resource lookup finds
        // nothing.
        String language = overseaClient ? "" : "";
        // For OS version codes of 24 and above, the language comes from the language_values_exam
        // string in the oplus package; an exception falls back to
        // CloudAppUtils.getDeviceLanguageCountry, which older versions always use.
        if (CloudAppUtils.getOplusOsVersionCode() >= 24) {
            try {
                int identifier = this.context.getResources().getIdentifier("language_values_exam", "string", "oplus");
                if (-1 != identifier) {
                    language = this.context.getResources().getString(identifier);
                }
            } catch (Exception e19) {
                AldaTorUtils.logErrorDebug("AcDeviceInfoUtil", "getResource Error:" + e19.getMessage());
                language = CloudAppUtils.getDeviceLanguageCountry();
            }
        } else {
            language = CloudAppUtils.getDeviceLanguageCountry();
        }
        builder.a("Accept-Language", sb16.append(language).toString());
        // Proceeds exactly once with the rebuilt request and returns the downstream response
        // unchanged.
        return realChain.proceed(builder.b());
    }
}
