package com.oplus.wifibackuprestore.example;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.AbstractPlugin;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Does the phone backup program's part for one plug-in, and no more: create with a BREngineConfig
 * (root folder, source), prepare, backup or restore, destroy. It opens the files the plug-in asks
 * for with ParcelFileDescriptor and records the progress the plug-in reports.
 */
public class LocalBRHost implements BRPluginHandler {
    public final List<Bundle> progress = new ArrayList<>();
    public Bundle prepared;
    private final List<ParcelFileDescriptor> mOpened = new ArrayList<>();

    @Override
    public void updateProgress(Bundle bundle) {
        progress.add(bundle);
    }

    @Override
    public FileDescriptor getFileDescriptor(String path, int mode) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), mode);
            mOpened.add(descriptor);
            return descriptor.getFileDescriptor();
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Runs the plug-in over the folder and returns what its onDestroy returned. */
    public Bundle run(AbstractPlugin plugin, String folder, String source) throws Exception {
        Bundle config = new Bundle();
        config.putString(BREngineConfig.BACKUP_ROOT_PATH, folder);
        config.putString(BREngineConfig.RESTORE_ROOT_PATH, folder);
        config.putString(BREngineConfig.SOURCE, source);
        plugin.onCreate(RuntimeEnvironment.getApplication(), this, new BREngineConfig(config));
        // The plug-in waits for its service, whose connection arrives on the main looper: it runs on
        // a thread of its own while the main looper is idled.
        FutureTask<Bundle> steps = new FutureTask<>(() -> {
            prepared = plugin.onPrepare(new Bundle());
            if (plugin instanceof BackupPlugin) {
                ((BackupPlugin) plugin).onBackup(new Bundle());
            } else {
                ((RestorePlugin) plugin).onRestore(new Bundle());
            }
            return plugin.onDestroy(new Bundle());
        });
        new Thread(steps).start();
        while (!steps.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        for (ParcelFileDescriptor descriptor : mOpened) {
            descriptor.close();
        }
        return steps.get();
    }
}
