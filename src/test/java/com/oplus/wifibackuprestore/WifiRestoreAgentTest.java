package com.oplus.wifibackuprestore;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiRestoreAgentTest {
    @Test
    public void appliesSettingsLinesAndSkipsLinesThatDoNotSplitInTwo() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        String ini = "config_version=001\nwifi_sleep_policy=1\nwifi_scan_always_enabled=1=2\n"
                + "wifi_networks_available_notification_on=1\n";

        new WifiRestoreAgent(context).applyWifiSettingsData(ini.getBytes(StandardCharsets.UTF_8), false);

        assertEquals(1, Settings.Global.getInt(resolver, "wifi_sleep_policy", -1));
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_networks_available_notification_on", -1));
        assertEquals(-1, Settings.Global.getInt(resolver, "wifi_scan_always_enabled", -1));
    }
}
