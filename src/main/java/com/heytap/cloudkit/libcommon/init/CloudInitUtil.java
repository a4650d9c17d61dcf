package com.heytap.cloudkit.libcommon.init;

import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;

import retrofit2.Response;

/**
 * The init request that the readable net layer's interceptors send when the server asks for it (code 428, or no
 * schr yet): its answer, the schr value, goes into the headers of later requests.
 */
public class CloudInitUtil {
    private static final String TAG = "CloudInitUtil";

    private CloudInitUtil() {
    }

    /**
     * Runs on the calling thread. Returns null when the request fails; the stored schr is replaced only by a
     * 200 answer with a 200 body and data.
     */
    public static Response<CloudBaseResponse<String>> sendInitInInterceptor(String tag, CloudCommonService service,
            String processName) {
        AldaTorLogUtil.i(TAG, tag + " requestInit---- processName:" + processName);
        try {
            CloudInitRequest request = new CloudInitRequest();
            String pushRegId = CloudAppContext.appId;
            request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
            Response<CloudBaseResponse<String>> response = service.requestInit(request).execute();
            CloudBaseResponse<String> body = response.body();
            if (200 == response.code() && body != null && 200 == body.code && !TextUtils.isEmpty(body.data)) {
                CloudHeaderInterceptor.setKitSchr(body.data);
            } else {
                AldaTorLogUtil.i(TAG, "requestInit error: " + response.code() + " " + body);
            }
            return response;
        } catch (Exception e) {
            AldaTorLogUtil.i(TAG, "requestInit error is: " + e.getMessage());
            return null;
        }
    }
}
