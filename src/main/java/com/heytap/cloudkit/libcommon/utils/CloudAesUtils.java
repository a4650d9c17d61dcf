/*
 * Encrypts and decrypts UTF-8 strings with AES under a caller-chosen transformation, key and IV,
 * carrying the ciphertext as single-line Base64. It also generates random keys and 16-byte digit
 * IVs, and holds one key and one IV created once when the class loads. Encryption and decryption
 * errors yield null rather than an exception.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.util.Base64;

import aldator.logging.CloudLog;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Desc AES加解密工具类。
 */
public class CloudAesUtils {
    private static final String KEY_ALGORITHM = "AES";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    public static final int AES_KEY_SIZE = 256;
    /**
     * Created at class load, so it differs in each process; with a 256-bit size it is 32 bytes, or
     * null if no AES key generator exists.
     */
    public static final byte[] NET_REQ_AES_SECRETKEY = generateAesSecretKey(AES_KEY_SIZE);

    public static final String AES_IV_OFFSET = "9006226459125874";

    public static final byte[] NET_REQ_AES_IV = generateAesIv();


    /**
     * AES加密
     *
     * @param transformation 加密算法/工作模式/填充方式
     * @param data           要加密的内容
     * @param aesKey         密钥字节数组
     * @param aesIv          初始化向量的字节数组
     */
    public static String encrypt(String transformation, String data, byte[] aesKey, byte[] aesIv) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(aesKey, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(transformation);
            // For block modes that need an IV, its length must match the 16-byte AES block, or
            // init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(aesIv));
            /*注意：这里转码一定要用Base64，读取的时候也才能用Base64*/
            byte[] bytes = cipher.doFinal(data.getBytes(CHARSET_UTF8));
            // NO_WRAP keeps the output free of line breaks; decrypt decodes with the same flag.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES解密
     *
     * @param transformation 加密算法/工作模式/填充方式
     * @param base64Data     要解密的内容
     * @param aesKey         密钥字节数组
     * @param aesIv          初始化向量的字节数组
     */
    public static String decrypt(String transformation, String base64Data, byte[] aesKey, byte[] aesIv) {
        try {
            // Malformed Base64 throws here and is handled by the catch below.
            byte[] content = Base64.decode(base64Data, Base64.NO_WRAP);
            SecretKeySpec key = new SecretKeySpec(aesKey, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(aesIv));
            byte[] result = cipher.doFinal(content);
            return new String(result, CHARSET_UTF8);
        } catch (Exception e) {
            CloudLog.error("CloudAesUtils","decrypt base64Data:"+base64Data);
            e.printStackTrace();
            CloudLog.error("CloudAesUtils","decrypt Exception:"+e.getMessage());
        }
        return null;
    }

    /**
     * 生成 AES secretKey
     *
     * @return 密钥字节数组
     */
    public static byte[] generateAesSecretKey(int keySize) {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            // The size is in bits, so 256 gives a 32-byte key; an unsupported size throws
            // InvalidParameterException, which this catch does not handle.
            keyGenerator.init(keySize);
            return keyGenerator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] generateAesIv() {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each step appends one decimal digit, one byte in UTF-8, so the result is always 16
            // bytes.
            builder.append(secureRandom.nextInt(10));
        }
        return builder.toString().getBytes(CHARSET_UTF8);

    }
}
