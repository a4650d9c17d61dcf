/*
 * Gson TypeToken for CloudBaseResponse<Object>, used by RateLimitInterceptor to check the body's
 * code for 429.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * 限流服务器请求返回类型
 * <p>
 * 用于解析服务器响应，判断是否返回429触发限流。
 */
class RateLimitResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public RateLimitResponseType() {
    }
}
