/*
 * Stand-in for the phone maker's Wi-Fi framework class android.net.wifi.OplusWifiManager, a device
 * service that can't be had. It keeps what it is given in the app's private preferences, so each
 * app install (each device) has its own, and answers with what it holds. As the phone does for
 * hostapd, it also writes the blocked clients into /data/misc/wifi/hostapd.deny, a "#name-" line
 * before each MAC address.
 * For the cloud sync it hands out the saved networks (of the WifiManager stand-in) that changed since
 * the cloud last heard of them, as JSON strings of the form the cloud agent stores
 * ({configKey, ssid, itemId, action, hiddenSSID, allowedKeyMgmt, lastConnectedMillIs, androidVer[, password]},
 * the key "SSID"-KEYMGMT, the agent reporting back "SSID"KEYMGMT); it keeps what the cloud holds of
 * each network, and saves or removes the networks the cloud brings down.
 */
package android.net.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import oplus.net.wifi.HotspotClient;

public class OplusWifiManager {
    private static final String STORE = "oplus_wifi_manager";
    private static final String KEY_HISTORY = "network_history";
    private static final String KEY_BLOCKED = "blocked_hotspot_clients";
    private static final String KEY_CLOUD = "cloud_networks";
    private final SharedPreferences mStore;
    private final WifiManager mWifi;

    public OplusWifiManager(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
        mWifi = context.getApplicationContext().getSystemService(WifiManager.class);
    }

    public String retrieveWifiNetworkHistoryData() {
        return mStore.getString(KEY_HISTORY, null);
    }

    public boolean restoreWifiNetworkHistoryData(String data) {
        return mStore.edit().putString(KEY_HISTORY, data).commit();
    }

    /** One client a line: its MAC address, a tab, its name. */
    public List<HotspotClient> getBlockedHotspotClients() {
        List<HotspotClient> clients = new ArrayList<>();
        for (String line : mStore.getString(KEY_BLOCKED, "").split("\n")) {
            if (!line.isEmpty()) {
                String[] parts = line.split("\t", 2);
                clients.add(new HotspotClient(parts[0], parts.length > 1 ? parts[1] : ""));
            }
        }
        return clients;
    }

    public void setBlockedHotspotClients(List<HotspotClient> clients) {
        StringBuilder lines = new StringBuilder();
        StringBuilder denyFile = new StringBuilder();
        for (HotspotClient client : clients) {
            lines.append(client.deviceAddress).append('\t').append(client.name).append('\n');
            denyFile.append("#name-").append(client.name).append('\n').append(client.deviceAddress).append('\n');
        }
        mStore.edit().putString(KEY_BLOCKED, lines.toString()).commit();
        try {
            Files.write(new File(Environment.getDataMiscDirectory(), "wifi/hostapd.deny").toPath(),
                    denyFile.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The saved networks that were added, changed or removed since the cloud last heard of them. */
    public List<String> getWifiOCloudData(boolean dirty) throws RemoteException {
        try {
            JSONObject cloud = cloudNetworks();
            List<String> data = new ArrayList<>();
            Map<String, WifiConfiguration> saved = savedNetworks();
            for (Map.Entry<String, WifiConfiguration> network : saved.entrySet()) {
                String config = cloudConfig(network.getValue()).toString();
                if (!config.equals(cloud.optString(network.getKey()))) {
                    data.add(new JSONObject(config).put("action", cloud.has(network.getKey()) ? "update" : "add").toString());
                }
            }
            for (Iterator<String> keys = cloud.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!saved.containsKey(key)) {
                    data.add(new JSONObject(cloud.getString(key)).put("action", "delete").toString());
                }
            }
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud now holds ("add", "update") or no longer holds ("delete") these networks ({globalId, configKey}). */
    public void dealWithCloudBackupResult(List<String> results, String action) throws RemoteException {
        try {
            JSONObject cloud = cloudNetworks();
            Map<String, WifiConfiguration> saved = savedNetworks();
            for (String result : results) {
                String key = key(new JSONObject(result).getString("configKey"));
                if (!"delete".equals(action) && saved.containsKey(key)) {
                    cloud.put(key, cloudConfig(saved.get(key)).toString());
                } else {
                    cloud.remove(key);
                }
            }
            mStore.edit().putString(KEY_CLOUD, cloud.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Saves ("add") or removes ("delete") the networks that came down from the cloud. */
    public void dealWithCloudRecoveryData(List<String> configs, String action) throws RemoteException {
        try {
            JSONObject cloud = cloudNetworks();
            for (String data : configs) {
                JSONObject json = new JSONObject(data);
                String key = key(json.getString("configKey"));
                WifiConfiguration old = savedNetworks().get(key);
                if (old != null) {
                    mWifi.removeNetwork(old.networkId);
                }
                cloud.remove(key);
                if ("add".equals(action)) {
                    WifiConfiguration config = new WifiConfiguration();
                    config.SSID = json.getString("ssid");
                    config.preSharedKey = json.has("password") ? json.getString("password") : null;
                    config.hiddenSSID = json.getBoolean("hiddenSSID");
                    mWifi.addNetwork(config);
                    cloud.put(key, cloudConfig(savedNetworks().get(key)).toString());
                }
            }
            mStore.edit().putString(KEY_CLOUD, cloud.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject cloudNetworks() throws JSONException {
        return new JSONObject(mStore.getString(KEY_CLOUD, "{}"));
    }

    private Map<String, WifiConfiguration> savedNetworks() throws JSONException {
        Map<String, WifiConfiguration> saved = new HashMap<>();
        for (WifiConfiguration config : mWifi.getConfiguredNetworks()) {
            saved.put(key(cloudConfig(config).getString("configKey")), config);
        }
        return saved;
    }

    /** Only open and WPA-PSK networks are told apart here. */
    private static JSONObject cloudConfig(WifiConfiguration config) throws JSONException {
        boolean secured = config.preSharedKey != null;
        JSONObject json = new JSONObject();
        json.put("configKey", config.SSID + "-" + (secured ? "WPA_PSK" : "NONE"));
        json.put("ssid", config.SSID);
        json.put("itemId", config.networkId);
        json.put("hiddenSSID", config.hiddenSSID);
        json.put("allowedKeyMgmt", String.valueOf(secured ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE));
        json.put("lastConnectedMillIs", 0);
        json.put("androidVer", Build.VERSION.SDK_INT);
        if (secured) {
            json.put("password", config.preSharedKey);
        }
        return json;
    }

    /** The network's key as the phone writes it, "SSID"KEYMGMT. */
    private static String key(String configKey) {
        return configKey.replace("\"-", "\"");
    }
}
