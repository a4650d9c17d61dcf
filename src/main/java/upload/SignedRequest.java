/*
 * Base class for upload requests tied to one appId. It provides two static helpers that the
 * subclasses combine. encrypt does AES/CBC with a fresh random IV and returns a pair of ciphertext
 * and hex IV, or empty bytes and "" when it cannot encrypt. buildQuery turns a parameter map into
 * the sorted key=value string that the subclasses sign.
 */
package upload;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.oplus.nearx.track.internal.upload.request.UploadResponse;

import common.util.ValuePair;

import app.net.LoggerHolder;

import kotlin.text.Charsets;

public abstract class SignedRequest {
    public final long appId;

    public SignedRequest(long appId) {
        this.appId = appId;
    }

    /** 加密 */
    public static ValuePair encrypt(String secret, byte[] originData) {
        // A secret of 16 characters or fewer gets sixteen '=' appended, so it yields at least 16
        // key bytes. For example, "abc" becomes "abc=============" once truncated to the key
        // length.
        if (secret.length() <= 16) {
            for (int i = 0; i < 16; i++) {
                secret = secret + "=";
            }
        }
        Cipher cipher;
        IvParameterSpec zeroIv;
        SecretKeySpec keySpec;
        byte[] iv;
        byte[] encrypt;

        ValuePair pair = null;
        if (secret.length() != 0 && originData.length != 0) {
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] bytes = secret.getBytes(Charsets.UTF_8);

                // Only the first 16 UTF-8 bytes form the AES-128 key, and longer secrets are
                // truncated.
                byte[] finalKey = new byte[16];
                int len = bytes.length;
                for (int i = 0; i < len && i < 16; i++) {
                    finalKey[i] = bytes[i];
                }
                keySpec = new SecretKeySpec(finalKey, "AES");
                iv = new byte[16];
                // A new random IV is drawn on every call. CBC decryption needs it, so it is
                // returned hex-encoded alongside the ciphertext.
                new SecureRandom().nextBytes(iv);
                zeroIv = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
                encrypt = cipher.doFinal(originData);
                pair = new ValuePair(encrypt, UploadResponse.Companion.hex(iv));
            } catch (Exception e) {
                String msg = "getAES， ".concat(LoggerHolder.stackTraceOf(e));
                LoggerHolder.logger.e("TrackExt", msg);
            }
        } else {
            return new ValuePair(new byte[0], "");
        }
        if (pair == null){
            return new ValuePair(new byte[0], "");
        }
        return pair;
    }


    /**
     * Joins entries as key=value& in natural String key order and then drops the trailing '&'. For
     * example, {b=2, a=1} gives "a=1&b=2". An empty map makes substring(0, -1) throw.
     */
    public static String buildQuery(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        for (String key : keyList) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        String result = sb.toString();
        return result.substring(0, sb.length() - 1);
    }


}
