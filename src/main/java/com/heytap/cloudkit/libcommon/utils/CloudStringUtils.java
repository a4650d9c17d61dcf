package com.heytap.cloudkit.libcommon.utils;

/**
 * Hex text to bytes, as the request encryption reads the server's RSA public key (stored as hex).
 */
public class CloudStringUtils {
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private CloudStringUtils() {
    }

    /**
     * Two hex digits a byte, either case; a trailing odd digit is dropped.
     */
    public static byte[] hexdecimal2bytes(String hex) {
        String upperHex = hex.toUpperCase();
        byte[] bytes = new byte[upperHex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = HEX_DIGITS.indexOf(upperHex.charAt(i * 2)) << 4;
            bytes[i] = (byte) (high | HEX_DIGITS.indexOf(upperHex.charAt(i * 2 + 1)));
        }
        return bytes;
    }
}
