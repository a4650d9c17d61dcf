/*
 * Retrofit endpoint that posts a batch of stored events as a map body. DbTrackAgent treats
 * response code 200 as success and then deletes the sent rows.
 */
package app.tracking;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

public interface TrackReportApi {
    @CloudNeedEncrypt
    @POST("/track/ocloudCommonReport/v1/public/report")
    @CloudCheckToken(true)
    Call<CloudBaseResponse<Object>> reportTrack(@Body Map<String, Object> map);
}
