/*
 * Blocks requests locally during a forbidden window announced by the server. The window's start
 * and end come from CloudAppContext.serverConfig.clientForbidden, inclusive at both ends. When the
 * current time falls inside it, a synthetic response with code 100001 is returned without
 * contacting the network. A force-allow mark on the request or the global
 * CloudHeaderInterceptor.forceAllow flag lets the request through anyway.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import app.cloud.util.CloudAppContext;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.Random;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于拦截特殊时段不允许进行的云空间请求，
 * 遵循规则：
 * 1.服务器已经通知到客户端，则启用服务器下发的时段进行拦截；
 * 2.服务器没有下发，则不拦截
 */
public final class DeniedTimeInterceptor extends LocalResponseInterceptor {

    private static final String LOG_TAG = "Interceptor.DeniedTime";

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
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();

        boolean isForceAllow = isForceAllow(originalRequest);
        boolean isUserForceMark = CloudHeaderInterceptor.forceAllow;

        long currTime = System.currentTimeMillis();
        // Without server config both bounds are 0, so the window could only match at epoch
        // millisecond 0 and nothing is blocked until the server supplies a window.
        long begin = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.startTime : 0;
        long end = CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientForbidden != null ? CloudAppContext.serverConfig.clientForbidden.endTime : 0;
        boolean isInDeniedTime = currTime >= begin && currTime <= end;
        CloudLog.info(LOG_TAG, "isForceAllow :" + isForceAllow
                + ", isUserForceMark:" + isUserForceMark
                + ", isInDeniedDuration:" + isInDeniedTime
                + ", begin：" + begin
                + ", end:" + end
                + ", curr:" + currTime);
        if (!isForceAllow && !isUserForceMark && isInDeniedTime) {
            CloudBaseResponse willDenyResponse = new CloudBaseResponse<>();
            willDenyResponse.code = 100001;
            willDenyResponse.data = null;
            willDenyResponse.errmsg = "in server deny duration time";
            // The retry hint is the window length plus random jitter. For example, a window of
            // 3,600,000 ms gives a delay between 3,600,000 and 17,999,999 ms.
            willDenyResponse.delayRetryTime = getRandom0To4Hour() + end - begin;
            Response localResponse = buildLocalResponse(originalRequest, willDenyResponse);
            CloudLog.info(LOG_TAG, "intercept !!!!!!!!! :" + willDenyResponse.toString());
            return localResponse;
        }
        return chain.proceed(originalRequest);
    }

    private long getRandom0To4Hour() {
        // Uniform in [0, 14,400,000) ms, up to four hours exclusive; a new Random is created on
        // each call.
        return new Random().nextInt(14400000);
    }

}
