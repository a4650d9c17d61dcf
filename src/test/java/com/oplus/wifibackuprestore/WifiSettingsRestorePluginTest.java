/*
 * Builds backup folders in the layouts the restore plugin reads, runs WifiSettingsRestorePlugin
 * through LocalBRHost, and checks what reached the phone: saved networks, hotspot configuration,
 * blocked clients, history data and Settings.Global values. The layouts are a wifiConfig.tar at
 * the root, plain files under Setting/wifiConfig (one holding a WifiConfigStoreData file the
 * plugin converts), a path the host reaches only through file descriptors, and a restore run as
 * "PhoneClone". A br_result of 1 marks success, including when some files are absent.
 */
package com.oplus.wifibackuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.oplus.wifibackuprestore.example.LocalBRHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.backup.BackupFileUtils;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsRestorePluginTest {
    /**
     * A minimal WifiBackupData with one network whose SSID is "Home".
     */
    private static final String NETWORKS = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
            + "<WifiBackupData>\n<NetworkList>\n<Network>\n<WifiConfiguration>\n"
            + "<string name=\"SSID\">&quot;Home&quot;</string>\n"
            + "</WifiConfiguration>\n</Network>\n</NetworkList>\n</WifiBackupData>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private final ContentResolver resolver = app.getContentResolver();

    /** The hotspot part of a backup made on a phone whose hotspot is ssid. */
    private byte[] hotspotBackup(String ssid) {
        // The current hotspot is saved and put back after the backup bytes are taken, so the phone
        // starts each restore with its own hotspot.
        SoftApConfiguration current = wifi.getSoftApConfiguration();
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().setSsid(ssid).build());
        byte[] data = wifi.retrieveSoftApBackupData();
        wifi.setSoftApConfiguration(current);
        return data;
    }

    private File write(File dir, String name, byte[] data) throws Exception {
        // Creates nested folders such as Setting/wifiConfig; Files.write replaces a file already
        // there.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    private List<String> savedNetworks() {
        // SSIDs come back with their quotes, e.g. "\"Home\"".
        return wifi.getConfiguredNetworks().stream().map(config -> config.SSID).toList();
    }

    @Test
    public void restoresEachPartOfWifiConfigTarIntoThePhone() throws Exception {
        File parts = folder.newFolder("parts");
        write(parts, "WifiConfigStore.xml", NETWORKS.getBytes());
        write(parts, "WifiConfigStoreSoftAp.xml", hotspotBackup("MyHotspot"));
        write(parts, "hostapd.deny", "#name-Tablet\n3a:4b:5c:6d:7e:8f\n".getBytes());
        write(parts, "wifiSettings.ini", "config_version=001\nwifi_on=1\nwifi_sleep_policy=1\n".getBytes());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(parts, "wifiHistoryData.xml")))) {
            out.writeObject("Home history");
        }
        // The root holds only the tar packed from the parts folder, so every part must come from
        // unpacking it.
        File root = folder.newFolder("root");
        BackupFileUtils.packDirectory(parts.getPath(), root + "/wifiConfig.tar");

        assertEquals(1, new LocalBRHost().run(new WifiSettingsRestorePlugin(), root.getPath(), null).getInt("br_result"));

        assertEquals(List.of("\"Home\""), savedNetworks());
        assertEquals("MyHotspot", wifi.getSoftApConfiguration().getSsid());
        // The MAC comes back in lower case as written in the deny file.
        assertEquals("3a:4b:5c:6d:7e:8f", wifi.getSoftApConfiguration().getBlockedClientList().get(0).toString());
        OplusWifiManager oplusWifi = new OplusWifiManager(app);
        assertEquals("Tablet", oplusWifi.getBlockedHotspotClients().get(0).name);
        assertEquals("Home history", oplusWifi.retrieveWifiNetworkHistoryData());
        // A normal restore applies wifi_on, unlike the PhoneClone run.
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_on", 0));
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_sleep_policy", 0));
    }

    @Test
    public void restoresSettingFolderConvertingPreRConfigStoreAndSkipsMissingFiles() throws Exception {
        File root = folder.getRoot();
        File config = new File(root, "Setting/wifiConfig");
        // An older store format with a Version, network status and an Integrity block, which the
        // plugin must convert before restoring.
        write(config, "WifiConfigStore.xml", ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<WifiConfigStoreData>\n<int name=\"Version\" value=\"1\" />\n<NetworkList>\n<Network>\n"
                + "<WifiConfiguration>\n<string name=\"SSID\">&quot;Office&quot;</string>\n"
                + "<string name=\"PreSharedKey\">&quot;office-key&quot;</string>\n</WifiConfiguration>\n"
                + "<NetworkStatus>\n<string name=\"SelectionStatus\">NETWORK_SELECTION_ENABLED</string>\n"
                + "<string name=\"DisableReason\">NETWORK_SELECTION_ENABLE</string>\n</NetworkStatus>\n"
                + "</Network>\n</NetworkList>\n<Integrity>\n<byte-array name=\"EncryptedData\" num=\"0\"></byte-array>\n"
                + "<byte-array name=\"IV\" num=\"0\"></byte-array>\n</Integrity>\n</WifiConfigStoreData>\n").getBytes());

        assertEquals(1, new LocalBRHost().run(new WifiSettingsRestorePlugin(), root.getPath(), null).getInt("br_result"));

        // The plugin writes the converted copy beside the source as WifiConfigStore_bak.xml.
        String converted = new String(Files.readAllBytes(new File(config, "WifiConfigStore_bak.xml").toPath()));
        assertTrue(converted.contains("<WifiBackupData>"));
        assertFalse(converted.contains("NetworkStatus") || converted.contains("Integrity"));
        WifiConfiguration office = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", office.SSID);
        assertEquals("\"office-key\"", office.preSharedKey);
        // With no hotspot or deny file the run still succeeds and leaves the hotspot SSID null and
        // the blocked list empty.
        assertNull(wifi.getSoftApConfiguration().getSsid());
        assertTrue(new OplusWifiManager(app).getBlockedHotspotClients().isEmpty());
    }

    @Test
    public void restoresFilesThatOnlyTheHostsDescriptorsReach() throws Exception {
        write(new File(folder.getRoot(), "Setting/wifiConfig"), "WifiConfigStore.xml", NETWORKS.getBytes());
        // The backup program's folder is not visible to the app under the path it hands over
        LocalBRHost host = new LocalBRHost() {
            @Override
            public FileDescriptor getFileDescriptor(String path, int mode) {
                // Only descriptor requests are mapped to the real folder, so the network can only
                // arrive if the plugin reads through the host's descriptors.
                return super.getFileDescriptor(path.replace("/host-only", folder.getRoot().getPath()), mode);
            }
        };

        host.run(new WifiSettingsRestorePlugin(), "/host-only", null);

        assertEquals(List.of("\"Home\""), savedNetworks());
    }

    @Test
    public void phoneCloneKeepsTheHotspotAndTheWifiSwitch() throws Exception {
        File config = new File(folder.getRoot(), "Setting/wifiConfig");
        write(config, "WifiConfigStore.xml", NETWORKS.getBytes());
        write(config, "WifiConfigStoreSoftAp.xml", hotspotBackup("OldPhoneHotspot"));
        write(config, "wifiSettings.ini", "wifi_on=1\nwifi_scan_always_enabled=1\n".getBytes());

        // The third argument runs the restore as a phone clone.
        new LocalBRHost().run(new WifiSettingsRestorePlugin(), folder.getRoot().getPath(), "PhoneClone");

        assertEquals(List.of("\"Home\""), savedNetworks());
        // Phone clone leaves the hotspot and wifi_on as they were, while wifi_scan_always_enabled
        // is still applied.
        assertNull(wifi.getSoftApConfiguration().getSsid());
        assertEquals(0, Settings.Global.getInt(resolver, "wifi_on", 0));
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_scan_always_enabled", 0));
    }
}
