/*
 * Produces backup data: the saved network and soft AP blobs come from WifiManager, and the hotspot
 * deny list is the raw bytes of a file. The OplusWifiManager field is read and lazily recreated by
 * the binder's score-card retrieval.
 */
package com.oplus.wifibackuprestore;

import android.content.Context;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiManager;

import java.io.IOException;

import libcore.io.IoUtils;

import app.wifi.WifiBackupLog;

public final class WifiBackupAgent {
    public final Context context;
    public final WifiManager wifiManager;
    public OplusWifiManager oplusWifiManager;

    public WifiBackupAgent(Context context) {
        this.context = context;
        // "wifi" is the Context.WIFI_SERVICE key.
        this.wifiManager = (WifiManager) context.getSystemService("wifi");
        // The field is always null at this point, so a manager is always created on construction.
        if (this.oplusWifiManager == null) {
            this.oplusWifiManager = new OplusWifiManager(this.context);
        }
    }

    public static byte[] readBackupHotspotData() {
        WifiBackupLog.debug("Applying backup hotapd wifi data");
        String filePath = Constants.FILE_DENIED_MAC;
        try {
            // Reads the whole file at Constants.FILE_DENIED_MAC; on IOException the result is
            // null, which reaches the binder caller as a null array.
            return IoUtils.readFileAsByteArray(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final byte[] retrieveSoftApBackup() {
        return this.wifiManager.retrieveSoftApBackupData();
    }

    public final byte[] retrieveWifiBackup() {
        return this.wifiManager.retrieveBackupData();
    }
}
