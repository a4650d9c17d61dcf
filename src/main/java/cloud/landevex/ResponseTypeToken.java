/*
 * A Gson TypeToken that keeps the generic type CloudBaseResponse<Object> available at runtime for
 * deserialization.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class ResponseTypeToken extends TypeToken<CloudBaseResponse<Object>> {
    public ResponseTypeToken() {
    }
}
