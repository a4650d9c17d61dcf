package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudAesUtils;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Intercepting network response data, decrypting network response according to configuration items
 * Response without @NeedEncrypt annotation will be returned directly
 * Response when @NeedEncrypt is configured, code=222 will be an error status code and not decrypted
 */
public class CloudRespDecryptInterceptor implements Interceptor {
    private static final String TAG = "Interceptor.RespDecrypt";

    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    private final String aesTransformation = "AES/CTR/NoPadding";

    public CloudRespDecryptInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        //1.The response is returned as is unless the request is annotated with @NeedEncrypt
        response = chain.proceed(request);
        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
        if (cloudNeedEncrypt == null) {
            return response;
        }

        //2.response.code == 222 is returned directly without decryption
        if (222 == response.code()) {
            return response;
        }

        //3.response decrypt
        // encryptV1
        String originStr = null;
        String decryptedStr = null;
            originStr = response.body().string();
            // opened with the key and IV that CloudReqEncryptInterceptor sealed this request with
            SecretKeySpec aesKey = request.tag(SecretKeySpec.class);
            IvParameterSpec aesIv = request.tag(IvParameterSpec.class);
            decryptedStr = aesKey == null || aesIv == null ? null
                    : CloudAesUtils.decrypt(aesTransformation, originStr, aesKey.getEncoded(), aesIv.getIV());
            if (TextUtils.isEmpty(decryptedStr)) {
                AldaTorLogUtil.e(TAG, "intercept decryptedBody is empty");
            }
            final ResponseBody body = ResponseBody.create(mediaType, decryptedStr != null ? decryptedStr : originStr);
        return response.newBuilder().body(body).build();
    }

}
