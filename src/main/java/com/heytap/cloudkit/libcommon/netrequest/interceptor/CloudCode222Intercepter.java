/*
 * Handles an HTTP 222 reply by reading the response body as a new RSA public key and then
 * resending the request once. The body is Base64-decoded, converted to a hex string and stored
 * through CloudRsaUtils. The retried response is returned whatever its code. Any other status, or
 * a 222 with no body, passes through unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 222 服务端在响应体中下发新的RSA公钥，更新后重新发送请求
 */

public class CloudCode222Intercepter implements Interceptor
{
    private static final String TAG = "Interceptor.Code222";
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);
        if (222 == response.code())
        {
            if (response.body() == null)
            {
                AldaTorLogUtil.i(TAG,"Server Code 222 but body null return.");
                return response;
            }
            //解析过程需要base64解码一下
            String rsaPublicKey = CloudMD5Utils.convertToHexString(Base64.decode(response.body().bytes(),Base64.NO_WRAP));
            CloudRsaUtils.setNetRequetRsaPublicKey(rsaPublicKey);
            //重新发送一次请求
            Request newRequest = originalRequest.newBuilder().build();
            Response proceed = chain.proceed(newRequest);
            AldaTorLogUtil.i(TAG,"Server Code 222 create newRequest proceed request.");
            return proceed;
        }

        AldaTorLogUtil.i(TAG,"not intercept");
        return response;
    }
}
