/*
 * Declares one Retrofit POST that sends a CloudHttpSwitchRequest to the private switch set path.
 * It returns a CloudHttpSwitchResponse wrapped in CloudBaseResponse, and the method is marked
 * @CloudForceAllow true.
 */
package com.heytap.cloudkit.libsync.netrequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import retrofit2.Call;

public interface CloudSwitchService {
    @POST("/switch/ocloud_switch/v1/private/set")
    @CloudForceAllow(value = true)
    Call<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(
            @Body CloudHttpSwitchRequest cloudHttpSwitchRequest
    );
}
