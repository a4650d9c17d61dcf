/*
 * Names four network kinds: the default network, Wi-Fi, cellular and SUB_WIFI.
 */
package net.zalrorix;

public enum NetworkType {
    DEFAULT, WIFI, CELLULAR, SUB_WIFI
}
