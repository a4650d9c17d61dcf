/*
 * One OkHttp interceptor whose constructor mode picks one of four behaviours. Mode 0 handles
 * status 222 by storing the server-sent RSA public key and replaying the request once. Mode 1
 * retries CloudRetry requests after network exceptions. Mode 2 moves CloudReplaceHost requests to
 * another scheme, host and port. Any other mode encrypts the bodies of CloudNeedEncrypt POST
 * requests. Mode 0 writes the key to CloudSpManager and clears CloudAppContext.rsaKeyLoaded, while
 * the encrypting mode reads its key from CloudAppContext.getRsaPublicKey(). The encrypting mode
 * also attaches a per-request AES key and IV as request tags, which RespDecryptInterceptor reads
 * to decrypt the answer.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudReplaceHost;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.Buffer;
import aldator.logging.CloudLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.POST;
import app.support.AldaTorUtils;
import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.utils.CloudAesUtils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudDispatchInterceptor implements Interceptor {
    /**
     * Selects the branch in intercept: 0, 1 and 2 are specific modes, and every other value means
     * request encryption.
     */
    public final int mode;

    public CloudDispatchInterceptor(int mode) {
        this.mode = mode;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        switch (mode) {
            case 0: {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // Only status 222 starts the key exchange; every other response, successful or
                // not, is returned unchanged.
                if (222 != response.code()) {
                    CloudLog.info("Interceptor.Code222", "not intercept");
                } else {
                    ResponseBody body = response.body();
                    if (body == null) {
                        CloudLog.info("Interceptor.Code222", "Server Code 222 but body null return.");
                    } else {
                        // 服务端下发的公钥转为十六进制字符串
                        byte[] keyBytes = Base64.decode(body.bytes(), Base64.NO_WRAP);
                        StringBuilder builder = new StringBuilder("");
                        // Each byte is masked with 0xff so negative bytes map to 0..255, and
                        // one-digit results are padded. For example, byte 0x0A becomes "0a", so
                        // every byte yields exactly two hex characters.
                        for (int i = 0; i < keyBytes.length; i++) {
                            String hex = Integer.toHexString(keyBytes[i] & 0xff);
                            if (hex.length() == 1) {
                                hex = "0".concat(hex);
                            }
                            builder.append(hex);
                        }
                        String publicKeyHex = builder.toString();
                        // An empty body decodes to zero bytes and an empty hex string; the 222
                        // response is then returned without a replay.
                        if (TextUtils.isEmpty(publicKeyHex)) {
                            CloudLog.info("Interceptor.Code222", "decode key failed then return");
                        } else {
                            // Locking on the CloudAppContext class makes concurrent 222 responses
                            // store the key and reset the flag one at a time.
                            synchronized (CloudAppContext.class) {
                                if (!TextUtils.isEmpty(publicKeyHex)) {
                                    CloudLog.info("Interceptor.CloudRsaUtils",
                                            "setNetRequestRsaPublicKey success:" + Thread.currentThread());
                                    CloudSpManager.setString("aldator_key_rsa_public_k", publicKeyHex, CloudDataType.PUBLIC);
                                    // The flag is cleared only after the new key has been written.
                                    CloudAppContext.rsaKeyLoaded = false;
                                }
                            }
                            CloudLog.info("Interceptor.Code222",
                                    "Server Code 222 create newRequest proceed request.");
                            // The replay goes through chain.proceed and not through this
                            // interceptor again, so a second 222 is returned as is and the
                            // exchange happens at most once per call.
                            response = chain.proceed(new Request.Builder(request).build());
                        }
                    }
                }
                return response;
            }
            case 1: {
                Request request = chain.request();
                CloudRetry httpRetry = CloudInterceptorUtils.getAnnotation(request, CloudRetry.class);
                // Requests without CloudRetry pass straight through with no retry handling.
                if (httpRetry == null) {
                    return chain.proceed(request);
                }
                Response response = null;
                boolean retryOnNetworkError = false;
                // 仅在请求抛出网络异常时重试
                try {
                    response = chain.proceed(request);
                    // An unsuccessful response that threw nothing leaves retryOnNetworkError
                    // false, so it falls through and is returned unchanged without any retry.
                    if (response.isSuccessful()) {
                        return response;
                    }
                } catch (Exception e) {
                    // Retrying is enabled only when the retry types contain "1" and
                    // CloudNetworkException classifies the exception as a network error; anything
                    // else is rethrown at once.
                    String[] types = httpRetry.retryTypes();
                    for (String type : types) {
                        if (type.equals("1")) {
                            retryOnNetworkError = CloudNetworkException.isNetworkException(e);
                            break;
                        }
                    }
                    if (!retryOnNetworkError) {
                        throw e;
                    }
                }
                if (retryOnNetworkError) {
                    if (response != null) {
                        response.close();
                    }
                    response = null;
                    Throwable throwable = null;
                    boolean keepRetrying = true;
                    int retryNum = 1;
                    // retryNum starts at 1 and is raised in finally, so with maxRetryCount 3 at
                    // most three retries follow the failed first call.
                    while (keepRetrying && retryNum <= httpRetry.maxRetryCount()) {
                        boolean isRetryableError = false;
                        try {
                            // 首次重试或网络未断开时才继续重试
                            if (retryNum <= 1 || CloudNetStateUtil.getLazyNetworkState(CloudAppContext.appContext) != CloudNetStateUtil.NETWORK_NONE) {
                                String strRetry = "mRetryInterval:" + httpRetry.retryInterval() + " retryNum:" + retryNum;
                                CloudLog.info("Interceptor.HttpRetry", "intercept wait for try " + strRetry);
                                // 等待设定毫秒
                                Thread.sleep(httpRetry.retryInterval());
                                CloudLog.info("Interceptor.HttpRetry", "intercept try " + strRetry);
                                if (response != null) {
                                    response.close();
                                }
                                response = chain.proceed(request);
                                throwable = null;
                                // Any response, even an unsuccessful one, ends the loop; only a
                                // retryable exception leads to another attempt.
                                keepRetrying = false;
                            } else {
                                // This branch is reached only after a failed retry, so throwable
                                // still holds that attempt's network exception and it is rethrown
                                // below.
                                keepRetrying = false;
                                CloudLog.error("Interceptor.HttpRetry", "NetWork is DisConnected no need to retry");
                                break;
                            }
                        } catch (InterruptedException e) {
                            CloudLog.error("Interceptor.HttpRetry",
                                    new StringBuilder("intercept retry interruptedException retryNum:").append(retryNum).append(" ")
                                            .append(e.getMessage()).toString());
                            // The interrupt flag is restored before converting to
                            // InterruptedIOException, so code higher up can still see the
                            // interruption.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException(e.getMessage());
                        } catch (Exception e) {
                            CloudLog.error("Interceptor.HttpRetry",
                                    new StringBuilder("intercept retry exception retryNum:").append(retryNum).append(" ")
                                            .append(e.getMessage()).toString());
                            String[] types = httpRetry.retryTypes();
                            for (String type : types) {
                                if (type.equals("1")) {
                                    // Uses the same rule as the first attempt: type "1" plus a
                                    // network exception, otherwise the exception is rethrown.
                                    isRetryableError = CloudNetworkException.isNetworkException(e);
                                    break;
                                }
                            }
                            if (!isRetryableError) {
                                throw e;
                            } else {
                                // Kept so that, when the attempts run out, the last network
                                // exception is rethrown to the caller.
                                throwable = e;
                            }
                        } finally {
                            retryNum++;
                        }
                    }
                    // Reached when every attempt failed or the network went away during retries;
                    // the last network error surfaces as an IOException.
                    if (throwable instanceof IOException)
                        throw (IOException) throwable;
                }
                return response;
            }
            case 2: {
                Request request = chain.request();
                // 获取请求接口的注解
                CloudReplaceHost cloudReplaceHost = CloudInterceptorUtils.getAnnotation(request, CloudReplaceHost.class);
                // Only annotated requests are redirected; requests without the annotation go out
                // unchanged.
                if (cloudReplaceHost != null) {
                    String hostUrl = cloudReplaceHost.hostUrl();
                    Request.Builder builder = new Request.Builder(request);
                    HttpUrl httpUrl = null;
                    // 无法解析时 httpUrl 保持为 null
                    httpUrl = HttpUrl.parse(hostUrl);

                    // Only the scheme, host and port are copied from the annotation's URL. A
                    // request for path /x/y keeps that path, its query and its headers, and only
                    // its origin changes.
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.scheme(httpUrl.scheme());
                    urlBuilder.host(httpUrl.host());
                    urlBuilder.port(httpUrl.port());

                    builder.url(urlBuilder.build());
                    Request newReq = builder.build();
                    return chain.proceed(newReq);
                }
                return chain.proceed(request);
            }
            default: {
                Request request = chain.request();
                CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
                // Only CloudNeedEncrypt requests are touched by this mode.
                if (cloudNeedEncrypt == null) {
                    return chain.proceed(request);
                }
                // 注意:只能是含有 get_encryp 和 body encrypt 其中一个
                Annotation methodAnnotation = CloudInterceptorUtils.getAnnotation(request, GET.class) != null ? CloudInterceptorUtils.getAnnotation(request, GET.class) : CloudInterceptorUtils.getAnnotation(request, POST.class);
                // Annotated requests that carry neither GET nor POST are sent unchanged.
                if (methodAnnotation == null) {
                    return chain.proceed(request);
                }

                if (methodAnnotation instanceof GET) {
                    // 以GET方法重建请求，不带请求体
                    Request.Builder builder = new Request.Builder(request);
                    // GET requests are not encrypted: they are only rebuilt without a body, and
                    // they carry no key or IV tags.
                    Request newReq = builder.method("GET", null).build();
                    return chain.proceed(newReq);
                } else if (methodAnnotation instanceof POST) {          //拦截app的post请求接口，改造为修改请求体参数为加密的请求体
                    if (request.body() == null) {    // body为null返回
                        return chain.proceed(request);
                    }
                    // body不为null，将请求体替换为加密后的内容
                    MediaType mediaTypeJson = MediaType.get("application/json; charset=UTF-8");
                    RequestBody originalBody = request.body();
                    // A key and IV of its own for each request; RespDecryptInterceptor opens the answer with them
                    byte[] aesKey = CloudAesUtils.generateAesSecretKey(CloudAesUtils.AES_KEY_SIZE);
                    byte[] aesIv = CloudAesUtils.generateAesIv();
                    String content;
                    try {
                        Buffer buffer = new Buffer();
                        originalBody.writeTo(buffer);
                        // The whole original body is buffered in memory and read as UTF-8 text
                        // before encryption.
                        String bodyJson = buffer.readString(StandardCharsets.UTF_8);
                        String rsaPublicKey = CloudAppContext.getRsaPublicKey();
                        byte[] publicKeyBytes = null;
                        // The stored key is hex text. An empty key leaves publicKeyBytes null, the
                        // key spec below then throws, and the outer catch sends an empty body.
                        if (!TextUtils.isEmpty(rsaPublicKey)) {
                            // 十六进制公钥转为字节数组
                            String upperKey = rsaPublicKey.toUpperCase();
                            int length = upperKey.length() / 2;
                            char[] hexChars = upperKey.toCharArray();
                            publicKeyBytes = new byte[length];
                            // Each pair of hex characters forms one byte, high nibble first. For
                            // "3F", '3' gives 3 shifted left by 4 to 0x30 and 'F' gives 15, so the
                            // byte is 0x3F. An odd trailing character is dropped by the halved
                            // length.
                            for (int i = 0; i < length; i++) {
                                int pos = i * 2;
                                int high = (byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4;
                                publicKeyBytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]) | high);
                            }
                        }
                        // RSA公钥分别加密AES密钥和向量，AES加密请求体
                        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
                        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                        Cipher rsaCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
                        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
                        String encryptedKey = Base64.encodeToString(rsaCipher.doFinal(aesKey), Base64.NO_WRAP);
                        // The IV is encrypted by a second cipher built from the same key bytes,
                        // which gives a separate RSA ciphertext for it.
                        X509EncodedKeySpec ivKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                        PublicKey ivPublicKey = KeyFactory.getInstance("RSA").generatePublic(ivKeySpec);
                        Cipher ivCipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
                        ivCipher.init(Cipher.ENCRYPT_MODE, ivPublicKey);
                        String encryptedIv = Base64.encodeToString(ivCipher.doFinal(aesIv), Base64.NO_WRAP);
                        String encryptedBody;
                        try {
                            SecretKeySpec aesKeySpec = new SecretKeySpec(aesKey, "AES");
                            // CTR mode needs no padding, so the ciphertext is exactly as long as
                            // the UTF-8 body.
                            Cipher aesCipher = Cipher.getInstance("AES/CTR/NoPadding");
                            aesCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, new IvParameterSpec(aesIv));
                            encryptedBody = Base64.encodeToString(aesCipher.doFinal(bodyJson.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                        } catch (Exception e) {
                            e.printStackTrace();
                            encryptedBody = null;
                        }
                        // The wire format is three Base64 parts joined by dots: the RSA-encrypted
                        // key, the RSA-encrypted IV and the AES-encrypted body.
                        content = encryptedKey + "." + encryptedIv + "." + encryptedBody;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in key parsing or RSA encryption sends an empty body in
                        // place of the plaintext.
                        content = "";
                    }
                    // The replacement body is always labelled as UTF-8 JSON, whatever the original
                    // body's media type was.
                    RequestBody encryptBody = RequestBody.create(mediaTypeJson, content);
                    Request.Builder builder = new Request.Builder(request);
                    // The key and IV are stored as tags keyed by their classes, and
                    // RespDecryptInterceptor reads them back with request.tag. They are attached
                    // even when encryption failed.
                    Request newReq = builder.post(encryptBody).tag(SecretKeySpec.class, new SecretKeySpec(aesKey, "AES"))
                            .tag(IvParameterSpec.class, new IvParameterSpec(aesIv)).build();
                    return chain.proceed(newReq);
                }
                return chain.proceed(request);
            }
        }
    }
}
