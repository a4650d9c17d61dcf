/*
 * Gson TypeToken for CloudBaseResponse<Object>, used by InitRetryInterceptor.needsInit to read the
 * body's code.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * 初始化-返回类型
 * <p>
 * 用于解析服务器返回的响应，判断是否为428需要初始化。
 */
class InitResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public InitResponseType() {
    }
}
