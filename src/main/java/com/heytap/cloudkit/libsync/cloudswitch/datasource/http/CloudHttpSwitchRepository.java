/*
 * Uploads switch states to the server. Each CloudSwitchState is converted into an HTTP request
 * that a CloudSwitchService call sends through CloudHttpProxy. The response code is then mapped to
 * a SetSwitchStateResult. The single-state overload wraps its argument in a list, so both
 * overloads share one path. All entries in one request carry the same timestamp.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import androidx.annotation.NonNull;

import app.cursor.CloudAppUtils;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import cloud.landevex.TimestampUtil;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.netrequest.CloudSwitchService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CloudHttpSwitchRepository {
    private static final String TAG = "CloudHttpSwitchRepository";

    private CloudHttpSwitchRepository() {
    }

    /**
     * Wraps the state in a one-element list and delegates, so single and batch uploads build
     * identical requests.
     */
    public static SetSwitchStateResult uploadSwitchState(@NonNull CloudSwitchState cloudSwitchState) {
        List<CloudSwitchState> cloudSwitchStateList = new ArrayList<>();
        cloudSwitchStateList.add(cloudSwitchState);
        return uploadSwitchState(cloudSwitchStateList);
    }

    public static SetSwitchStateResult uploadSwitchState(@NonNull List<CloudSwitchState> cloudSwitchStateList) {
        CloudSwitchService cloudSwitchService = CloudAppUtils.getCloudService(CloudSwitchService.class);
        Call<CloudBaseResponse<CloudHttpSwitchResponse>> call = cloudSwitchService.uploadSwitchState(getSwitchRequest(cloudSwitchStateList));
        // CloudHttpProxy.execute returns the response object directly, and that object is passed
        // straight to the result mapping.
        CloudBaseResponse<CloudHttpSwitchResponse> cloudHttpSwitchResponse = CloudHttpProxy.execute(call);
        return getSwitchStateResult(cloudHttpSwitchResponse);
    }

    @NonNull
    private static CloudHttpSwitchRequest getSwitchRequest(@NonNull List<CloudSwitchState> cloudSwitchStateList) {
        CloudHttpSwitchRequest cloudHttpSwitchRequest = new CloudHttpSwitchRequest();
        ArrayList<CloudHttpSwitchState> switchStateList = new ArrayList<>();
        long currentTime = TimestampUtil.now();

        for (CloudSwitchState cloudSwitchState : cloudSwitchStateList) {
            CloudHttpSwitchState cloudHttpSwitchState = new CloudHttpSwitchState();
            cloudHttpSwitchState.setSwitchState(cloudSwitchState.getSwitchState());
            cloudHttpSwitchState.setSwitchName(cloudSwitchState.getSwitchName());
            cloudHttpSwitchState.setSwitchUpdateTime(currentTime);
            switchStateList.add(cloudHttpSwitchState);
        }

        cloudHttpSwitchRequest.setPostTime(currentTime);
        cloudHttpSwitchRequest.setSwitchList(switchStateList);
        CloudSwitchLogger.d(TAG, "uploadSwitchState request = " + CloudGsonUtil.toJson(cloudHttpSwitchRequest));
        return cloudHttpSwitchRequest;
    }

    private static SetSwitchStateResult getSwitchStateResult(CloudBaseResponse<CloudHttpSwitchResponse> cloudHttpSwitchResult) {
        CloudSwitchLogger.d(TAG, "uploadSwitchState result = " + CloudGsonUtil.toJson(cloudHttpSwitchResult));
        // Only code 200 counts as success. Any other code, for example 500, gives a
        // SWITCH_RESPONSE_FAIL error formatted with "500" and the server's errmsg.
        if (cloudHttpSwitchResult.code == 200) {
            return new SetSwitchStateResult(CloudKitError.createSuccess());
        }
        return new SetSwitchStateResult(CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL, String.valueOf(cloudHttpSwitchResult.code), cloudHttpSwitchResult.errmsg));
    }
}
