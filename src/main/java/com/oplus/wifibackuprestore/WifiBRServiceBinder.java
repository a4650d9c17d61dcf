package com.oplus.wifibackuprestore;

import android.content.ContentResolver;
import android.net.wifi.OplusWifiManager;
import android.os.RemoteException;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

import app.wifi.WifiBackupLog;

public final class WifiBRServiceBinder extends WifiBRService.Stub {
    public final WifiBackupRestoreService service;

    public WifiBRServiceBinder(WifiBackupRestoreService wifiBackupRestoreService) {
        this.service = wifiBackupRestoreService;
    }

    @Override
    public final void restoreHostApdDenyData(byte[] bArr) {
        try {
            this.service.mWifiRestoreAgent.convertHostApdDenyData(bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void restoreNewWifiConfigData(byte[] bArr) {
        this.service.mWifiRestoreAgent.restoreWifiBackupData(bArr);
    }

    @Override
    public final void restoreOplusScoreCardData(String str, boolean z) {
        WifiRestoreAgent wifiRestoreAgent = this.service.mWifiRestoreAgent;
        wifiRestoreAgent.skipWifiToggle = z;
        if (wifiRestoreAgent.oplusWifiManager == null) {
            wifiRestoreAgent.oplusWifiManager = new OplusWifiManager(wifiRestoreAgent.context);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("restore wifi network history data is ");
        sb.append(wifiRestoreAgent.oplusWifiManager.restoreWifiNetworkHistoryData(str));
        WifiBackupLog.debug(sb.toString());
    }

    @Override
    public final void restoreSoftApConfiguration(byte[] bArr) {
        if (bArr != null) {
            WifiBackupLog.debug(" softApConfigdata size " + bArr.length);
        }
        try {
            this.service.mWifiRestoreAgent.restoreSoftApConfig(bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void restoreSupplicantWifiConfigData(byte[] bArr, byte[] bArr2) {
        this.service.mWifiRestoreAgent.restoreSupplicantData(bArr, bArr2);
    }

    @Override
    public final void restoreWifiSettingsData(byte[] bArr, boolean z) {
        this.service.mWifiRestoreAgent.applyWifiSettingsData(bArr, z);
    }

    @Override
    public final byte[] retrieveHostApdDenyData() {
        return this.service.mWifiBackupAgent.readBackupHotspotData();
    }

    @Override
    public final byte[] retrieveNewWifiConfigData() {
        return this.service.mWifiBackupAgent.retrieveWifiBackup();
    }

    @Override
    public final String retrieveOplusScoreCardData() {
        WifiBackupAgent wifiBackupAgent = this.service.mWifiBackupAgent;
        if (wifiBackupAgent.oplusWifiManager == null) {
            wifiBackupAgent.oplusWifiManager = new OplusWifiManager(wifiBackupAgent.context);
        }
        return wifiBackupAgent.oplusWifiManager.retrieveWifiNetworkHistoryData();
    }

    @Override
    public final byte[] retrieveSoftAPConfiguration() {
        return this.service.mWifiBackupAgent.retrieveSoftApBackup();
    }

    @Override
    public final byte[] retrieveWifiSettingsData() {
        StringBuilder sb;
        String str;
        ContentResolver contentResolver = this.service.mWifiBackupAgent.context.getContentResolver();
        StringBuilder sb2 = new StringBuilder("config_version=001");
        sb2.append("\n");
        sb2.append("wifi_on");
        sb2.append("=");
        sb2.append(Settings.Global.getInt(contentResolver, "wifi_on", 0));
        sb2.append("\n");
        sb2.append("wifi_sleep_policy");
        sb2.append("=");
        sb2.append(Settings.Global.getInt(contentResolver, "wifi_sleep_policy", 2));
        sb2.append("\n");
        sb2.append("wifi_networks_available_notification_on");
        sb2.append("=");
        sb2.append(Settings.Global.getInt(contentResolver, "wifi_networks_available_notification_on", 0));
        sb2.append("\n");
        sb2.append("wifi_scan_always_enabled");
        sb2.append("=");
        sb2.append(Settings.Global.getInt(contentResolver, "wifi_scan_always_enabled", 0));
        sb2.append("\n");
        sb2.append("wifi_auto_change_access_point");
        sb2.append("=");
        sb2.append(Settings.Global.getInt(contentResolver, "wifi_auto_change_access_point", 1));
        sb2.append("\n");
        sb = new StringBuilder();
        sb.append("wifi_auto_change_network");
        sb.append("=");
        str = "\n";
        sb.append(Settings.Global.getInt(contentResolver, "wifi_auto_change_network", 1));
        sb.append(str);
        sb2.append(sb.toString());
        return sb2.toString().getBytes(StandardCharsets.UTF_8);
    }
}
