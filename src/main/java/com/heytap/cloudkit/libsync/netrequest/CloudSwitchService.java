package com.heytap.cloudkit.libsync.netrequest;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import call.CloudCall;

public interface CloudSwitchService {
    @CloudBodyEncrypt("/switch/ocloud_switch/v1/private/set")
    @CloudForceAllow(value = true)
    CloudCall<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(
            @BodyParam CloudHttpSwitchRequest cloudHttpSwitchRequest
    );
}
