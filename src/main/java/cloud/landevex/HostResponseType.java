/*
 * Gson type token for a base response with untyped data, used by Code301Interceptor to read the
 * code.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class HostResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public HostResponseType() {}
}
