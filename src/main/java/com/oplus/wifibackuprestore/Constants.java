package com.oplus.wifibackuprestore;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Constants for wifi backup and restore
 */
public class Constants {

    /**
     * Each settings line is split on this; a line must yield exactly two parts, e.g. "wifi_on=1",
     * or restore skips it.
     */
    public static final String DELIMITER = "=";
    public static final String KEY_CONFIG_VERSION = "config_version";
    // tar ext
    public static final String EXT = ".tar";
    /**
     * Restore reads lines with BufferedReader.readLine, which accepts this terminator.
     */
    public static final String END_OF_LINE = "\n";
    /**
     * global wifi settings keys
     */
    public static final String WIFI_ON = "wifi_on";
    /**
     * These key strings are written into backups and matched on restore, so renaming one stops
     * older backups from restoring it.
     */
    public static final String WIFI_SCAN_ALWAYS_AVAILABLE = "wifi_scan_always_enabled";
    public static final String WIFI_SLEEP_POLICY = "wifi_sleep_policy";
    public static final String WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON = "wifi_networks_available_notification_on";
    public static final String WIFI_AUTO_CHANGE_NETWORK = "wifi_auto_change_network";
    public static final String WIFI_AUTO_CHANGE_ACCESS_POINT = "wifi_auto_change_access_point";
    /**
     * Written as the first settings line; restore reads it but does not act on its value.
     */
    public static final String SETTINGS_CONFIG_VERSION = "001";
    /**
     * file location for hostapd.deny
     */
    public static final String FILE_DENIED_MAC = Environment.getDataMiscDirectory() + File.separator + "wifi" + "/hostapd.deny";
    /**
     * archive filename for hostapd.deny
     */
    public static final String FILE_HOSTAPD_DENY = "hostapd.deny";
    /**
     * archive filename for ipconfig
     */
    public static final String FILE_IP_CONFIG = "ipconfig.txt";
    /**
     * archive filename for wifiSettings
     */
    public static final String FILE_WIFI_SETTINGS = "wifiSettings.ini";
    /**
     * archive filename for wpa_supplicant
     */
    public static final String FILE_WIFI_SUPPLICANT = "wpa_supplicant.conf";
    /**
     * archive filename for soft ap WifiConfigStore
     */
    public static final String FILE_WIFI_CONFIG_STORE_SOFTAP = "WifiConfigStoreSoftAp.xml";
    /**
     * archive filename for wifi  WifiConfigStore
     */
    public static final String FILE_WIFI_CONFIG_STORE = "WifiConfigStore.xml";
    /**
     * archive filename for restore info of wifi
     */
    public static final String PATH_RESTORE_CONFIG_EXT = "Setting/wifiConfig";

    /**
     * archive filename for restore archive of wifi
     */
    public static final String PATH_RESTORE_DATA_TAR = File.separator + "wifiConfig.tar";

    /**
     * archive dir named "wifiConfig" for  archive of wifi
     */
    public static final String DIR_WIFI_BAK = "wifiConfig";
    /**
     * archive data dir of wifi
     */
    public static final String WIFI_TAR_DIR = "data" + "/data/" + DIR_WIFI_BAK;

    /**
     * archive filename for wifi.xml
     */
    public static final String FILE_WIFI_XML = "wifi.xml";
    public static final String FILE_WIFI_CONFIG_STORE_BAK = "WifiConfigStore_bak.xml";
    /**
     * Restored hostapd.deny data is written into this directory before being parsed.
     */
    public static final String FILE_WIFI_TAR_INTERCHANGE = "/data/backup";
    public static final String REMOTE_SERVICE = "com.oplus.wifibackuprestore.WifiBackupRestoreService";
    public static final String PACKAGE_NAME = "com.oplus.wifibackuprestore";

    /**
     * Matches one or two digits; the trailing "+" makes the quantifier possessive, so it never
     * backtracks.
     */
    public static final Pattern ANDROID_VERSION_PATTERN = Pattern.compile("\\d{1,2}+");

    /**
     * Explicit component, so the intent resolves only to this package's service.
     */
    public static Intent buildAidlServiceIntent() {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(PACKAGE_NAME, REMOTE_SERVICE));
        return serviceIntent;
    }

}
