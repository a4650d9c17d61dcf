/*
 * Retrofit endpoints that POST a parameter map as either a report or an app operation log. Both
 * carry the encryption and token-check markers, which CloudInterceptorUtils.getAnnotation can look
 * up on the outgoing request.
 */
package com.heytap.cloudkit.libcommon.track;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ICloudTrackService {

    @POST("/track/ocloudCommonReport/v1/public/report")
    @CloudNeedEncrypt
    @CloudCheckToken(true)
    Call<CloudBaseResponse<Object>> report(@Body Map<String, Object> params);


    @POST("/log/ocloudCommonReport/v1/public/appOpLog")
    @CloudNeedEncrypt
    @CloudCheckToken(true)
    Call<CloudBaseResponse<Object>> uploadAppLog(@Body Map<String, Object> logMap);
}
