/*
 * Scrambles a string by XOR-ing each byte of its default-charset encoding with one key, 0x12
 * unless given; null or empty input returns an empty string.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.text.TextUtils;

/**
 * XOR 加解密工具类
 */
public class CloudXORUtils {

  public static String encryptAndDecrypt(String str) {
    return encryptAndDecrypt(str, 0x12);
  }

  public static String encryptAndDecrypt(String str, int key) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    byte[] bytes = str.getBytes();
    for (int i = 0, len = bytes.length; i < len; i++) {
      bytes[i] ^= key;
    }
    return new String(bytes);
  }
}
