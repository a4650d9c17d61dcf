/*
 * Reads the input and moves it to and from the device. Each key is read from system properties,
 * falling back to the file named by wifi.seed. seed writes the networks, hotspot, blocked clients,
 * history and Global settings through WifiManager, OplusWifiManager and Settings.Global. describe
 * reads the same items back as one line each. Comparing two descriptions with List.equals
 * therefore compares what a backup carries.
 */
package com.oplus.wifibackuprestore.example;

import android.content.ContentResolver;
import android.content.Context;
import android.net.MacAddress;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oplus.net.wifi.HotspotClient;

/**
 * The start's input and output on the stand-in device. Input comes from system properties, or from
 * the properties file named by wifi.seed (system properties win):
 * wifi.networks "SSID[:passphrase],...", wifi.hotspot "SSID:passphrase", wifi.blocked "MAC=name,...",
 * wifi.settings "key=value,..." (Settings.Global), wifi.history (the phone's network history),
 * wifi.folder (the backup folder, target/wifi-backup if none), wifi.source (the restore source, e.g. PhoneClone).
 */
public final class WifiDevice {
    /**
     * These are the Global keys that describe prints. wifi_on is among them, though seed sets it
     * through setWifiEnabled instead.
     */
    private static final String[] SETTINGS = {"wifi_on", "wifi_sleep_policy",
            "wifi_networks_available_notification_on", "wifi_scan_always_enabled"};

    /**
     * The seed file is read again on every call. A key set in neither place gives an empty string,
     * and a wifi.seed naming a missing file throws.
     */
    public static String input(String key) throws IOException {
        Properties seed = new Properties();
        if (System.getProperty("wifi.seed") != null) {
            try (Reader reader = new FileReader(System.getProperty("wifi.seed"))) {
                seed.load(reader);
            }
        }
        // A system property wins over the file: with -Dwifi.folder=out set, the file's wifi.folder
        // is ignored.
        return System.getProperty(key, seed.getProperty(key, ""));
    }

    public static String folder() throws IOException {
        return input("wifi.folder").isEmpty() ? "target/wifi-backup" : input("wifi.folder");
    }

    private static String[] list(String key) throws IOException {
        String value = input(key);
        // The split trims spaces around commas, so "a:1 , b" gives a:1 and b. An empty value gives
        // no items, not one empty item.
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    /** Puts the networks, hotspot, blocked clients, settings and history of the input on the device. */
    public static void seed(Context context) throws IOException {
        WifiManager wifi = context.getSystemService(WifiManager.class);
        for (String network : list("wifi.networks")) {
            // The limit of 2 keeps later colons in the passphrase: "home:pa:ss" gives the SSID
            // home and the passphrase pa:ss.
            String[] parts = network.split(":", 2);
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration takes plain-text SSIDs and keys in double quotes, so home is
            // stored as "home".
            config.SSID = "\"" + parts[0] + "\"";
            // With no passphrase the key is null, which describe prints as (open).
            config.preSharedKey = parts.length > 1 ? "\"" + parts[1] + "\"" : null;
            wifi.addNetwork(config);
        }
        List<HotspotClient> blocked = new ArrayList<>();
        List<MacAddress> blockedMacs = new ArrayList<>();
        for (String client : list("wifi.blocked")) {
            String[] parts = client.split("=", 2);
            // An entry without "=" gets an empty name. MacAddress.fromString throws on a malformed
            // address, which stops seeding.
            blocked.add(new HotspotClient(parts[0], parts.length > 1 ? parts[1] : ""));
            blockedMacs.add(MacAddress.fromString(parts[0]));
        }
        // Each blocked MAC goes both into the hotspot configuration and into the OplusWifiManager
        // client list.
        SoftApConfiguration.Builder hotspot = new SoftApConfiguration.Builder().setBlockedClientList(blockedMacs);
        if (!input("wifi.hotspot").isEmpty()) {
            String[] parts = input("wifi.hotspot").split(":", 2);
            // wifi.hotspot must have the form SSID:passphrase; a value without a colon throws
            // ArrayIndexOutOfBoundsException at parts[1].
            hotspot.setSsid(parts[0]).setPassphrase(parts[1], SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
        }
        // A configuration is set even when no hotspot is given; it then carries only the builder
        // defaults and the blocked list.
        wifi.setSoftApConfiguration(hotspot.build());
        OplusWifiManager oplusWifi = new OplusWifiManager(context);
        oplusWifi.setBlockedHotspotClients(blocked);
        if (!input("wifi.history").isEmpty()) {
            oplusWifi.restoreWifiNetworkHistoryData(input("wifi.history"));
        }
        for (String setting : list("wifi.settings")) {
            String[] parts = setting.split("=", 2);
            // Each setting needs an "="; wifi_on turns Wi-Fi on only for the value 1, and any
            // other value turns it off.
            if (parts[0].equals("wifi_on")) {
                wifi.setWifiEnabled(parts[1].equals("1"));
            } else {
                Settings.Global.putString(context.getContentResolver(), parts[0], parts[1]);
            }
        }
    }

    /** What the device holds of what a backup carries, one line each. */
    public static List<String> describe(Context context) {
        WifiManager wifi = context.getSystemService(WifiManager.class);
        List<String> lines = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            lines.add("network " + config.SSID + (config.preSharedKey == null ? " (open)" : " key " + config.preSharedKey));
        }
        SoftApConfiguration hotspot = wifi.getSoftApConfiguration();
        lines.add("hotspot " + hotspot.getSsid() + " passphrase " + hotspot.getPassphrase() + " blocked "
                + hotspot.getBlockedClientList());
        OplusWifiManager oplusWifi = new OplusWifiManager(context);
        for (HotspotClient client : oplusWifi.getBlockedHotspotClients()) {
            lines.add("blocked hotspot client " + client.deviceAddress + " " + client.name);
        }
        lines.add("network history " + oplusWifi.retrieveWifiNetworkHistoryData());
        ContentResolver resolver = context.getContentResolver();
        // A key that was never written reads as null and prints as key=null.
        for (String key : SETTINGS) {
            lines.add("Settings.Global " + key + "=" + Settings.Global.getString(resolver, key));
        }
        return lines;
    }
}
