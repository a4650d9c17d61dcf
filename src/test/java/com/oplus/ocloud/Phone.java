package com.oplus.ocloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.cursor.CloudAppUtils;

import cloudserver.CloudServer;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;

import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.ocloud.metadata.agent.WifiDataChangeReceiver;
import com.oplus.ocloud.metadata.agent.WifiOCloudAgent;
import com.oplus.ocloud.util.SyncThreadRunner;

import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the user and the Wi-Fi framework do on a phone (run by PhoneRunner). */
public final class Phone {
    /**
     * Starts the cloud server stand-in, makes the phones trust it and points the cloud kit at it; the phones' app id
     * and account are the run's, or wifi, user1 and token1.
     */
    public static CloudServer startCloud() throws Exception {
        CloudServer server = new CloudServer();
        System.setProperty("javax.net.ssl.trustStore", CloudServer.trustStore());
        System.setProperty(CloudAppUtils.API_HOST_PROPERTY, server.start().substring("https://".length()));
        System.setProperty(WifiOCloudAgent.APP_ID_PROPERTY, System.getProperty(WifiOCloudAgent.APP_ID_PROPERTY, "wifi"));
        System.setProperty(AccountAgent.USER_ID_PROPERTY, System.getProperty(AccountAgent.USER_ID_PROPERTY, "user1"));
        System.setProperty(AccountAgent.TOKEN_PROPERTY, System.getProperty(AccountAgent.TOKEN_PROPERTY, "token1"));
        return server;
    }

    public static void stopCloud(CloudServer server) {
        server.stop();
        System.clearProperty(CloudAppUtils.API_HOST_PROPERTY);
        System.clearProperty(WifiOCloudAgent.APP_ID_PROPERTY);
        System.clearProperty(AccountAgent.TOKEN_PROPERTY);
        System.clearProperty(AccountAgent.USER_ID_PROPERTY);
        System.clearProperty(AccountAgent.SIGNED_IN_PROPERTY);
    }

    /** An account agent, as the cloud kit's caller hands it in, that answers with this signed-in account. */
    public static ICloudAccountAgent signedIn(String userId, String token) {
        return new ICloudAccountAgent() {
            @Override
            public void reqSignInAccount(ICloudAccountCallback callback) {
                getSignInAccount(callback);
            }

            @Override
            public void getSignInAccount(ICloudAccountCallback callback) {
                CloudAccount account = new CloudAccount();
                account.userId = userId;
                account.token = token;
                account.isLogin = true;
                callback.onComplete(account);
            }
        };
    }

    /** Fails with the first failure's trace unless every phone ran through. */
    public static void assertRan(List<Result> results) {
        for (Result result : results) {
            assertTrue(result.getFailures().isEmpty() ? "" : result.getFailures().get(0).getTrace(), result.wasSuccessful());
        }
    }

    /** The cloud kit's record of how far this phone has fetched the Wi-Fi records ("" before any). */
    public static String fetchedVersion() {
        String[] version = new String[1];
        SyncThreadRunner.getInstance().run(() -> version[0] = CloudSpManager.getString("sys_version_wifi_wifi", CloudDataType.PRIVATE));
        return version[0] == null ? "" : version[0];
    }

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
