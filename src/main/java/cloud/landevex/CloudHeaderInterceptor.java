/*
 * Adds the CLOUD-KIT header set to each outgoing OkHttp request that AldaTorUtils does not
 * exclude. These cover device, app, account and id details, a timestamp and nonce, the switch
 * state and a CLOUD-KIT-SIGN value. buildSignature makes that value with HMAC-SHA1 keyed by the
 * app secret, over sorted parameters: app id, package id, the second path segment, an MD5 of the
 * body's leading bytes, and the same timestamp sent in CLOUD-KIT-TIMESTAMP. The static fields
 * forceAllow, processState, initTime and schrValue are shared by all instances and read on every
 * request, so a change made elsewhere shows up on the next call.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import app.cloud.util.CloudAppContext;
import app.common.CoreUtils;
import app.config.SwitchConfig;
import app.config.SwitchRegistry;
import app.cursor.CloudUtils;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sink.LimitedBufferSink;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CloudHeaderInterceptor implements Interceptor {
    /**
     * Process-wide switch that is ORed with the request's CloudForceAllow annotation into
     * CLOUD-KIT-FORCE-ALLOW; volatile so a write on another thread is seen by the next intercept.
     */
    public static volatile boolean forceAllow;
    /**
     * Sent as CLOUD-KIT-PROCSTATE through string concatenation, so the default 0 goes out as "0".
     */
    public static int processState;
    /**
     * Sent as CLOUD-KIT-INIT-TIME; stays "0" in the header until something assigns it.
     */
    public static long initTime = 0;
    /**
     * Sent verbatim as CLOUD-KIT-SCHR on every request; volatile so updates from another thread
     * are picked up.
     */
    public static volatile String schrValue = "";
    /**
     * Holds the application context rather than the one passed in, so the interceptor does not
     * keep an Activity alive; it is used for version, region, package and id lookups.
     */
    public final Context appContext;

    public CloudHeaderInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns a Base64 HMAC-SHA1 signature, or an empty string when the path is too short or
     * signing throws. requestTime must be the exact value sent in CLOUD-KIT-TIMESTAMP, or the
     * signature will not match what the server recomputes.
     */
    public static String buildSignature(Request request, String requestTime) {
        List<String> segments = request.url().pathSegments();
        String signature = "";
        // Example: a path of "/notes" has one segment, so no signature is built and the header
        // carries an empty value.
        if (segments.size() < 2) {
            CloudLog.debug("Interceptor.CloudHeader", "singStr is empty ! pathSegments < 2");
            return "";
        }
        // Example: for "/api/notes/sync" the segments are ["api","notes","sync"], so resourceId is
        // "notes".
        String resourceId = segments.get(1);
        String appId = CloudAppContext.cloudConfig.getAppId();
        String appPkgId = CloudAppContext.cloudConfig.getAppPkgId();
        // TreeMap sorts the keys, so the sign string always lists appId, appPkgId, requestBody,
        // requestTime, resourceId, signAlgorithm in that order, whatever the insertion order.
        TreeMap signParams = new TreeMap();
        signParams.put("appId", appId);
        signParams.put("appPkgId", appPkgId);
        signParams.put("signAlgorithm", "HMAC1_SK");
        signParams.put("resourceId", resourceId);
        RequestBody body = request.body();
        boolean isCloudBody = body instanceof ICloudRequestBody;
        // Cloud bodies are switched into head-writing mode with a 1024 length only for the hashing
        // write below.
        if (isCloudBody) {
            ICloudRequestBody iCloudRequestBody = (ICloudRequestBody) body;
            iCloudRequestBody.setWriteForHead(true);
            iCloudRequestBody.setWriteLengthForHead(1024);
        }
        byte[] bodyBytes = null;
        if (body != null) {
            try {
                // Only the first 1024 bytes are hashed.
                LimitedBufferSink limitedBufferSink = new LimitedBufferSink();
                body.writeTo(limitedBufferSink);
                bodyBytes = limitedBufferSink.buffer.readByteArray();
                limitedBufferSink.close();
            } catch (IOException e) {
                CloudLog.error("Interceptor.CloudHeader", "calculateBodyMd5 Exception " + e.getMessage());
            }
        }
        // Head mode is switched back off even after an IOException, because that exception is
        // caught above.
        if (isCloudBody) {
            ((ICloudRequestBody) body).setWriteForHead(false);
        }
        // With no body, or after a failed read, an empty string stands in for the MD5 and signing
        // still goes ahead.
        String bodyMd5 = bodyBytes != null ? CloudMD5Utils.calcMd5(bodyBytes) : "";
        if (bodyBytes != null) {
            CloudLog.info("Interceptor.CloudHeader", "calculate  bytes.length:" + bodyBytes.length + ", md5:" + bodyMd5);
        } else {
            CloudLog.error("Interceptor.CloudHeader", "calculateBodyMd5 readByteArray empty");
        }
        signParams.put("requestBody", bodyMd5);
        signParams.put("requestTime", requestTime);
        // The sorted entries pass through EntryValuePredicate and EntryStringFunction, are joined
        // with "&", and the app key is appended with no separator.
        String signSource = new StringBuilder((String) signParams.entrySet().stream().filter(new EntryValuePredicate(0)).map(new EntryStringFunction(0)).collect(Collectors.joining("&"))).append(CloudAppContext.cloudConfig.getAppKey()).toString();
        String appSecretKey = CloudAppContext.cloudConfig.getAppSecretKey();
        try {
            // Any exception here, including one from a null secret key, is logged, and the method
            // returns the empty signature.
            byte[] keyBytes = appSecretKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            // NO_WRAP keeps the Base64 output on one line, which a header value needs.
            signature = Base64.encodeToString(mac.doFinal(signSource.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            CoreUtils.logError(e, new StringBuilder("hmacSHA1Encrypt Exception "), "Interceptor.CloudHeader");
        }
        return signature;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            // Excluded requests pass on unchanged, with no headers and no signature.
            if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
                return chain.proceed(chain.request());
            }
            Request request = chain.request();
            Request.Builder builder = new Request.Builder(request);
            // The timestamp is taken once and used both for CLOUD-KIT-TIMESTAMP and inside the
            // signature, so the two always agree.
            String timestamp = String.valueOf(TimestampUtil.currentTime());
            CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
            CloudForceAllow cloudForceAllow = CloudInterceptorUtils.getAnnotation(request, CloudForceAllow.class);
            // Without a CloudNeedEncrypt annotation the envelope header is "v1".
            String envelope = cloudNeedEncrypt != null ? cloudNeedEncrypt.version() : "v1";
            boolean allowedByAnnotation = cloudForceAllow != null ? cloudForceAllow.value() : false;
            builder.header("CLOUD-KIT-OS-VERSION", CloudDeviceInfoUtil.getOsRomVersion());
            builder.header("CLOUD-KIT-OTA-VERSION", CloudDeviceInfoUtil.getOsOtaVersion());
            builder.header("CLOUD-KIT-INIT-TIME", "" + initTime);
            builder.header("CLOUD-KIT-TIMESTAMP", timestamp);
            // A fresh nonce in the range 0 to 99,999,999 is drawn for each request.
            builder.header("CLOUD-KIT-NONCE", String.valueOf(new SecureRandom().nextInt(100000000)));
            builder.header("CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getAldaTorVersionName());
            builder.header("CLOUD-KIT-APP-VERSIONNAME", CloudDeviceInfoUtil.getIntegrationAppVersionName(this.appContext));
            builder.header("CLOUD-KIT-APP-VERSION", CloudDeviceInfoUtil.getIntegrationAppVersionCode(this.appContext));
            // Values that may hold spaces or non-ASCII text are URL-encoded, because OkHttp
            // rejects such characters in header values; for example a space becomes "+".
            builder.header("CLOUD-KIT-MODEL", URLEncoder.encode(CloudDeviceInfoUtil.getDeviceName(), StandardCharsets.UTF_8.name()));
            builder.header("CLOUD-KIT-BUILD-MODEL", CloudDeviceInfoUtil.getDeviceModel());
            builder.header("CLOUD-KIT-REGION", CloudDeviceInfoUtil.getDeviceRegionMark(this.appContext));
            builder.header("CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
            builder.header("CLOUD-KIT-LANGUAGE", CloudDeviceInfoUtil.getDeviceLocaleLanguage());
            builder.header("CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
            builder.header("CLOUD-KIT-APP-PACKAGE", CloudDeviceInfoUtil.getIntegratedAppPackagename(this.appContext));
            builder.header("CLOUD-KIT-STDID-GUID", CloudUtils.getGuid(this.appContext));
            builder.header("CLOUD-KIT-STDID-OUID", CloudUtils.getOuid(this.appContext));
            builder.header("CLOUD-KIT-STDID-DUID", CloudUtils.getDeviceId(this.appContext));
            // Android gives each user a block of 100000 uids, so dividing gives the user number;
            // for example uid 1010123 becomes 10.
            builder.header("CLOUD-KIT-OS-UID", String.valueOf(android.os.Process.myUid() / 100000));
            CloudAccount accountInfo = CloudAccountManager.getInstance().getAccountInfo();
            builder.header("CLOUD-KIT-TOKEN", accountInfo.token);
            String switchState = null;
            // Device id, brand and country have no source, so these headers are never added.
            if (!TextUtils.isEmpty(null)) {
                builder.header("CLOUD-KIT-ID-DEVICEID", null);
            }
            if (!TextUtils.isEmpty(null)) {
                builder.header("CLOUD-KIT-ID-BRAND", null);
            }
            if (!TextUtils.isEmpty(null)) {
                builder.header("CLOUD-KIT-ID-COUNTRY", null);
            }
            // The user id header is added only when the account has a non-empty userId.
            if (!TextUtils.isEmpty(accountInfo.userId)) {
                builder.header("CLOUD-KIT-ID-UID", accountInfo.userId);
            }
            builder.header("CLOUD-KIT-SCHR", schrValue);
            builder.header("CLOUD-KIT-APP-ID", CloudAppContext.cloudConfig.getAppId());
            builder.header("CLOUD-KIT-APP-PKGID", CloudAppContext.cloudConfig.getAppPkgId());
            builder.header("CLOUD-KIT-SIGN-ALGORITHM", "HMAC1_SK");
            // The signature is computed from the original request, so none of the headers added
            // here are part of it; only the path, body and timestamp are.
            builder.header("CLOUD-KIT-SIGN", buildSignature(request, timestamp));
            builder.header("CLOUD-KIT-ENVELOPE", envelope);
            builder.header("CLOUD-KIT-FORCE-ALLOW", "" + (allowedByAnnotation || forceAllow));
            builder.header("CLOUD-KIT-ANDROID-OS", CloudDeviceInfoUtil.getAndroidVersion());
            // The network state is detected once, lazily, and then follows the network callbacks.
            builder.header("CLOUD-KIT-NETSTATE", "" + CloudNetStateUtil.getLazyNetworkState(CloudAppContext.appContext));
            builder.header("CLOUD-KIT-PROCSTATE", "" + processState);
            builder.header("CLOUD-KIT-APP-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getIntegratedAppName(this.appContext), StandardCharsets.UTF_8.name()));
            builder.header("CLOUD-KIT-OTA-ROM-ID", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayId(), StandardCharsets.UTF_8.name()));
            builder.header("CLOUD-KIT-OTA-ROM-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayOTA(), StandardCharsets.UTF_8.name()));
            // The switch map goes into CLOUD-KIT-SWITCH-STATE as Base64-encoded Gson JSON; a
            // missing config or an empty map leaves json null.
            SwitchConfig switchConfig = SwitchRegistry.defaultHolder.getConfig();
            ArrayMap switchMap;
            String json;
            if (switchConfig != null && (switchMap = switchConfig.getSwitchMap()) != null && !switchMap.isEmpty()) {
                json = new Gson().toJson(switchMap);
            } else {
                json = null;
            }
            CloudLog.info("Interceptor.CloudHeader", "switchJson:" + json);
            if (TextUtils.isEmpty(json)) {
                switchState = json;
            } else {
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android; if
                    // encoding fails, switchState stays null and the header is skipped.
                    switchState = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                } catch (Throwable th) {
                    CloudLog.error("Interceptor.CloudHeader", "encodeToString:" + th.getMessage());
                }
            }
            if (!TextUtils.isEmpty(switchState)) {
                builder.header("CLOUD-KIT-SWITCH-STATE", switchState);
            }
            return chain.proceed(builder.build());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
