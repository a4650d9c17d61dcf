/*
 * Enforces server-requested rate limits per URL. When a response body carries code 429, the URL is
 * stored in a static map with the current time and the server's delay from data, and a local 429
 * response is returned instead. Later requests for that URL inside the period get a local code
 * 100002 response with the remaining milliseconds. The request's own force-allow mark or
 * CloudHeaderInterceptor.forceAllow bypasses this. An expired entry is removed, and the request
 * then proceeds.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import app.common.CoreUtils;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 名称：限流拦截器
 * 描述：如果应用收到服务器返回429的错误码，在限流时长内拦截本地请求
 */
public final class RateLimitInterceptor extends LocalResponseInterceptor {

    private static final String LOG_TAG = "Interceptor.Code429";

    /**
     * Shared by all instances and threads. It is keyed by the full URL string, so different query
     * strings are limited separately.
     */
    public static final ConcurrentHashMap<String, RateLimitRecord> limitMap = new ConcurrentHashMap<>();

    public static CloudBaseResponse buildLimitResponse(int code, long delayRetryTime) {
        CloudBaseResponse response = new CloudBaseResponse<>();
        response.code = code;
        response.data = null;
        // The same delay goes into both the message text and the delayRetryTime field.
        response.errmsg = CoreUtils.appendLong("request too frequently, still in delay duration, please retry after ", delayRetryTime, " millseconds");
        response.delayRetryTime = delayRetryTime;
        return response;
    }

    /**
     * 拦截请求处理
     *
     * @param chain 拦截器链
     * @return 构建后的响应
     */
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)){
            return  chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        // 判断是否是强制放行、用户标记
        boolean isForceAllow = isForceAllow(originalRequest);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;

        RateLimitRecord rateLimitRecord = limitMap.get(url);
        // 检测当前请求是否在限流map中
        if (rateLimitRecord != null) {
            long limitStartTime = rateLimitRecord.limitStartTime;
            long limitDuration = rateLimitRecord.limitDuration;
            boolean isInLimitDuration = System.currentTimeMillis() < (limitStartTime + limitDuration);
            CloudLog.info(LOG_TAG, "Url in limitMap, isForceAllow:" + isForceAllow + "  isUserForceMark:" + isUserForceMark + "  isInDelayDuration:" + isInLimitDuration);
            // 限流中拦截请求
            if (!isForceAllow && !isUserForceMark && isInLimitDuration) {
                // Remaining time. For example, a start of 1,000,000 with duration 60,000, checked
                // at 1,030,000, gives 30,000 ms.
                CloudBaseResponse localLimitResponse = buildLimitResponse(100002,
                        (limitStartTime + limitDuration - System.currentTimeMillis()));
                Response localResponse = buildLocalResponse(originalRequest, localLimitResponse);
                CloudLog.info(LOG_TAG, "return locallimitResponse:" + localLimitResponse.toString());
                return localResponse;
            }

            // 不在限流则从map中移除当前请求
            if (!isInLimitDuration) {
                // Only expired records are removed; a force-allowed request inside the period
                // leaves its record in place. The two-argument remove drops only this exact
                // record, so a newer record that another thread put for the same URL survives.
                limitMap.remove(url, rateLimitRecord);
                CloudLog.info(LOG_TAG, "removed in limitmap: " + url);
            }
        }
        // 执行拦截
        Response originalResponse = chain.proceed(originalRequest);
        // The body is parsed for every proceeded response, whatever its HTTP status.
        CloudBaseResponse<Object> original = preParseResponse(originalResponse, new RateLimitResponseType().getType());
        //  响应匹配服务器返回429 限流
        if (original != null && 429 == original.code) {
            // 服务器延迟时间
            CloudBaseResponse<Long> limitDuration = preParseResponse(originalResponse, new RateLimitDelayResponseType().getType());
            RateLimitRecord limitRecord = new RateLimitRecord();
            // A missing delay gives duration 0. Such a record is already expired on the next
            // request, because now < start + 0 is false, and is removed then.
            limitRecord.limitDuration = (limitDuration == null || limitDuration.data == null) ? 0 : limitDuration.data;
            limitRecord.limitStartTime = System.currentTimeMillis();
            // put replaces any earlier record for the URL, restarting the period.
            limitMap.put(url, limitRecord);
            // 返回本地429错误响应
            CloudBaseResponse localLimitResponse = buildLimitResponse(429,
                    limitRecord.limitDuration);
            // The local response carries code 429 and the full duration; the server response is
            // closed next.
            Response localResponse = buildLocalResponse(originalRequest, localLimitResponse);
            originalResponse.close();
            CloudLog.info(LOG_TAG, "Server return 429 prepare to limit:" + url + "  limitStartTime:" + limitRecord.limitStartTime + "  limitDuration:" + limitRecord.limitDuration);
            return localResponse;
        }

        return originalResponse;
    }
}
