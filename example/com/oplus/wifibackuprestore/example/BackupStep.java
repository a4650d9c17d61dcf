/*
 * Backs up the seeded device in one Robolectric test. It seeds the device from the input
 * properties and takes its description before anything else runs. It then empties the backup
 * folder and runs WifiSettingsBackupPlugin through LocalBRHost. It lists the tar entries of every
 * file the plug-in wrote, and finally saves the description for RestoreStep to read.
 */
package com.oplus.wifibackuprestore.example;

import android.app.Application;

import com.oplus.wifibackuprestore.WifiSettingsBackupPlugin;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import app.backup.BackupFileUtils;

/**
 * Step "backup": seeds the stand-in device from the input, backs it up with the real backup plug-in
 * into wifi.folder, and keeps what the device held beside the folder (FOLDER.device.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupStep {
    @Test
    public void backUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiDevice.seed(app);
        // The description is taken right after seeding, so it holds exactly what the input put on
        // the device.
        List<String> device = WifiDevice.describe(app);
        System.out.println("Device before backup:");
        device.forEach(line -> System.out.println("  " + line));

        File folder = new File(WifiDevice.folder());
        // Emptying the folder first means the listing below shows only the files this run wrote.
        BackupFileUtils.deleteRecursively(folder);
        folder.mkdirs();
        LocalBRHost host = new LocalBRHost();
        // A backup needs no source, so null is passed; the printed result is the bundle that
        // onDestroy returned.
        System.out.println("Backup plug-in: result " + host.run(new WifiSettingsBackupPlugin(), folder.getPath(), null)
                + ", prepared " + host.prepared + ", progress " + host.progress);
        for (File file : folder.listFiles()) {
            System.out.println(file + " (" + file.length() + " bytes):");
            try (TarArchiveInputStream tar = new TarArchiveInputStream(new FileInputStream(file))) {
                for (TarArchiveEntry entry = tar.getNextTarEntry(); entry != null; entry = tar.getNextTarEntry()) {
                    System.out.println("  " + entry.getName() + " " + entry.getSize() + " bytes");
                }
            }
        }
        // One line per description entry, so RestoreStep can compare the lists with equals; a
        // folder of target/wifi-backup gives target/wifi-backup.device.txt.
        Files.write(new File(folder.getPath() + ".device.txt").toPath(), device);
    }
}
