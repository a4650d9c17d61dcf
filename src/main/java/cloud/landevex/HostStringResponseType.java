/*
 * Gson type token for a base response whose data is a string, such as the new host.
 */
package cloud.landevex;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

class HostStringResponseType extends TypeToken<CloudBaseResponse<String>> {
    public HostStringResponseType() {}
}
