/*
 * Builds two fixed path strings once, when the class loads: the hostapd.deny file under the data
 * misc directory, and a name joined from the file separator and wifiConfig.tar.
 */
package com.oplus.wifibackuprestore;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

import app.common.CoreUtils;
import util.StringUtils;

public abstract class WifiBackupPaths {
    public static final String hostApdDenyPath;
    public static final String wifiConfigTarPath;

    static {
        hostApdDenyPath = StringUtils.joinPath(new StringBuilder().append(Environment.getDataMiscDirectory()),
                File.separator, "wifi/hostapd.deny");
        wifiConfigTarPath = CoreUtils.concat(File.separator, "wifiConfig.tar");
        Pattern.compile("\\d{1,2}+");
    }
}
