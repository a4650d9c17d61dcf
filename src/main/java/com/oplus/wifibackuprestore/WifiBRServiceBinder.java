/*
 * Serves the WifiBRService binder interface by handing each call to the owning service's restore
 * agent or backup agent. Calls that can throw RemoteException are caught here and only printed, so
 * remote callers always see a normal return for them. The two score-card methods create the
 * agent's OplusWifiManager first if the field is null. Wi-Fi settings are produced here, not in an
 * agent, as UTF-8 "key=value" lines that the restore agent's applyWifiSettingsData can parse back.
 */
package com.oplus.wifibackuprestore;

import android.content.ContentResolver;
import android.net.wifi.OplusWifiManager;
import android.os.RemoteException;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

import app.wifi.WifiBackupLog;

public final class WifiBRServiceBinder extends WifiBRService.Stub {
    /**
     * Owner whose mWifiRestoreAgent and mWifiBackupAgent receive every call; both fields are read
     * again on each call.
     */
    public final WifiBackupRestoreService service;

    public WifiBRServiceBinder(WifiBackupRestoreService wifiBackupRestoreService) {
        this.service = wifiBackupRestoreService;
    }

    @Override
    public final void restoreHostApdDenyData(byte[] data) {
        try {
            // The RemoteException is swallowed, so a failure to push the deny list to the Wi-Fi
            // stack is not reported to the binder caller.
            this.service.mWifiRestoreAgent.convertHostApdDenyData(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void restoreNewWifiConfigData(byte[] data) {
        this.service.mWifiRestoreAgent.restoreWifiBackupData(data);
    }

    @Override
    public final void restoreOplusScoreCardData(String data, boolean force) {
        WifiRestoreAgent wifiRestoreAgent = this.service.mWifiRestoreAgent;
        // The flag stays set on the shared agent after this call, so a later "wifi_on=1" line
        // handled by handleSettingsByCase skips enabling Wi-Fi until applyWifiSettingsData
        // overwrites it.
        wifiRestoreAgent.skipWifiToggle = force;
        // The agent's constructor already creates a manager, so this only acts if the field was
        // later set to null.
        if (wifiRestoreAgent.oplusWifiManager == null) {
            wifiRestoreAgent.oplusWifiManager = new OplusWifiManager(wifiRestoreAgent.context);
        }
        WifiBackupLog.debug("restore wifi network history data is "
                + wifiRestoreAgent.oplusWifiManager.restoreWifiNetworkHistoryData(data));
    }

    @Override
    public final void restoreSoftApConfiguration(byte[] data) {
        // Null data is not logged but is still handed to restoreSoftApConfig.
        if (data != null) {
            WifiBackupLog.debug(" softApConfigdata size " + data.length);
        }
        try {
            this.service.mWifiRestoreAgent.restoreSoftApConfig(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void restoreSupplicantWifiConfigData(byte[] supplicant, byte[] ipconfig) {
        this.service.mWifiRestoreAgent.restoreSupplicantData(supplicant, ipconfig);
    }

    @Override
    public final void restoreWifiSettingsData(byte[] data, boolean shouldTurnOff) {
        this.service.mWifiRestoreAgent.applyWifiSettingsData(data, shouldTurnOff);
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
        ContentResolver contentResolver = this.service.mWifiBackupAgent.context.getContentResolver();
        // Output is a version line and then six lines, each ending in "\n". For example, with
        // Wi-Fi on and the other keys unset it reads
        // "config_version=001\nwifi_on=1\nwifi_sleep_policy=2\n..." On restore, "001" parses to 1
        // and the version key, like both wifi_auto_change keys, is ignored by
        // handleSettingsByCase.
        StringBuilder settings = new StringBuilder("config_version=001");
        settings.append("\n");
        settings.append("wifi_on");
        settings.append("=");
        settings.append(Settings.Global.getInt(contentResolver, "wifi_on", 0));
        settings.append("\n");
        settings.append("wifi_sleep_policy");
        settings.append("=");
        // Each getInt default applies only when the key is absent from Settings.Global; here that
        // default is the sleep policy NEVER.
        settings.append(Settings.Global.getInt(contentResolver, "wifi_sleep_policy", Settings.Global.WIFI_SLEEP_POLICY_NEVER));
        settings.append("\n");
        settings.append("wifi_networks_available_notification_on");
        settings.append("=");
        settings.append(Settings.Global.getInt(contentResolver, "wifi_networks_available_notification_on", 0));
        settings.append("\n");
        settings.append("wifi_scan_always_enabled");
        settings.append("=");
        settings.append(Settings.Global.getInt(contentResolver, "wifi_scan_always_enabled", 0));
        settings.append("\n");
        settings.append("wifi_auto_change_access_point");
        settings.append("=");
        // Both auto-change keys default to 1 rather than 0 when unset.
        settings.append(Settings.Global.getInt(contentResolver, "wifi_auto_change_access_point", 1));
        settings.append("\n");
        settings.append("wifi_auto_change_network");
        settings.append("=");
        settings.append(Settings.Global.getInt(contentResolver, "wifi_auto_change_network", 1));
        settings.append("\n");
        return settings.toString().getBytes(StandardCharsets.UTF_8);
    }
}
