/*
 * Computes MD5 digests of strings, byte arrays, files and content URIs and returns them as
 * lowercase hex, 32 characters for the 16-byte digest. Streams are read in 8192-byte chunks into
 * one MessageDigest, and every path funnels the final bytes through convertToHexString. Failures
 * are logged and give an empty string instead of an exception, so callers must treat an empty
 * result as no digest.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import aldator.logging.CloudLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudMD5Utils {
    private static final String TAG = "MD5Utils";
    private static final int BYTE_BUFFER_LENGTH = 8192;

    private CloudMD5Utils() {
    }

    public static String calcMd5(String content) {
        // Null or empty text returns an empty string without hashing.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return calcMd5(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String calcMd5(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null array throws here and is not caught, since only NoSuchAlgorithmException is
            // handled.
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            return convertToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            CloudLog.error(TAG, "calcMd5 fail, " + e.getMessage());
        }
        return "";
    }

    public static String getMD5(File file) {
        FileInputStream fileInputStream = null;
        MessageDigest messageDigest = null;
        try {
            fileInputStream = new FileInputStream(file);
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BYTE_BUFFER_LENGTH];
            int length = fileInputStream.read(buffer, 0, BYTE_BUFFER_LENGTH);
            // read returns -1 at end of file, which ends the loop.
            while (length > 0) {
                messageDigest.update(buffer, 0, length);
                length = fileInputStream.read(buffer, 0, BYTE_BUFFER_LENGTH);
            }
        } catch (NoSuchAlgorithmException e) {
            CloudLog.error(TAG, "getMD5 NoSuchAlgorithmException" + e.getMessage());
        } catch (IOException e) {
            CloudLog.error(TAG, "getMD5 IOException" + e.getMessage());
            // Dropping the digest makes a read error give an empty string instead of a hash of
            // partial data; a missing file fails at open, before the digest exists.
            messageDigest = null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                CloudLog.error(TAG, "getMD5 IOException2" + e.getMessage());
            }
        }
        // digest() finishes the hash and resets the MessageDigest.
        return messageDigest != null ? convertToHexString(messageDigest.digest()) : "";
    }

    public static String getMD5(Context context, Uri uri) {
        String ret = "";
        if (context == null) {
            CloudLog.error(TAG, "getMD5 context is null");
            return "";
        }

        if (uri == null) {
            CloudLog.error(TAG, "getMD5 uri is null");
            return "";
        }

        AssetFileDescriptor assetFileDescriptor = null;
        FileInputStream fileInputStream = null;

        MessageDigest messageDigest = null;
        try {
            // A provider may return a null descriptor; the resulting exception and any read error
            // fall into the catch below and give an empty result.
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
            fileInputStream = new FileInputStream(fileDescriptor);

            messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BYTE_BUFFER_LENGTH];
            int length = fileInputStream.read(buffer, 0, BYTE_BUFFER_LENGTH);
            while (length > 0) {
                messageDigest.update(buffer, 0, length);
                length = fileInputStream.read(buffer, 0, BYTE_BUFFER_LENGTH);
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "getMD5 uri = " + uri + ", e = " + e);
            messageDigest = null;
        } finally {
            // Each close has its own try, so a failing close does not skip the other one.
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception e) {
                    CloudLog.error(TAG, "getMD5, close ParcelFileDescriptor, e = " + e);
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    CloudLog.error(TAG, "getMD5, close FileInputStream, e = " + e);
                }
            }
        }

        if (messageDigest != null) {
            ret = convertToHexString(messageDigest.digest());
        }

        return ret;
    }

    public static String convertToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            int value = b[i];
            // Java bytes are signed, so adding 256 maps -1 to 255, written as ff.
            if (value < 0) {
                value += 256;
            }
            // Pads single-digit values, e.g. 10 becomes 0a, so each byte always yields two
            // characters.
            if (value < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }
}
