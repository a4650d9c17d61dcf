package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;

import retrofit2.Call;

public class CalraDexHttpProxy{

    private CalraDexHttpProxy(){}

    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        CloudBaseResponse<T> result = CloudHttpProxy.execute(call);
        // Only a 200 response whose data is a CalraDexLimitRsp feeds its minimum speed to the
        // shared limit controller. Every other response is returned unchanged.
        if(result.code == 200 && result.data instanceof CalraDexLimitRsp){
            CloudSpeedLimitController.getInstance().setServerLimitConfig(((CalraDexLimitRsp)result.data).getLimitSpeedMin());
        }
        return result;
    }
}
