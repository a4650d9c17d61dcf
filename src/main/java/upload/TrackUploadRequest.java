/*
 * Sends a tracking upload for one appId. The hex payload is AES-encrypted with the tracker's
 * second credential. A parameter map is then built with app key, brand, IV, nonce, timestamp and
 * SDK version. The signature is the lower-case hex SHA-256 of the sorted query, the encrypted
 * bytes and the second credential. It is sent both as the sign parameter and on the request
 * itself. The request carries gzip/JSON headers and the encrypted bytes, and it runs through
 * OkHttpTrackRequest.
 */
package upload;

import app.util.DigestUtil;
import common.util.ValuePair;
import http.HttpRequest;
import http.HttpResponse;
import app.wifi.metadata.WifiMetaDataDao;
import app.net.Logger2;
import app.net.LoggerHolder;
import net.SdkConfigHolder;
import registry.TrackerRegistry;
import request.OkHttpTrackRequest;
import sdk.SdkGlobals;
import app.support.AldaTorUtils;
import util.Charsets;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public final class TrackUploadRequest extends SignedRequest {
    public TrackUploadRequest(long appId) {
        super(appId);
    }

    public final HttpResponse send(String uploadHost, String value) {
        byte[] finalHead = DigestUtil.decodeHex(value);
        long appId = this.appId;

        // This is the reverse of the balance upload: the second credential is the AES key and the
        // first is sent as app_key.
        final ValuePair encryptAES = SignedRequest.encrypt((String) TrackerRegistry.getTracker(appId).credentials.second, finalHead);
        final String finalBodyString = (String) encryptAES.second;
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[20];
        random.nextBytes(randomBytes);

        // 密钥
        final String appKey = (String) TrackerRegistry.getTracker(appId).credentials.first;
        final String nonce = String.valueOf(random.nextInt(10000) + 1000); // 1000-10999
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        HashMap<String, String> params = new HashMap<>();

        // An empty app key is left out of both the parameters and the signed query.
        if (appKey.length() > 0) {
            params.put("app_key", appKey);
        }

        int brandCode = ((Number) SdkConfigHolder.brandCode.getValue()).intValue();
        String brand;
        if (brandCode != 1) {
            if (brandCode != 2) {
                if (brandCode != 3) {
                    brand = "other";
                } else {
                    brand = "op";
                }
            } else {
                brand = "rm";
            }
        } else {
            brand = "o";
        }

        // brand is never empty here, so it is always sent.
        if (brand.length() > 0) {
            params.put("brand", brand);
        }

        // iv is added only when encryption produced one.
        if (finalBodyString.length() > 0) {
            params.put("iv", finalBodyString);
        }

        if (nonce.length() > 0) {
            params.put("nonce", nonce);
        }

        // timestamp and sdk_version are always present, so the query passed to buildQuery is never
        // empty.
        params.put("timestamp", timestamp);
        params.put("sdk_version", String.valueOf(30403));

        // This credential is appended to the signed bytes but is never sent as a parameter.
        String appSecret = (String) TrackerRegistry.getTracker(appId).credentials.second;
        String queryString = SignedRequest.buildQuery(params);
        Charset charset = Charsets.UTF8;
        byte[] queryBytes = queryString.getBytes(charset);
        byte compressedBodyBytes[] = (byte[]) encryptAES.first;
        // The signed bytes are the query, then the encrypted body (empty if null), then the
        // secret. For example, query "a=1" gives "a=1" + body + secret.
        byte[] combined = AldaTorUtils.concatBytes(queryBytes, compressedBodyBytes != null ? compressedBodyBytes : new byte[0]);
        byte[] bytes = AldaTorUtils.concatBytes(combined, appSecret.getBytes(charset));
        String signature;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            md.update(bytes);
            byte[] byteBuffer = md.digest();

            signature = DigestUtil.toHex(byteBuffer);
            Locale locale = Locale.getDefault();
            // The hex digest is forced to lower case before it is used.
            signature = signature.toLowerCase(locale);
        } catch (Exception e) {
            throw new RuntimeException("SHA encode error", e);
        }

        // sign is added to a copy, leaving params as it was when signed.
        HashMap<String, String> newParams = new HashMap<>();
        newParams.putAll(params);
        newParams.put("sign", signature);

        String msg = "TrackUploadRequest sendRequest appId[" + appId + "] sign[" + signature + "] newParams=[" + newParams + "]";
        Logger2.log(LoggerHolder.logger, "TrackUpload", msg, null, 12);
        // The path is /v3_1/track/ followed by the decimal appId.
        String url = uploadHost + "/v3_1/track/" + appId;

        WifiMetaDataDao request = new WifiMetaDataDao(5);
        request.addHeader("Content-Encoding", "gzip");
        request.addHeader("Content-Type", "text/json; charset=UTF-8");
        request.addParams(newParams);
        request.queryCache = compressedBodyBytes;
        // The same signature that is sent as the sign parameter is also stored on the request.
        request.updateAdapter = signature;
        WifiMetaDataDao.putDefaultTimeouts(request);

        boolean debug = SdkGlobals.isDebug;
        HttpRequest buildRequest = request.buildRequest(url);

        OkHttpTrackRequest trackRequest = new OkHttpTrackRequest(appId, buildRequest);
        // The response from execute is returned unchanged.
        HttpResponse result = trackRequest.execute();
        return result;
    }
}
