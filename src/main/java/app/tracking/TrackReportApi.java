package app.tracking;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;
import network.CloudCall;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

public interface TrackReportApi {
    @CloudNeedEncrypt
    @CloudBodyEncrypt("/track/ocloudCommonReport/v1/public/report")
    @CloudCheckToken(true)
    CloudCall<CloudBaseResponse<Object>> reportTrack(@BodyParam Map<String, Object> map);
}
