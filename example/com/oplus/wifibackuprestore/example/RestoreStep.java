/*
 * Restores the backup folder into a fresh app with one Robolectric test. It prints the empty
 * device first. It then runs WifiSettingsRestorePlugin through LocalBRHost, with the source taken
 * from wifi.source, and prints the device again.
 */
package com.oplus.wifibackuprestore.example;

import android.app.Application;

import com.oplus.wifibackuprestore.WifiSettingsRestorePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Step "restore": restores wifi.folder with the real restore plug-in into a fresh stand-in device,
 * as from wifi.source, and compares what reached the device with what the backup step kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreStep {
    @Test
    public void restore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Fresh device:");
        WifiDevice.describe(app).forEach(line -> System.out.println("  " + line));

        String folder = WifiDevice.folder();
        LocalBRHost host = new LocalBRHost();
        // When wifi.source is set nowhere, input returns an empty string and that is what the
        // plug-in gets.
        System.out.println("Restore plug-in: result " + host.run(new WifiSettingsRestorePlugin(), folder,
                WifiDevice.input("wifi.source")) + ", prepared " + host.prepared + ", progress " + host.progress);
        List<String> device = WifiDevice.describe(app);
        System.out.println("Device after restore:");
        device.forEach(line -> System.out.println("  " + line));
        File backedUp = new File(folder + ".device.txt");
        // The comparison runs only if the backup step wrote a description for this folder;
        // List.equals needs the same lines in the same order.
        if (backedUp.exists()) {
            System.out.println("Equal to the device that was backed up: "
                    + device.equals(Files.readAllLines(backedUp.toPath())));
        }
    }
}
