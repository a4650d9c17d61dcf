/*
 * Gson type token for a base response whose data is a Long value.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class LongResponseType extends TypeToken<CloudBaseResponse<Long>> {
    public LongResponseType() {}
}
