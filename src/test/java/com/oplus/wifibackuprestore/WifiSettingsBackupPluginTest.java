/*
 * Runs the backup plugin against a phone set up with a saved network, a blocked hotspot client,
 * history data and a Wi-Fi setting, then unpacks wifiConfig.tar from the output folder to check
 * its five entries and the result code. A second test makes the plugin's service unbindable and
 * drives the plugin lifecycle by hand, expecting backup to end as failed within ten seconds
 * instead of waiting on a binding that never comes.
 */
package com.oplus.wifibackuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.wifibackuprestore.example.LocalBRHost;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import oplus.net.wifi.HotspotClient;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsBackupPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void backupPacksEachPartIntoWifiConfigTarUnderTheNamesRestoreReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"Home\"";
        app.getSystemService(WifiManager.class).addNetwork(network);
        OplusWifiManager oplusWifi = new OplusWifiManager(app);
        oplusWifi.setBlockedHotspotClients(List.of(new HotspotClient("02:11:22:33:44:55", "Laptop")));
        // Puts history on the phone through the restore call so the backup has some to pack.
        oplusWifi.restoreWifiNetworkHistoryData("Home history");
        Settings.Global.putInt(app.getContentResolver(), "wifi_sleep_policy", 1);

        // 2 in the result means failure and 1 means success.
        Bundle result = new LocalBRHost().run(new WifiSettingsBackupPlugin(), folder.getRoot().getPath(), null);

        Map<String, byte[]> entries = new HashMap<>();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(
                new FileInputStream(new File(folder.getRoot(), "wifiConfig.tar")))) {
            for (TarArchiveEntry entry = tar.getNextTarEntry(); entry != null; entry = tar.getNextTarEntry()) {
                // Entry names start with "data/data/wifiConfig/", which is cut off, e.g.
                // "data/data/wifiConfig/hostapd.deny" becomes "hostapd.deny"; toByteArray reads
                // only the current entry.
                entries.put(entry.getName().substring("data/data/wifiConfig/".length()), IOUtils.toByteArray(tar));
            }
        }
        // The set must match exactly, so an extra or missing entry fails.
        assertEquals(Set.of("WifiConfigStore.xml", "WifiConfigStoreSoftAp.xml", "hostapd.deny", "wifiSettings.ini",
                "wifiHistoryData.xml"), entries.keySet());
        assertTrue(new String(entries.get("WifiConfigStore.xml")).contains("Home"));
        // The deny file writes the client's name on a "#name-" line before its MAC.
        assertEquals("#name-Laptop\n02:11:22:33:44:55\n", new String(entries.get("hostapd.deny")));
        assertTrue(new String(entries.get("wifiSettings.ini")).contains("\nwifi_sleep_policy=1\n"));
        // The history entry holds a Java-serialized String despite its .xml name.
        assertEquals("Home history",
                new ObjectInputStream(new ByteArrayInputStream(entries.get("wifiHistoryData.xml"))).readObject());
        assertEquals(1, result.getInt("br_result"));
    }

    @Test
    public void backupEndsAsFailedWhenItsServiceCannotBeBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes any bindService call for the plugin's service fail.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, WifiBackupRestoreService.class));
        WifiSettingsBackupPlugin plugin = new WifiSettingsBackupPlugin();
        // Calls onCreate, onPrepare, onBackup and onDestroy in the order a host would, taking the
        // result from onDestroy.
        plugin.onCreate(app, new LocalBRHost(), new BREngineConfig(new Bundle()));
        plugin.onPrepare(new Bundle());

        // Running backup on its own thread lets get give up after ten seconds if the plugin hangs.
        FutureTask<Bundle> backup = new FutureTask<>(() -> {
            plugin.onBackup(new Bundle());
            return plugin.onDestroy(new Bundle());
        });
        Thread thread = new Thread(backup);
        // A daemon thread cannot keep the test JVM alive if backup never returns.
        thread.setDaemon(true);
        thread.start();

        // 2 marks a failed backup.
        assertEquals(2, backup.get(10, TimeUnit.SECONDS).getInt("br_result"));
    }
}
