/*
 * Builds the full header set for each call: device, app, identity, account and state values, then
 * a signature from getAldaTorSign. The signature text joins appId, appPkgId, signAlgorithm,
 * resourceId (path segment 1), an MD5 of the body and the request time in sorted key order. For
 * HMAC1_SK the app key is appended, and the text is HMAC-SHA1 signed with the app secret key. The
 * one requestTime string goes into both the TIMESTAMP header and the signed text, so the two
 * always agree. calculateBodyMd5 switches ICloudRequestBody bodies into head-write mode around the
 * body read.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.content.Context;
import android.util.Base64;

import app.cursor.CloudUtils;
import cloud.landevex.TimestampUtil;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import sink.LimitedBufferSink;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the AldaTor headers and the request signature to every call. The static fields are set
 * elsewhere and are read again on each request, so a change shows up on the next call.
 */
public class CloudHeaderInterceptor implements Interceptor {
    private static final String TAG = "Interceptor.CloudHeader";
    public static final String KEY_HEADER_KIT_TOKEN = "CLOUD-KIT-TOKEN";
    public static final String KEY_HEADER_KIT_SCHR = "CLOUD-KIT-SCHR";
    public static final String KEY_HEADER_KIT_SIGN = "CLOUD-KIT-SIGN";
    public static final String KEY_HEADER_KIT_TIMESTAMP = "CLOUD-KIT-TIMESTAMP";
    public static final String SIGN_ALGORITHM = "HMAC1_SK";
    private Context mContext;
    /**
     * Sent as CLOUD-KIT-INIT-TIME; reads 0 until setAppStartTime is called.
     */
    private static long APP_START_TIME;
    /**
     * Process-wide flag ORed with the per-request CloudForceAllow value, so either one alone makes
     * CLOUD-KIT-FORCE-ALLOW true.
     */
    private static volatile boolean FORCE_ALLOW_MARK;

    /**
     * Sent verbatim as CLOUD-KIT-SCHR; stays empty until setKitSchr stores a value.
     */
    private volatile static String KIT_SCHR = "";

    public static final int CLOUD_APP_FOREGROUND = 1;
    public static final int CLOUD_APP_BACKGROUND = 2;

    /**
     * Sent as CLOUD-KIT-PROCSTATE. It is meant to hold CLOUD_APP_FOREGROUND or
     * CLOUD_APP_BACKGROUND, but any int passes through unchanged. It reads 0 before
     * setAppLifecycleState is first called.
     */
    private static int APP_LIFECYCLE_STATE;


    public CloudHeaderInterceptor(Context context) {
        // Only the application context is kept, so the interceptor does not hold the shorter-lived
        // context passed in.
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originRequest = chain.request();

        Request.Builder builder = originRequest.newBuilder();

        // Taken once and reused for the TIMESTAMP header and for getAldaTorSign, so both carry the
        // same millisecond value.
        long curTimeInMillis = TimestampUtil.currentTime();

        String requestTime = String.valueOf(curTimeInMillis);

        CloudNeedEncrypt needEncryptAnnotation =
                CloudInterceptorUtils.getAnnotation(originRequest, CloudNeedEncrypt.class);
        CloudForceAllow forceAllowAnnotation =
                CloudInterceptorUtils.getAnnotation(originRequest, CloudForceAllow.class);

        // Requests without CloudNeedEncrypt send envelope v1.
        String envelopeVersion = "v1";
        if (needEncryptAnnotation != null) {
            envelopeVersion = needEncryptAnnotation.version();
        }


        boolean forceAllow = false;
        if (forceAllowAnnotation != null) {
            forceAllow = forceAllowAnnotation.value();
        }

        builder.addHeader("CLOUD-KIT-OS-VERSION", CloudDeviceInfoUtil.getOsRomVersion());
        builder.addHeader("CLOUD-KIT-OTA-VERSION", CloudDeviceInfoUtil.getOsOtaVersion());

        builder.addHeader("CLOUD-KIT-INIT-TIME", getAppStartTime() + "");

        builder.addHeader("CLOUD-KIT-TIMESTAMP", requestTime);
        // Random int from 0 to 99,999,999, sent as decimal text without zero padding.
        builder.addHeader("CLOUD-KIT-NONCE", String.valueOf(new SecureRandom().nextInt(100000000)));

        builder.addHeader("CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getAldaTorVersionName());
        builder.addHeader("CLOUD-KIT-APP-VERSIONNAME", CloudDeviceInfoUtil.getIntegrationAppVersionName(mContext));
        builder.addHeader("CLOUD-KIT-APP-VERSION", CloudDeviceInfoUtil.getIntegrationAppVersionCode(mContext));
        // OkHttp rejects header values containing control or non-ASCII characters, so free-text
        // device, app and ROM names are URL-encoded first.
        builder.addHeader("CLOUD-KIT-MODEL", URLEncoder.encode(CloudDeviceInfoUtil.getDeviceName(), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-BUILD-MODEL", CloudDeviceInfoUtil.getDeviceModel());
        builder.addHeader("CLOUD-KIT-REGION", CloudDeviceInfoUtil.getDeviceRegionMark(mContext));
        builder.addHeader("CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
        builder.addHeader("CLOUD-KIT-LANGUAGE", CloudDeviceInfoUtil.getDeviceLocaleLanguage());
        builder.addHeader("CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
        builder.addHeader("CLOUD-KIT-APP-PACKAGE", CloudDeviceInfoUtil.getIntegratedAppPackagename(mContext));

        builder.addHeader("CLOUD-KIT-STDID-GUID", CloudUtils.getGuid(mContext));
        builder.addHeader("CLOUD-KIT-STDID-OUID", CloudUtils.getOuid(mContext));
        builder.addHeader("CLOUD-KIT-STDID-DUID", CloudUtils.getDeviceId(mContext));

        //Account

        builder.addHeader(KEY_HEADER_KIT_TOKEN, CloudAccountManager.getInstance().getAccountInfo().token);

        builder.addHeader(KEY_HEADER_KIT_SCHR, KIT_SCHR);

        builder.addHeader("CLOUD-KIT-APP-ID", CloudAppContext.getCloudConfig().getAppId());
        builder.addHeader("CLOUD-KIT-APP-PKGID", CloudAppContext.getCloudConfig().getAppPkgId());
        builder.addHeader("CLOUD-KIT-SIGN-ALGORITHM", SIGN_ALGORITHM);
        // The signature is computed from the original request, so only its body and path segment 1
        // feed it; none of the headers added here are signed.
        builder.addHeader("CLOUD-KIT-SIGN", getAldaTorSign(originRequest, SIGN_ALGORITHM, requestTime));

        builder.addHeader("CLOUD-KIT-ENVELOPE", envelopeVersion);
        // 强制请求
        builder.addHeader("CLOUD-KIT-FORCE-ALLOW", "" + (forceAllow || isForceAllowMark()));

        builder.addHeader("CLOUD-KIT-ANDROID-OS", CloudDeviceInfoUtil.getAndroidVersion());

        builder.addHeader("CLOUD-KIT-NETSTATE", "" + CloudNetStateUtil.getLazyNetworkState(CloudAppContext.getAppContext()));
        builder.addHeader("CLOUD-KIT-PROCSTATE", "" + APP_LIFECYCLE_STATE);
        builder.addHeader("CLOUD-KIT-APP-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getIntegratedAppName(mContext),
                StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-ID", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayId(),
                StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayOTA(),
                StandardCharsets.UTF_8.name()));

        Response response = chain.proceed(builder.build());

        return response;
    }

    /**
     * Returns "" when the path has fewer than two segments. Example: appId A, appPkgId P,
     * resourceId r, body MD5 m and time t give
     * appId=A&appPkgId=P&requestBody=m&requestTime=t&resourceId=r&signAlgorithm=HMAC1_SK. TreeMap
     * sorts the keys alphabetically, and for HMAC1_SK the app key is then appended with no
     * separator before signing.
     */
    public static String getAldaTorSign(Request originRequest, String signAlgorithmStr, String requestTime) {
        List<String> pathSegments = originRequest.url().pathSegments();
        if (pathSegments.size() < 2) {
            AldaTorLogUtil.d(TAG, "singStr is empty ! pathSegments < 2");
            return "";
        }
        String resourceId = pathSegments.get(1);
        String appId = CloudAppContext.getCloudConfig().getAppId();
        String appPkgId = CloudAppContext.getCloudConfig().getAppPkgId();
        TreeMap<String, String> headerMap = new TreeMap<>();
        headerMap.put("appId", appId);
        headerMap.put("appPkgId", appPkgId);
        headerMap.put("signAlgorithm", signAlgorithmStr);
        headerMap.put("resourceId", resourceId);
        headerMap.put("requestBody", calculateBodyMd5(originRequest.body()));
        headerMap.put("requestTime", requestTime);

        // Entries with a null value, such as a missing appId, are dropped together with their key
        // rather than written as "null".
        String singStr = headerMap.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining("&"));

        AldaTorLogUtil.d(TAG, "singStr is:" + singStr);
        // The check ignores case, so "hmac1_sk" also gets the app key appended; any other
        // algorithm string is signed without it.
        if (SIGN_ALGORITHM.equalsIgnoreCase(signAlgorithmStr)) {
            singStr += CloudAppContext.getCloudConfig().getAppKey();
        }
        return hmacSHA1Encrypt(singStr, CloudAppContext.getCloudConfig().getAppSecretKey());
    }

    //  Base 64
    private static String hmacSHA1Encrypt(String encryptText, String encryptKey) {

        // Any exception, including a null key or text, is logged and the method returns an empty
        // string instead of throwing.
        try {
            byte[] data = encryptKey.getBytes(StandardCharsets.UTF_8);
            //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");
            //生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            //用给定密钥初始化 Mac 对象
            mac.init(secretKey);
            byte[] text = encryptText.getBytes(StandardCharsets.UTF_8);
            byte[] signData = mac.doFinal(text);

            // NO_WRAP keeps the result on one line: a 20-byte HMAC-SHA1 becomes 28 Base64
            // characters.
            return new String(Base64.encodeToString(signData, Base64.NO_WRAP));
        } catch (Exception ex) {
            AldaTorLogUtil.e(TAG, "hmacSHA1Encrypt Exception " + ex.getMessage());
        }
        return "";
    }

    /**
     * Returns the MD5 of whatever bytes the body writes into the sink, or "" when the body is null
     * or writeTo throws an IOException.
     */
    private static String calculateBodyMd5(RequestBody requestBody) {

        byte[] bytes = null;

        boolean isCloudRequestBody = (requestBody instanceof ICloudRequestBody);

        if (isCloudRequestBody){
            ICloudRequestBody cloudRequestBody = (ICloudRequestBody) requestBody;
            // ICloudRequestBody bodies are put into head-write mode with length 1024 before
            // writing. The reset below sits outside the try, so head mode is switched off again
            // after an IOException as well.
            cloudRequestBody.setWriteForHead(true);
            cloudRequestBody.setWriteLengthForHead(1024);
        }

        if (requestBody != null) {
            try {
                LimitedBufferSink sink = new LimitedBufferSink();
                requestBody.writeTo(sink);
                bytes = sink.buffer.readByteArray();
                sink.close();
            } catch (IOException ex) {
                AldaTorLogUtil.e(TAG, "calculateBodyMd5 Exception " + ex.getMessage());
            }
        }

        if (isCloudRequestBody){
            ICloudRequestBody cloudRequestBody = (ICloudRequestBody) requestBody;
            cloudRequestBody.setWriteForHead(false);
        }
        if (bytes != null) {
            String md5 = CloudMD5Utils.calcMd5(bytes);
            AldaTorLogUtil.i(TAG,"calculate  bytes.length:"+bytes.length+", md5:"+md5);
            return md5;
        } else {
            AldaTorLogUtil.e(TAG, "calculateBodyMd5 readByteArray empty");
            return "";
        }
    }


    /**
     * No check is made; any value, including 0 or a negative one, is sent as its decimal text.
     */
    public static void setAppStartTime(long appStartTime) {
        APP_START_TIME = appStartTime;
    }

    public static long getAppStartTime() {
        return APP_START_TIME;
    }


    public static void setForceAllowMark(boolean forceAllowMark) {
        FORCE_ALLOW_MARK = forceAllowMark;
    }

    public static boolean isForceAllowMark() {
        return FORCE_ALLOW_MARK;
    }

    /**
     * Must not be null, since every later request passes this value to addHeader and OkHttp throws
     * on a null header value.
     */
    public static void setKitSchr(String kitSchr) {
        KIT_SCHR = kitSchr;
    }

    public static String getKitSchr() {
        return KIT_SCHR;
    }

    public static void setAppLifecycleState(int state) {
        APP_LIFECYCLE_STATE = state;
    }
}
