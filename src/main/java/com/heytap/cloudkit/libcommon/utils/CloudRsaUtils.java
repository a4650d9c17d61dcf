/*
 * Wraps one-call RSA encryption with a public key and decryption with a private key, both built by
 * the JCA KeyFactory from encoded key bytes. It also holds a replaceable key string behind
 * synchronized accessors. The two cipher methods do not read that string; each takes its key as an
 * argument.
 */
package com.heytap.cloudkit.libcommon.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CloudRsaUtils {
    /**
     * The getter returns this default until the setter replaces it; volatile plus the synchronized
     * accessors make a replacement visible to other threads.
     */
    private static volatile String NET_REQUET_RSA_PUBLIC_KEY = "30819f300d06092a864886f70d010101050003818d00308189028181009a65130c66c81177a1f26f53baebba4f261c2b3c690833d537ae1bfcccc0402125cddb6da79b20130e4ad1292fed2ed68d5e1a84f92114cd1d4ec58da13bb0cefdaa49049f46c6e3f3ce586c1729f59704380aef6a6b6988fc7e1efe21a1faae0b0ca90b6aba829cbe092de15e17a6cf6704f28d66e6bc05384a3583d238a3b50203010001";

    public static final String RSA = "RSA";

    public static synchronized String getNetRequetRsaPublicKey() {
        return NET_REQUET_RSA_PUBLIC_KEY;
    }

    public static synchronized void setNetRequetRsaPublicKey(String netRequetRsaPublicKey) {
        NET_REQUET_RSA_PUBLIC_KEY = netRequetRsaPublicKey;
    }

    /**
     * publicKey must be X.509 SubjectPublicKeyInfo bytes, and transformation names the mode and
     * padding the caller chooses. doFinal encrypts a single block, so the input must fit the key:
     * a 1024-bit key with PKCS#1 v1.5 padding takes at most 117 bytes. Any key, algorithm or
     * padding error is thrown to the caller.
     */
    public static byte[] encryptByPublicKey(String transformation, byte[] encryptbyte, byte[] publicKey) throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey key = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(encryptbyte);
    }

    /**
     * privateKey must be PKCS#8 bytes, and transformation must match the one used to encrypt, or
     * doFinal throws.
     */
    public static byte[] decryptByPrivateKey(String transformation, byte[] decryptbyte, byte[] privateKey) throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(decryptbyte);
    }
}
