/*
 * Captures the generic type of a base response with untyped data, for Gson.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class AnyResponseType extends TypeToken<CloudBaseResponse<Object>> {
    public AnyResponseType() {}
}
