/*
 * Encrypts or decrypts a whole file into another file. It uses a DES key built from a fixed
 * string, an IV from another fixed string and a cipher transformation named by a constant. The
 * caller picks the direction with encodeMode, which goes straight to Cipher.init, for example
 * Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. Any exception is printed and becomes a false result,
 * and the streams are closed either way.
 */
package com.oplus.wifibackuprestore.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import libcore.io.IoUtils;

public class EncryptionUtils {
    private static final String DESKEY = "YOUR_KEY";

    private static final String KEY_TPYE = "DES";

    private static final String CIPHER_TYPE = "";

    private static final String PASSKEY = "";

    public static boolean encoderOrdecoderFile(String originalFile, String endFile, int encodeMode) {
        boolean success = false;
        CipherInputStream cin = null;
        FileInputStream fin = null;
        FileOutputStream fout = null;

        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the string's UTF-8 encoding and throws if fewer
            // are present.
            DESKeySpec desKeySpec = new DESKeySpec(DESKEY.getBytes(StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_TPYE);
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);

            IvParameterSpec iv = new IvParameterSpec(PASSKEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(CIPHER_TYPE);
            cipher.init(encodeMode, securekey, iv, sr);

            fin = new FileInputStream(originalFile);
            fout = new FileOutputStream(endFile);
            cin = new CipherInputStream(fin, cipher);

            int len = 0;
            byte[] buf = new byte[1024];
            // Each chunk of up to 1024 bytes is already transformed by the cipher stream, and the
            // final block comes out when the input reaches its end.
            while ((len = cin.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }
            // Reached only when the copy loop finishes without throwing; after a failure, any
            // bytes already written stay in endFile.
            success = true;
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fin);
            IoUtils.closeQuietly(cin);
            IoUtils.closeQuietly(fout);
        }
        return success;
    }
}
