package com.oplus.ocloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.ocloud.metadata.agent.WifiDataChangeReceiver;
import com.oplus.ocloud.metadata.agent.WifiOCloudAgent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the user and the Wi-Fi framework do on a phone (run by PhoneRunner). */
public final class Phone {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static WifiManager wifi() {
        return app().getSystemService(WifiManager.class);
    }

    /** The user saves a network; a null password is an open network. */
    public static void save(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = password == null ? null : "\"" + password + "\"";
        wifi().addNetwork(config);
    }

    public static void forget(String ssid) {
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                wifi().removeNetwork(config.networkId);
            }
        }
    }

    /** The saved networks, SSID and key. */
    public static List<String> networks() {
        List<String> networks = new ArrayList<>();
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            networks.add(config.SSID + (config.preSharedKey == null ? " (open)" : " key " + config.preSharedKey));
        }
        return networks;
    }

    /** The user turns sync on in the settings screen, as the screen does once the guide agrees. */
    public static void turnSyncOn() {
        WifiOCloudAgent agent = WifiOCloudAgent.getInstance();
        CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL, false);
        agent.handleSwitchStateChange(true);
    }

    /** The Wi-Fi framework tells the app that its networks changed (type 2) or asks for a first sync (type 1). */
    public static void networksChanged(int type) {
        app().sendBroadcast(new Intent().setClassName(app(), WifiDataChangeReceiver.class.getName()).putExtra("type", type));
    }

    /** Every change of the networks was taken by the cloud (the framework has none left to hand over). */
    public static boolean synced() {
        try {
            return new OplusWifiManager(app()).getWifiOCloudData(true).isEmpty();
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits, running the main thread, until the condition holds (at most 20 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
