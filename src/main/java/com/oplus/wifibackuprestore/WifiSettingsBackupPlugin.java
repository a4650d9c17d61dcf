/*
 * The engine drives one Wi-Fi backup through these callbacks. onPrepare binds the service and
 * announces one item, and onBackup waits for the connection, builds and copies the archive and
 * reports progress. onDestroy unbinds and returns the result. mLock guards the wait, which ends on
 * connection, cancel or a failed bind, and onCancel wakes it. The cache files are deleted whenever
 * the archive step leaves its try block, on success or on error.
 */
package com.oplus.wifibackuprestore;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;

import app.backup.BackupFileUtils;
import app.wifi.WifiBackupLog;

/**
 * Backup side of the Wi-Fi backup plugin, the mirror of WifiSettingsRestorePlugin: it fetches the
 * Wi-Fi data from the bound WifiBRService, writes each part under the name restore looks for, packs
 * them into wifiConfig.tar (entries data/data/wifiConfig/...), encrypts it when it can, and copies
 * it into the backup root.
 */
public class WifiSettingsBackupPlugin extends BackupPlugin {
    /**
     * The whole Wi-Fi archive counts as a single progress item.
     */
    private static final int MAX_COUNT = 1;
    private BRPluginHandler mBRPluginHandler;
    private BREngineConfig mBackupConfig;
    private Context mContext;
    private boolean mIsCancel;
    private boolean mIsSuccess;
    /**
     * The field is volatile so that a failure flag written on one thread is seen by the wait loop
     * on another.
     */
    private volatile boolean mIsBindFailed;
    boolean mIsAidlServiceConnected;
    WifiBRService mService;
    final Object mLock = new Object();
    private final WifiSettingsBackupServiceConnection mConn;

    public WifiSettingsBackupPlugin() {
        mConn = new WifiSettingsBackupServiceConnection(this);
    }

    /**
     * Returns true only if the service connected. An interrupt restores the thread's interrupt
     * flag and returns false, so the backup is skipped.
     */
    private boolean waitForService() {
        synchronized (mLock) {
            while (!mIsAidlServiceConnected && !mIsCancel && !mIsBindFailed) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return mIsAidlServiceConnected;
        }
    }

    /**
     * Stores the score-card text as one serialized String object, not as raw characters.
     */
    private static void writeHistoryData(String path, String data) throws IOException {
        // restore reads this file back with ObjectInputStream.readObject
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(data);
        }
    }

    /**
     * A RemoteException or IOException from fetching, writing, packing or copying makes the whole
     * backup return false. The copy is the last step, so a failure before it sends nothing to the
     * backup root.
     */
    private boolean backupWifiData() {
        if (!waitForService()) {
            return false;
        }
        String cacheDir = mContext.getCacheDir().getPath();
        String configDir = cacheDir + File.separator + Constants.DIR_WIFI_BAK;
        String tarPath = cacheDir + Constants.PATH_RESTORE_DATA_TAR;
        String encryptedTarPath = cacheDir + File.separator + Constants.DIR_WIFI_BAK + "_tmp" + Constants.EXT;
        File configFolder = new File(configDir);
        // Clearing the folder first keeps files from an earlier run out of this archive.
        BackupFileUtils.deleteRecursively(configFolder);
        configFolder.mkdirs();
        try {
            BackupFileUtils.writeBytesToFile(configDir + File.separator + Constants.FILE_WIFI_CONFIG_STORE,
                    mService.retrieveNewWifiConfigData());
            BackupFileUtils.writeBytesToFile(configDir + File.separator + Constants.FILE_WIFI_CONFIG_STORE_SOFTAP,
                    mService.retrieveSoftAPConfiguration());
            BackupFileUtils.writeBytesToFile(configDir + File.separator + Constants.FILE_HOSTAPD_DENY,
                    mService.retrieveHostApdDenyData());
            BackupFileUtils.writeBytesToFile(configDir + File.separator + Constants.FILE_WIFI_SETTINGS,
                    mService.retrieveWifiSettingsData());
            // Null score-card data writes no history file, so the archive then lacks
            // wifiHistoryData.xml.
            String history = mService.retrieveOplusScoreCardData();
            if (history != null) {
                writeHistoryData(configDir + File.separator + "wifiHistoryData.xml", history);
            }
            BackupFileUtils.packDirectory(configDir, tarPath);
            // restore falls back to the plain tar when it can't decrypt
            if (BackupFileUtils.cryptFile(Cipher.ENCRYPT_MODE, tarPath, encryptedTarPath)) {
                // Only the local source path changes. The remote name stays PATH_RESTORE_DATA_TAR
                // whether the tar is encrypted or plain.
                tarPath = encryptedTarPath;
            } else {
                WifiBackupLog.warn("Backup: encryption of tar failed, keeping the plain tar");
            }
            BackupFileUtils.copyFileToRemote(this, tarPath,
                    mBackupConfig.getBackupRootPath() + Constants.PATH_RESTORE_DATA_TAR);
            return true;
        } catch (RemoteException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit from the try and removes the work folder, the plain tar and the
            // encrypted tar from the cache.
            BackupFileUtils.deleteRecursively(configFolder);
            BackupFileUtils.deleteRecursively(new File(cacheDir + Constants.PATH_RESTORE_DATA_TAR));
            BackupFileUtils.deleteRecursively(new File(encryptedTarPath));
        }
    }

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig engineConfig) {
        super.onCreate(context, brPluginHandler, engineConfig);
        mContext = context;
        mBRPluginHandler = brPluginHandler;
        mBackupConfig = engineConfig;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        WifiBackupLog.debug("Backup: onPrepare");
        try {
            // A false return means no connection will follow. The flag makes waitForService return
            // at once instead of blocking.
            if (!mContext.bindService(Constants.buildAidlServiceIntent(), mConn, Context.BIND_AUTO_CREATE)) {
                mIsBindFailed = true;
            }
        } catch (Exception e) {
            mIsBindFailed = true;
            mIsAidlServiceConnected = false;
            WifiBackupLog.debug("Backup: bindService failed" + e);
        }
        Bundle prepareBundle = new Bundle();
        ProgressHelper.putMaxCount(prepareBundle, MAX_COUNT);
        return prepareBundle;
    }

    @Override
    public void onBackup(Bundle bundle) {
        // Reports the item as completed whatever the outcome. Success or failure is reported in
        // onDestroy.
        mIsSuccess = backupWifiData();
        Bundle progress = new Bundle();
        ProgressHelper.putMaxCount(progress, MAX_COUNT);
        ProgressHelper.putCompletedCount(progress, MAX_COUNT);
        mBRPluginHandler.updateProgress(progress);
    }

    @Override
    public void onPause(Bundle bundle) {
    }

    @Override
    public void onContinue(Bundle bundle) {
    }

    @Override
    public void onCancel(Bundle bundle) {
        // The flag is set under the lock and followed by notifyAll, so a backup blocked in
        // waitForService wakes and returns false.
        synchronized (mLock) {
            mIsCancel = true;
            mLock.notifyAll();
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        if (mIsAidlServiceConnected) {
            try {
                // An exception on unbinding is printed and ignored, so the result is still
                // returned.
                mContext.unbindService(mConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle resultBundle = new Bundle();
        // The result is 3 when cancelled, even after a finished backup; otherwise it is 1 on
        // success and 2 on failure. For example, a cancel during the wait gives 3 with 0 items
        // completed.
        ProgressHelper.putBRResult(resultBundle, mIsCancel ? 3 : (mIsSuccess ? 1 : 2));
        ProgressHelper.putMaxCount(resultBundle, MAX_COUNT);
        ProgressHelper.putCompletedCount(resultBundle, mIsSuccess ? MAX_COUNT : 0);
        return resultBundle;
    }
}
