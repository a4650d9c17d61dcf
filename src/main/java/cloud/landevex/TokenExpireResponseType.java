/*
 * Gson TypeToken for CloudBaseResponse<Object>, used by TokenExpireRetryInterceptor to check the
 * body's code for 407.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * token过期-返回类型
 * <p>
 * 用于解析服务器返回的响应，判断是否为407 Token过期。
 */
class TokenExpireResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public TokenExpireResponseType() {
    }
}
