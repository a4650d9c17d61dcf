/*
 * Decrypts the bodies of OkHttp responses to requests marked with AcNeedEncrypt and passes every
 * other response through. The base class's ignore check runs before the request proceeds. The
 * annotation, debug-skip and status-code checks run on the response afterwards. A decrypted body
 * is Base64-decoded, run through AES/CTR with the shared key and IV, and rebuilt as a JSON body.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;
import android.util.Base64;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.cloud.util2.CryptoKeys;
import request.AnnotationUtils;
import app.support.AldaTorUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AcDecryptInterceptor extends BaseInterceptor {
    private static final String TAG = "AcIntercept.Decrypt";

    public static final byte[] aesKey = CryptoKeys.aesKey;
    public static final byte[] aesIv = CryptoKeys.aesIv;

    /**
     * Every rebuilt body gets this JSON type, whatever the server's original content type was.
     */
    public final MediaType mediaType = MediaType.get("application/json; charset=UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request)) {
            AldaTorUtils.logInfoDebug(TAG, "ignore intercept!");
            return chain.proceed(request);
        }
        Response response = chain.proceed(request);
        if (AnnotationUtils.getAnnotation(request, AcNeedEncrypt.class) == null) {
            AldaTorUtils.logInfoDebug(TAG, "ignore intercept! AcNeedEncrypt null");
            return response;
        }
        if (isDebugSkipInterceptor(request)) {
            AldaTorUtils.logInfoDebug(TAG, "ignore intercept! debug skip");
            return response;
        }
        // Only status 233 or 222 skips decryption, so all other codes, errors included, are
        // treated as encrypted.
        int code = response.code();
        // 233: response is passed through untouched
        if (233 == code) {
            AldaTorUtils.logInfoDebug(TAG, "not intercept!, response http code is: " + code);
            return response;
        }
        // 222: private error response, not encrypted
        if (222 != code) {
            return decryptResponse(response);
        }
        return response;
    }

    private Response decryptResponse(Response response) throws IOException {
        // string() reads the whole body and closes it, so the original response can't be returned
        // after this and is always rebuilt.
        String baseData = response.body().string();
        String decryptData = "";
        try {
            //解密
            byte[] bytes = Base64.decode(baseData, Base64.NO_WRAP);
            SecretKeySpec sks = new SecretKeySpec(aesKey, "AES");
            // CTR needs no padding, so the plaintext has the same length as the decoded
            // ciphertext.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding"); // CTR/NoPadding
            cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(aesIv));
            byte[] decryptedDataEncoding = cipher.doFinal(bytes);
            //解密完转换为明文
            decryptData = new String(decryptedDataEncoding, CryptoKeys.charset);
        } catch (Exception e) {
            AldaTorUtils.logErrorDebug("AcIntercept.Aes", "decrypt base64Data:" + baseData);
            AldaTorUtils.logErrorDebug("AcIntercept.Aes", "decrypt Exception:" + e.getMessage());
            e.printStackTrace();
            // A failed decode or decrypt gives an empty body instead of an exception, and the
            // original status code is kept.
            decryptData = "";
        }

        if (TextUtils.isEmpty(decryptData)) {
            AldaTorUtils.logErrorDebug(TAG, "intercept decryptedBody is empty");
        }

        ResponseBody body = ResponseBody.create(mediaType, decryptData);
        // The builder keeps the original status and headers and replaces only the body.
        return new Response.Builder(response).body(body).build();
    }

}
