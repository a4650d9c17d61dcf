/*
 * Binds the service named by Constants.buildAidlServiceIntent and drives it through
 * WifiBRServiceProxy, so each call is parcelled across the binder. It restores four kinds of data
 * (network configuration XML, hotspot deny list, settings lines and score-card text) and then
 * reads each back through the matching retrieve call. The binder arrives through the connection
 * callback, which only runs once the main looper is idled.
 */
package com.oplus.wifibackuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WifiBRServiceBinderTest {
    /**
     * Null until onServiceConnected runs on the main looper.
     */
    private IBinder mBinder;

    @Test
    public void theManifestServiceMovesWifiDataBothWaysThroughTheBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(Constants.buildAidlServiceIntent(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mBinder = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric delivers onServiceConnected on the main looper; without this idle mBinder is
        // still null when the proxy is built.
        ShadowLooper.idleMainLooper();
        // The proxy parcels each call, as from the backup program's process.
        WifiBRService service = new WifiBRServiceProxy(mBinder);

        // A minimal backup with one network; the SSID's quotes are escaped as &quot; in the XML.
        service.restoreNewWifiConfigData(("<WifiBackupData><NetworkList><Network><WifiConfiguration>"
                + "<string name=\"SSID\">&quot;Cafe&quot;</string></WifiConfiguration></Network></NetworkList>"
                + "</WifiBackupData>").getBytes());
        // A "#name-" line names the client on the MAC line after it.
        service.restoreHostApdDenyData("#name-TV\n02:11:22:33:44:55\n".getBytes());
        service.restoreWifiSettingsData("wifi_scan_always_enabled=1\n".getBytes(), false);
        service.restoreOplusScoreCardData("Cafe history", false);

        assertTrue(new String(service.retrieveNewWifiConfigData()).contains("Cafe"));
        assertEquals("#name-TV\n02:11:22:33:44:55\n", new String(service.retrieveHostApdDenyData()));
        // The newlines on both sides require the setting to stand as a whole line with other lines
        // before it.
        assertTrue(new String(service.retrieveWifiSettingsData()).contains("\nwifi_scan_always_enabled=1\n"));
        assertEquals("Cafe history", service.retrieveOplusScoreCardData());
    }
}
