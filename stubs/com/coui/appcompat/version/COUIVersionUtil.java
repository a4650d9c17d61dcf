package com.coui.appcompat.version;

/**
 * Stand-in for the vendor UI library's (COUI) version helper: the vendor OS version of the device,
 * 0 where the device has none (this one, which runs no vendor OS).
 */
public class COUIVersionUtil {

    public static int getOSVersionCode() {
        return 0;
    }
}
