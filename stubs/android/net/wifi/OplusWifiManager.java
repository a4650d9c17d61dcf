/*
 * Stand-in for the phone maker's Wi-Fi framework class android.net.wifi.OplusWifiManager, a device
 * service that can't be had. It keeps what it is given in the app's private preferences, so each
 * app install (each device) has its own, and answers with what it holds. As the phone does for
 * hostapd, it also writes the blocked clients into /data/misc/wifi/hostapd.deny, a "#name-" line
 * before each MAC address.
 */
package android.net.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import oplus.net.wifi.HotspotClient;

public class OplusWifiManager {
    private static final String STORE = "oplus_wifi_manager";
    private static final String KEY_HISTORY = "network_history";
    private static final String KEY_BLOCKED = "blocked_hotspot_clients";
    private final SharedPreferences mStore;

    public OplusWifiManager(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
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
}
