/*
 * Calls two WifiRestoreAgent methods directly on Robolectric's application and reads the results
 * back from the platform. Settings lines are written to Settings.Global only when they split into
 * exactly a key and a value. Hotspot deny data is merged into the Oplus blocked-client list and
 * the soft AP blocked list, keeping clients already known.
 */
package com.oplus.wifibackuprestore;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.net.MacAddress;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import oplus.net.wifi.HotspotClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiRestoreAgentTest {
    @Test
    public void appliesSettingsLinesAndSkipsLinesThatDoNotSplitInTwo() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // "wifi_scan_always_enabled=1=2" splits into three parts at '=', so it is skipped, while
        // the two-part lines are applied.
        String ini = "config_version=001\nwifi_sleep_policy=1\nwifi_scan_always_enabled=1=2\n"
                + "wifi_networks_available_notification_on=1\n";

        new WifiRestoreAgent(context).applyWifiSettingsData(ini.getBytes(StandardCharsets.UTF_8), false);

        assertEquals(1, Settings.Global.getInt(resolver, "wifi_sleep_policy", -1));
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_networks_available_notification_on", -1));
        // -1 is the default passed in, so it shows the setting was never written.
        assertEquals(-1, Settings.Global.getInt(resolver, "wifi_scan_always_enabled", -1));
    }

    @Test
    public void hostapdDenyNamesNewClientsAndSkipsCommentsBadMacsAndKnownClients() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OplusWifiManager oplusWifi = new OplusWifiManager(context);
        // An already blocked client whose name must survive the restore.
        oplusWifi.setBlockedHotspotClients(List.of(new HotspotClient("02:11:22:33:44:55", "Laptop")));
        // Traced: "#name-Tablet" names the MAC after it, "# comment" and "not-a-mac" are skipped,
        // and 02:11:22:33:44:55 is already known, so it stays Laptop and is not added twice.
        String deny = "#name-Tablet\n3A:4B:5C:6D:7E:8F\n# comment\nnot-a-mac\n02:11:22:33:44:55\n";

        new WifiRestoreAgent(context).convertHostApdDenyData(deny.getBytes(StandardCharsets.UTF_8));

        // Known clients come first and new ones follow, each address as written in its source.
        assertEquals(List.of("02:11:22:33:44:55 Laptop", "3A:4B:5C:6D:7E:8F Tablet"),
                oplusWifi.getBlockedHotspotClients().stream().map(client -> client.deviceAddress + " " + client.name)
                        .collect(Collectors.toList()));
        // MacAddress keeps addresses in lower case, so the new client appears as 3a:4b:5c:6d:7e:8f
        // in the soft AP list.
        assertEquals(List.of(MacAddress.fromString("02:11:22:33:44:55"), MacAddress.fromString("3a:4b:5c:6d:7e:8f")),
                context.getSystemService(WifiManager.class).getSoftApConfiguration().getBlockedClientList());
    }
}
