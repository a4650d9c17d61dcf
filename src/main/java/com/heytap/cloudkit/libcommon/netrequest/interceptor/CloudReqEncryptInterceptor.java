/*
 * Encrypts the body of POST calls marked with CloudNeedEncrypt before they are sent. intercept
 * checks for the annotation, then picks GET or POST. Only a POST that has a body is rewritten. It
 * makes a fresh AES key and IV, has generateEncryptV1Body build the dot-joined body from them, and
 * attaches both as SecretKeySpec and IvParameterSpec tags. All other calls proceed unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudAesUtils;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;
import com.heytap.cloudkit.libcommon.utils.CloudStringUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * only support GET,POST and NeedEncrypt annotation call
 */
public class CloudReqEncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The annotation is looked up for this request; without it the request goes on untouched.
        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
        if (cloudNeedEncrypt == null) {
            return chain.proceed(request);
        }
        Annotation methodAnnotation = null;
        // GET is checked first; otherwise the POST lookup result, possibly null, is kept.
        if (CloudInterceptorUtils.getAnnotation(request, GET.class)!=null) {
            methodAnnotation = CloudInterceptorUtils.getAnnotation(request, GET.class);
        } else {
            methodAnnotation = CloudInterceptorUtils.getAnnotation(request, POST.class);
        }
        if (methodAnnotation == null) {
            return chain.proceed(request);
        }
        if (methodAnnotation instanceof GET) {
            // A GET is only rebuilt as a GET, and nothing is encrypted on this path.
            return chain.proceed(request.newBuilder().get().build());
        } else if (methodAnnotation instanceof POST) {
            if (request.body() != null) {
                // A key and IV of its own for each request; CloudRespDecryptInterceptor opens the answer with them
                final byte[] aesSecretkey = CloudAesUtils.generateAesSecretKey(CloudAesUtils.AES_KEY_SIZE);
                final byte[] aesIv = CloudAesUtils.generateAesIv();
                // The replacement body is always sent as UTF-8 JSON, whatever the original media
                // type was.
                RequestBody generateEncryptBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                        generateEncryptV1Body(request.body(), aesSecretkey, aesIv));
                // Tags keyed by class let later code on the chain fetch this exact key and IV from
                // the request.
                return chain.proceed(request.newBuilder().post(generateEncryptBody)
                        .tag(SecretKeySpec.class, new SecretKeySpec(aesSecretkey, "AES"))
                        .tag(IvParameterSpec.class, new IvParameterSpec(aesIv)).build());
            }
        }
        // A POST without a body reaches here and is sent as is.
        return chain.proceed(request);
    }

    /**
     * body = base64(rsa(aesKey)) + "." + base64(rsa(aesIv)) + "." + aes(originBody)
     */
    private String generateEncryptV1Body(RequestBody requestBody, byte[] aesSecretkey, byte[] aesIv) {
        try {
            // The original body is copied into an okio Buffer and read back as UTF-8 text before
            // encryption.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String originBody = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            // The RSA public key is held as hex text and converted to bytes here.
            final byte[] publicKey = CloudStringUtils.hexdecimal2bytes(CloudRsaUtils.getNetRequetRsaPublicKey());
            // Key and IV are each RSA-OAEP encrypted and Base64 encoded without line breaks, so
            // the two dots are the only separators. The third part is what CloudAesUtils.encrypt
            // returns for the body under AES-CTR.
            return Base64.encodeToString(CloudRsaUtils.encryptByPublicKey("RSA/NONE/OAEPPadding", aesSecretkey, publicKey), Base64.NO_WRAP) + "."
                    + Base64.encodeToString(CloudRsaUtils.encryptByPublicKey("RSA/NONE/OAEPPadding", aesIv, publicKey), Base64.NO_WRAP) + "."
                    + CloudAesUtils.encrypt("AES/CTR/NoPadding", originBody, aesSecretkey, aesIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, in which case the caller sends an empty string as the
        // body.
        return "";
    }
}
