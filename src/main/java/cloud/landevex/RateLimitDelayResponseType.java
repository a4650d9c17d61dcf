/*
 * Gson TypeToken for CloudBaseResponse<Long>, letting RateLimitInterceptor read the delay in data
 * as a Long.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * 限流延迟时间服务器请求返回类型
 * <p>
 * 用于解析429响应中的限流时长，泛型为Long类型。
 */
class RateLimitDelayResponseType extends TypeToken<CloudBaseResponse<Long>> {
    public RateLimitDelayResponseType() {
    }
}
