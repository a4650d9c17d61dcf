/*
 * Builds the key-value maps that describe account requests and responses for trace logging, and
 * sends network-error and binder-depth events to the uploader returned by
 * AcAccountManager.getTraceUploader(). The map builders only assemble maps from their arguments,
 * the current thread id and environment lookups, and upload nothing. Values from getAccessToken,
 * getIdToken, getRefreshToken and getAuthCode never enter a map as they are: presenceOf reduces
 * them to "empty" or "not empty". The two trace methods look up the uploader on each call and skip
 * the upload, with an error log, when it is null.
 */
package com.platform.usercenter.account.ams.trace;

import android.content.Context;

import singlemaps.SingletonMaps;

import com.platform.usercenter.account.ams.AcAccountManager;
import com.platform.usercenter.account.ams.ITraceUploader;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcAppHelper;
import com.platform.usercenter.common.util.AcDateUtils;
import com.platform.usercenter.common.util.AcEnvUtil;
import com.platform.usercenter.common.util.AcLogUtil;

import maps.PairMaps;

import java.util.Map;
import java.util.Optional;

import common.util.ValuePair;

import emptymaps.MapConstants;

/**
 * accountmanager 跟踪日志上报工具类<br/>
 * accountmanager binder请求入口方法固定属性：bizAppId, bizAppKey, threadId<br/>
 * threadId为Thread的唯一标识，用来跟踪请求是否发生线程切换<br/>
 * accountmanager 网络请求出口方法固定属性：host, bizAppId, bizAppKey<br/>
 * accountmanager ipc请求方法固定属性：requestType, basicInfo
 */
public final class AcTraceHelper {

    private static final String TAG = "TraceHelper";

    public static final String TRACE_SYSTEM_ID = "3012";

    public static final String TRACE_SYSTEM_KEY = "YOUR_TRACE_SYSTEM_KEY";

    public static final String TRACE_SYSTEM_SECRET = "YOUR_TRACE_SYSTEM_SECRET";

    /* 技术性日志tag标识 */
    private static final String TECH_LOG_TAG = "106";

    /* 认证日志tag标识 */
    private static final String AUTH_LOG_TAG = "100";
    /* 认证事件标识 */
    private static final String AUTH_EVENT_ID = "100000";

    /**
     * Sole instance; the private constructor means the non-static map builders and
     * binderDepthTrace are reached through it.
     */
    public static final AcTraceHelper INSTANCE = new AcTraceHelper();

    private AcTraceHelper() {
    }

    /**
     * Delegates to AcAppHelper.getUuid(); a value like this is what the trace methods store under
     * sdk_trace_id.
     */
    public static String createTraceId() {
        return AcAppHelper.getUuid();
    }

    /**
     * Both null and "" give "empty"; any other string, even one of spaces, gives "not empty", so
     * the value itself never reaches a trace map.
     */
    private static String presenceOf(String value) {
        return value == null || value.isEmpty() ? "empty" : "not empty";
    }

    /**
     * code is stored as its decimal string, so 404 becomes "404"; the message key is added only
     * when message is non-null, leaving a two-entry map otherwise.
     */
    public static Map<String, Object> mapOfNetResponse(String host, int code, String message) {
        Map<String, Object> map = PairMaps.mapOfPairs(
                new ValuePair("host", host),
                new ValuePair("code", String.valueOf(code))
        );
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    public static Map<String, Object> mapOfOAuthRequest(Context context) {
        return PairMaps.mapOfPairs(
                new ValuePair("threadId", Thread.currentThread().getId()),
                new ValuePair("pkgName", AcEnvUtil.getPkgName(context)),
                new ValuePair("appVersion", AcEnvUtil.getPkgVersion(context)),
                new ValuePair("sdkVersion", AcAppHelper.getSdkVersionName())
        );
    }

    /**
     * response must be non-null because getCode() is called on it; a null getMsg() is recorded as
     * "" rather than null, and code is stored as returned, not turned into a string.
     */
    public static Map<String, Object> mapOfOAuthResponse(
            Context context,
            String bizAppId, String bizAppKey,
            AcApiResponse<?> response) {
        return PairMaps.mapOfPairs(
                new ValuePair("bizAppId", bizAppId),
                new ValuePair("bizAppKey", bizAppKey),
                new ValuePair("threadId", Thread.currentThread().getId()),
                new ValuePair("pkgName", AcEnvUtil.getPkgName(context)),
                new ValuePair("code", response.getCode()),
                new ValuePair("msg", Optional.ofNullable(response.getMsg()).orElse(""))
        );
    }

    /**
     * response itself must be non-null; when its data is null the result is
     * MapConstants.EMPTY_MAP, otherwise a one-entry map whose "ac" value is presenceOf the auth
     * code.
     */
    public static Map<String, Object> mapOfOAuthResult(AcApiResponse<AcOAuthResult> response) {
        return response.getData() != null
                ? SingletonMaps.singletonMapOf(
                new ValuePair("ac", presenceOf(response.getData().getAuthCode()))
        ) : MapConstants.EMPTY_MAP;
    }

    public static void networkErrorTrace(
            String bizAppId, String bizAppKey,
            String methodId, String params,
            String host, String pkgName, String pkgVersion, long timeStamp,
            int code, String message, String traceId
    ) {
        // Any exception while building the map or uploading is caught and logged with the traceId
        // only, so callers never see a failure from this method.
        try {
            ITraceUploader uploader = AcAccountManager.getTraceUploader();
            // When no uploader is registered, the event is logged locally with code, message and
            // traceId and then dropped.
            if (uploader == null) {
                AcLogUtil.e(
                        TAG, "networkErrorTrace fail! uploader is null, code: "
                                + code + ", message: " + message + ", traceId: " + traceId
                );
                return;
            }
            // Unlike mapOfNetResponse, message is put in even when null, and timeStamp is turned
            // into text by AcDateUtils before upload.
            Map<String, String> tracker = PairMaps.mapOfPairs(
                    new ValuePair("bizAppId", bizAppId),
                    new ValuePair("bizAppKey", bizAppKey),
                    new ValuePair("method_id", methodId),
                    new ValuePair("params", params),
                    new ValuePair("host", host),
                    new ValuePair("pkgName", pkgName),
                    new ValuePair("pkgVersion", pkgVersion),
                    new ValuePair("sdkVersion", AcAppHelper.getSdkVersionName()),
                    new ValuePair("timeStamp", AcDateUtils.INSTANCE.toDateString(timeStamp)),
                    new ValuePair("code", String.valueOf(code)),
                    new ValuePair("message", message),
                    new ValuePair("sdk_trace_id", traceId)
            );
            // Sent under the technical log tag with the fixed event name AccountSdk_network.
            uploader.upload(AcTraceHelper.TRACE_SYSTEM_ID, TECH_LOG_TAG, "AccountSdk_network", tracker);
            AcLogUtil.i(TAG, "networkErrorTrace upload, code: " + code + ", message: " + message + ", traceId: " + traceId);
        } catch (Exception e) {
            AcLogUtil.e(TAG, "networkErrorTrace upload failed, traceId: " + traceId);
        }
    }

    /**
     * Same flow as networkErrorTrace with method_id fixed to binder_depth and no host or params,
     * but uploaded under the authentication tag and event id; there is no try/catch here, so an
     * exception from map building or upload reaches the caller.
     */
    public void binderDepthTrace(
            String bizAppId, String bizAppKey,
            String pkgName, String pkgVersion,
            long timeStamp, int code,
            String message, String traceId) {
        ITraceUploader uploader = AcAccountManager.getTraceUploader();
        if (uploader == null) {
            AcLogUtil.e(
                    TAG, "binderDepthTrace fail! uploader is null, code: "
                            + code + ", message: " + message + ", traceId: " + traceId
            );
            return;
        }
        Map<String, String> tracker = PairMaps.mapOfPairs(
                new ValuePair("bizAppId", bizAppId),
                new ValuePair("bizAppKey", bizAppKey),
                new ValuePair("method_id", "binder_depth"),
                new ValuePair("pkgName", pkgName),
                new ValuePair("pkgVersion", pkgVersion),
                new ValuePair("sdkVersion", AcAppHelper.getSdkVersionName()),
                new ValuePair("timeStamp", AcDateUtils.INSTANCE.toDateString(timeStamp)),
                new ValuePair("code", String.valueOf(code)),
                new ValuePair("message", message),
                new ValuePair("sdk_trace_id", traceId)
        );
        uploader.upload(AcTraceHelper.TRACE_SYSTEM_ID, AUTH_LOG_TAG, AUTH_EVENT_ID, tracker);
        AcLogUtil.i(TAG, "binderDepthTrace upload, code: " + code + ", message: " + message + ", traceId: " + traceId);
    }

    /**
     * A null token gives MapConstants.EMPTY_MAP; otherwise "at" holds only presenceOf the access
     * token while "dd" holds getDeviceId() unchanged.
     */
    public Map<String, String> mapOfAccountToken(AcAccountToken accountToken) {
        return accountToken != null ?
                PairMaps.mapOfPairs(
                        new ValuePair("at", presenceOf(accountToken.getAccessToken())),
                        new ValuePair("dd", accountToken.getDeviceId())
                ) : MapConstants.EMPTY_MAP;
    }

    /**
     * A null response gives MapConstants.EMPTY_MAP. The three token getters are reduced by
     * presenceOf, pkgSign, deviceId and host are copied unchanged, and the four expiry and advance
     * values are rendered as text with String.valueOf.
     */
    public Map<String, String> mapOfAuthResponse(AuthResponse response) {
        return response != null ?
                PairMaps.mapOfPairs(
                        new ValuePair("it", presenceOf(response.getIdToken())),
                        new ValuePair("at", presenceOf(response.getAccessToken())),
                        new ValuePair("rt", presenceOf(response.getRefreshToken())),
                        new ValuePair("ps", response.getPkgSign()),
                        new ValuePair("dd", response.getDeviceId()),
                        new ValuePair("ht", response.getHost()),
                        new ValuePair("rfe", String.valueOf(response.getRefreshTokenExp())),
                        new ValuePair("rfad", String.valueOf(response.getRefreshTokenRfAdv())),
                        new ValuePair("ace", String.valueOf(response.getAccessTokenExp())),
                        new ValuePair("acad", String.valueOf(response.getAccessTokenRfAdv()))
                ) : MapConstants.EMPTY_MAP;
    }

    /**
     * The thread id is captured on the calling thread at call time, so this must run on the thread
     * being traced.
     */
    public Map<String, Object> mapOfBizRequest(String bizAppId, String bizAppKey) {
        return PairMaps.mapOfPairs(
                new ValuePair("bizAppId", bizAppId),
                new ValuePair("bizAppKey", bizAppKey),
                new ValuePair("threadId", Thread.currentThread().getId())
        );
    }

    /**
     * code is stored as an int here, whereas mapOfIpcResponse and mapOfNetResponse store it as a
     * string; message is added only when non-null.
     */
    public Map<String, Object> mapOfBizResponse(String bizAppId, String bizAppKey, int code, String message) {
        Map<String, Object> map = PairMaps.mapOfPairs(
                new ValuePair("bizAppId", bizAppId),
                new ValuePair("bizAppKey", bizAppKey),
                new ValuePair("threadId", Thread.currentThread().getId()),
                new ValuePair("code", code)
        );
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    /**
     * paramsJson is checked for null only, so an empty string is reported as "not empty", unlike
     * presenceOf; basicInfo is copied unchanged.
     */
    public Map<String, String> mapOfIpcRequest(int requestType, String basicInfo, String paramsJson) {
        return PairMaps.mapOfPairs(
                new ValuePair("requestType", String.valueOf(requestType)),
                new ValuePair("basicInfo", basicInfo),
                new ValuePair("paramsJson", paramsJson == null ? "empty" : "not empty")
        );
    }

    /**
     * Follows mapOfNetResponse with requestType in place of host: both numbers become strings and
     * message is optional.
     */
    public Map<String, Object> mapOfIpcResponse(int requestType, int code, String message) {
        Map<String, Object> map = PairMaps.mapOfPairs(
                new ValuePair("requestType", String.valueOf(requestType)),
                new ValuePair("code", String.valueOf(code))
        );
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    public Map<String, Object> mapOfNetRequest(String bizAppId, String bizAppKey, String host) {
        return PairMaps.mapOfPairs(
                new ValuePair("bizAppId", bizAppId),
                new ValuePair("bizAppKey", bizAppKey),
                new ValuePair("host", host)
        );
    }

    /**
     * Three outcomes: a null response gives MapConstants.EMPTY_MAP; a response without a V3 token
     * part gives the single pair token=empty; otherwise it, at and rt hold presenceOf the id,
     * access and refresh tokens from getV3TokenResp().
     */
    public Map<String, String> mapOfRefreshResponse(AcRefreshTokenResponse refreshTokenResp) {
        return refreshTokenResp != null
                ? refreshTokenResp.getV3TokenResp() == null
                ? PairMaps.mapOfPairs(
                new ValuePair("token", "empty")
        )
                : PairMaps.mapOfPairs(
                new ValuePair("it", presenceOf(refreshTokenResp.getV3TokenResp().getIdToken())),
                new ValuePair("at", presenceOf(refreshTokenResp.getV3TokenResp().getAccessToken())),
                new ValuePair("rt", presenceOf(refreshTokenResp.getV3TokenResp().getRefreshToken()))
        ) : MapConstants.EMPTY_MAP;
    }

    /**
     * isSuccess becomes "true" or "false", and a null message becomes "" so the message key is
     * always present.
     */
    public Map<String, String> mapOfRequireBinder(boolean isSuccess, String message) {
        return PairMaps.mapOfPairs(
                new ValuePair("isSuccess", String.valueOf(isSuccess)),
                new ValuePair("message", Optional.ofNullable(message).orElse(""))
        );
    }
}
