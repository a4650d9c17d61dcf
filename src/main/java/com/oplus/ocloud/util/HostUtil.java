/*
 * Returns a fixed host string set in code; nothing is looked up.
 */
package com.oplus.ocloud.util;

public class HostUtil {
    public static String getHost() {
        return "";
    }
}
