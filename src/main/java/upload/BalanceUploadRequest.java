/*
 * Sends a balance upload for one appId. The hex payload is AES-encrypted with the tracker's first
 * credential. Fixed parameters (brand, nonce, timestamp, a salted SHA-256 sign, SDK version,
 * module id and an optional IV) are gathered in a map, logged, and attached to a request with
 * gzip/JSON headers and the encrypted bytes. An HMAC-SHA1 over the sorted query plus encrypted
 * bytes, keyed by the second credential, is stored on the request before it runs through
 * OkHttpTrackRequest. TrackerRegistry must already hold a tracker for appId.
 */
package upload;

import app.util.DigestUtil;

import collect.MapSizing;

import common.util.ResultUtils;
import common.util.ValuePair;

import http.HttpRequest;
import http.HttpResponse;

import lang.ResultFailures;

import app.wifi.metadata.WifiMetaDataDao;

import app.net.Logger2;
import app.net.LoggerHolder;
import net.SdkConfigHolder;

import registry.TrackerRegistry;

import request.OkHttpTrackRequest;

import app.support.AldaTorUtils;

import util.Charsets;
import util.MapUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BalanceUploadRequest extends SignedRequest {
    public BalanceUploadRequest(long appId) {
        super(appId);
    }

    /**
     * encryptCipher must be a hex string, and its decoded bytes become the plaintext that is
     * encrypted. uploadHost becomes the URL prefix.
     */
    public final HttpResponse send(String uploadHost, String encryptCipher) {
        byte[] bytes = DigestUtil.decodeHex(encryptCipher);
        byte[] finalBytes = bytes;

        long appId = this.appId;

        // If encrypt cannot encrypt, because the key or data is empty or an exception occurs, it
        // returns empty bytes and an empty IV string. The iv parameter is then left out below.
        final ValuePair pair = SignedRequest.encrypt((String) TrackerRegistry.getTracker(appId).credentials.first, finalBytes);
        final String finalString = (String) pair.second;
        SecureRandom random = new SecureRandom();
        byte[] byteNonce = new byte[20];
        random.nextBytes(byteNonce);

        // nextInt(10000) + 1000 gives 1000 to 10999; for example, a draw of 0 gives "1000".
        String nonce = String.valueOf(random.nextInt(10000) + 1000);
        // Whole seconds since the epoch.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The sign base is appId, then nonce, then timestamp, then a fixed salt. For example,
        // appId 7, nonce "1234" and timestamp "100" give "71234100" followed by the salt.
        String sign = appId + nonce + timestamp + "SIGN_SALT_PLACEHOLDER";

        // SHA-256 of the sign base; falls back to its hash code when hashing fails
        String signHash;
        if (sign.length() == 0) {
            signHash = "";
        } else {
            byte[] signBytes = sign.getBytes(Charsets.UTF8);
            Object result;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(signBytes);
                byte[] digest = messageDigest.digest();
                result = DigestUtil.toHex(digest);
            } catch (Throwable e) {
                result = ResultFailures.createFailure(e);
            }
            // If hashing threw, exceptionOrNull is non-null and the sign is the decimal
            // String.hashCode of the base. Otherwise it is the hex SHA-256 digest.
            signHash = (String) (ResultUtils.exceptionOrNull(result) != null
                    ? String.valueOf(new String(signBytes, Charsets.UTF8).hashCode())
                    : result);
        }

        int brandCode = ((Number) SdkConfigHolder.brandCode.getValue()).intValue();
        // Brand codes 1, 2 and 3 map to "o", "rm" and "op"; any other code gives "other".
        String brand = brandCode != 1 ? brandCode != 2 ? brandCode != 3 ? "other" : "op" : "rm" : "o";

        ValuePair[] pairs = new ValuePair[]{
                new ValuePair("brand", brand),
                new ValuePair("nonce", nonce),
                new ValuePair("timestamp", timestamp),
                new ValuePair("sign", signHash),
                new ValuePair("sdk_version", String.valueOf(30403)),
                new ValuePair("module_id", String.valueOf(appId))};
        // Sized for the six fixed pairs. The iv entry may be added afterwards.
        HashMap<String, String> newParams = new HashMap(MapSizing.mapCapacity(6));
        MapUtils.putAllPairs(newParams, pairs);

        // Only a non-empty IV hex string is sent, so a failed or skipped encryption adds no iv
        // parameter.
        if (finalString.length() > 0) {
            newParams.put("iv", finalString);
        }

        String msg = "BalanceUploadRequest sendRequest appId[" + appId + "] newParams=[" + newParams + "]";
        Logger2.log(LoggerHolder.logger, "TrackBalance", msg, null, 12);
        // The path is /v3/balance/ followed by the decimal appId.
        String url = uploadHost + "/v3/balance/" + appId;

        WifiMetaDataDao request = new WifiMetaDataDao(5);
        request.addHeader("Content-Encoding", "gzip");
        request.addHeader("Content-Type", "text/json; charset=UTF-8");
        request.addParams(newParams);
        byte[] encryptedBody = (byte[]) pair.first;
        // The encrypted bytes are stored on the request and are also appended to the HMAC input
        // below.
        request.queryCache = encryptedBody;
        String secret = (String) TrackerRegistry.getTracker(appId).credentials.second;
        // buildQuery sorts the keys, so the HMAC input does not depend on HashMap iteration order.
        // A null body contributes no bytes.
        String baseString = SignedRequest.buildQuery(newParams);
        byte[] baseBytes = baseString.getBytes(Charsets.UTF8);
        byte[] updateBytes = AldaTorUtils.concatBytes(baseBytes, encryptedBody == null ? new byte[0] : encryptedBody);

        // Any failure here, for example SecretKeySpec rejecting an empty key, ends send with a
        // RuntimeException instead of sending unsigned.
        try {
            Mac sha1_HMAC = Mac.getInstance("HmacSHA1");

            Charset charset = Charset.forName("UTF-8");
            byte[] secretBytes = secret.getBytes(charset);

            SecretKeySpec secretKey = new SecretKeySpec(secretBytes, sha1_HMAC.getAlgorithm());

            sha1_HMAC.init(secretKey);
            byte[] result = sha1_HMAC.doFinal(updateBytes);
            secret = DigestUtil.toHex(result);
        } catch (Exception e) {
            throw new RuntimeException("HMAC-SHA1 encode error", e);
        }

        // The hex HMAC replaces the credential in secret and goes on the request; the sign
        // parameter is unaffected.
        request.updateAdapter = secret;
        // Default timeouts are set before buildRequest creates the HTTP request.
        WifiMetaDataDao.putDefaultTimeouts(request);
        HttpRequest buildRequest = request.buildRequest(url);
        OkHttpTrackRequest trackRequest = new OkHttpTrackRequest(appId, buildRequest);
        // The response from execute is returned unchanged.
        HttpResponse response = trackRequest.execute();
        return response;
    }
}
