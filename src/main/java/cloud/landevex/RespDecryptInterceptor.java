/*
 * Decrypts the response to a CloudNeedEncrypt request. The body is read as Base64 text, decrypted
 * with AES/CTR using the SecretKeySpec and IvParameterSpec tags that CloudDispatchInterceptor put
 * on the request, and replaced with the plaintext as UTF-8 JSON. Status 222 responses are passed
 * through untouched. If decryption fails or yields empty text, the original Base64 text is
 * returned in a rebuilt body.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import aldator.logging.CloudLog;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.common.CoreUtils;

import java.nio.charset.StandardCharsets;

public final class RespDecryptInterceptor implements Interceptor {

    /**
     * The media type given to every successfully decrypted body.
     */
    public final MediaType mediaType;

    public RespDecryptInterceptor() {
        mediaType = MediaType.get("application/json; charset=UTF-8");
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The annotation is checked only after the call, so the response is always fetched first.
        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);

        // 不需要处理
        if (null == cloudNeedEncrypt) {
            return response;
        }
        if (222 != response.code()) {
            ResponseBody originalBody = response.body();
            String base64Data;
            if (originalBody == null) {
                CloudLog.error("Interceptor.RespDecrypt", "response body is null");
                return response;
            } else {
                // string() reads the whole body and closes it, so each path below rebuilds the
                // response with a new body made from base64Data.
                base64Data = originalBody.string();
            }
            // AES/CTR 解密响应体, with the key and IV that CloudDispatchInterceptor sealed this request with
            String decryptedBody;
            try {
                byte[] encrypted = Base64.decode(base64Data, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                // The tags are read from the request this interceptor receives, so it must sit
                // later in the chain than the encrypting CloudDispatchInterceptor mode.
                cipher.init(Cipher.DECRYPT_MODE, request.tag(SecretKeySpec.class), request.tag(IvParameterSpec.class));
                byte[] decrypted = cipher.doFinal(encrypted);
                decryptedBody = new String(decrypted, StandardCharsets.UTF_8);
            } catch (Exception e) {
                CloudLog.error("CloudAesUtils", "decrypt base64Data:" + base64Data);
                e.printStackTrace();
                CoreUtils.logError(e, new StringBuilder("decrypt Exception:"), "CloudAesUtils");
                decryptedBody = null;
            }
            if (TextUtils.isEmpty(decryptedBody)) {
                CloudLog.error("Interceptor.RespDecrypt", "intercept decryptedBody is empty");
                // The fallback keeps the original content type, unlike the decrypted body, which
                // is always labelled JSON.
                return response.newBuilder().body(ResponseBody.create(originalBody.contentType(), base64Data)).build();
            }
            ResponseBody responseBody = ResponseBody.create(mediaType, decryptedBody);
            Response.Builder newResponse = response.newBuilder();
            newResponse.body(responseBody);
            return newResponse.build();
        }
        return response;
    }
}
