/*
 * Restores Wi-Fi data on the receiving device by reading backed-up files and passing their
 * contents to a bound WifiBRService, driven by the backup engine's lifecycle calls. onCreate
 * stores the context, the Wi-Fi manager and a single-thread executor, and onPrepare reads the
 * engine config and starts the bind. onRestore blocks on mLock until the connection flag, a cancel
 * or a bind failure ends the wait, then resolves a config directory and sends each file in a fixed
 * order. onDestroy unbinds, builds the result bundle and may briefly toggle global autojoin. mLock
 * is shared by the connection wait, onCancel and the autojoin query wait.
 */
package com.oplus.wifibackuprestore;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import libcore.io.IoUtils;

import util.StringUtils;
import app.backup.BackupFileUtils;
import app.wifi.WifiBackupLog;

/**
 * Restore side of the Wi-Fi backup plugin. It locates the backed-up Wi-Fi files, unpacks them if
 * they are archived, and hands each file's bytes to the bound WifiBRService. onCancel sets a flag
 * that ends the wait for the service; once connected the restore still runs, and the flag only
 * changes the result code reported in onDestroy.
 */
public class WifiSettingsRestorePlugin extends RestorePlugin {
    /**
     * Reported as both the maximum and the completed count, so the whole restore counts as one
     * progress step.
     */
    private static final int MAX_COUNT = 1;
    private String mAndroidVersion;
    private BRPluginHandler mBRPluginHandler;
    private String mBackupRemoteDir;
    private Context mContext;
    private Executor mExecutor;
    /**
     * Nothing in this class sets this to true; onPrepare only clears it on a bind exception, and
     * restoreWifiData waits on mLock until it becomes true. It also decides whether onDestroy
     * unbinds.
     */
    boolean mIsAidlServiceConnected;
    /**
     * Set under mLock by onCancel. It ends the connection wait and makes onDestroy report result
     * code 3 instead of 1.
     */
    private boolean mIsCancel;
    /**
     * Volatile and set by onPrepare when bindService returns false or throws, so a bind that can
     * never connect still ends the wait in restoreWifiData.
     */
    private volatile boolean mIsBindFailed;
    private ServiceConnection mConn;
    private String mLocalTarCacheDir;
    private BREngineConfig mRestoreConfig;
    private String mRestoreConfigDir;
    /**
     * Target of every restore call; the restore methods use it only after restoreWifiData has seen
     * the connection flag set.
     */
    WifiBRService mService;
    private WifiManager mWifiManager;
    /**
     * One monitor for three waits: the connection wait in restoreWifiData, the wake-up from
     * onCancel, and the timed autojoin query wait.
     */
    final Object mLock = new Object();
    /**
     * True when the engine source is "PhoneClone". It skips the soft AP restore and is passed to
     * the score-card and settings calls.
     */
    private boolean mIsPhoneClone = false;

    public WifiSettingsRestorePlugin() {
        // Created once per plugin and given this instance; the same object is used for bindService
        // in onPrepare and unbindService in onDestroy.
        mConn = new WifiSettingsRestoreServiceConnection(this);
    }

    /**
     * Copies the config file at sourcePath to targetPath, renaming the root tag and dropping the
     * NetworkStatus and Integrity blocks. Returns true only when the whole input has been copied,
     * and false on any IOException. Paths under /data are opened directly; any other path goes
     * through getFileDescriptor.
     */
    private boolean convertWifiConfigStoreToR(String sourcePath, String targetPath) {
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            try {
                // Paths under /data are opened as plain files; any other path is opened through
                // the plugin's getFileDescriptor in read-only mode.
                if (sourcePath.startsWith("/data")) {
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(sourcePath), StandardCharsets.UTF_8));
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(getFileDescriptor(sourcePath, ParcelFileDescriptor.MODE_READ_ONLY)), StandardCharsets.UTF_8));
                }
                if (targetPath.startsWith("/data")) {
                    bufferedWriter = new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(targetPath), StandardCharsets.UTF_8));
                } else {
                    // The target is opened read-write with create, either directly under /data or
                    // through getFileDescriptor.
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(getFileDescriptor(targetPath, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)), StandardCharsets.UTF_8));
                }
                // Number of lines, counting the current one, that are still to be dropped instead
                // of written.
                int skipLineCount = 0;
                while (true) {
                    String curLine = bufferedReader.readLine();
                    // Reaching the end of input is the only way this loop returns true, and both
                    // streams are closed first.
                    if (curLine == null) {
                        WifiBackupLog.info("Reach end of " + sourcePath);
                        IoUtils.closeQuietly(bufferedReader);
                        IoUtils.closeQuietly(bufferedWriter);
                        return true;
                    }
                    // The rename runs before the skip checks, so a renamed line can still be
                    // dropped.
                    if (curLine.contains("WifiConfigStoreData")) {
                        curLine = curLine.replace("WifiConfigStoreData", "WifiBackupData");
                    }
                    // Skip the NetworkStatus and Integrity blocks
                    if (curLine.contains("NetworkStatus")) {
                        // An opening NetworkStatus line sets 7, so it and the six lines after it
                        // are dropped.
                        skipLineCount = 7;
                    }
                    // A closing tag also contains "NetworkStatus", so the check above first sets 7
                    // and this one resets it to 1, dropping only the closing line. This check has
                    // to stay after the opening one.
                    if (curLine.contains("/NetworkStatus")) {
                        skipLineCount = 1;
                    }
                    if (curLine.contains("Integrity")) {
                        // An opening Integrity line drops itself and the next two lines; the
                        // closing-tag check below again overrides this to drop just the one line.
                        skipLineCount = 3;
                    }
                    if (curLine.contains("/Integrity")) {
                        skipLineCount = 1;
                    }
                    if (skipLineCount > 0) {
                        WifiBackupLog.debug("convertWifiConfigStoreToR skip line " + curLine);
                        skipLineCount--;
                    } else {
                        bufferedWriter.write(curLine);
                        bufferedWriter.newLine();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(bufferedWriter);
                return false;
            }
        } catch (Throwable th) {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(bufferedWriter);
            throw th;
        }
    }

    /**
     * Downloads <remote>/<name>.tar into the cache directory, decrypts it, and extracts it there.
     * With name "wifiConfig", the download becomes cache/wifiConfig.tar and the decrypted copy
     * becomes cache/wifiConfig_tmp.tar. Both tar files are always deleted afterwards; only the
     * extracted tree stays.
     */
    private boolean decompressAndDecryptionWifiConfig(String name) {
        // The decrypted output goes to <cache>/<name>_tmp.tar, next to the downloaded
        // <cache>/<name>.tar.
        String tmpTarName = StringUtils.joinPathWithSuffix(new StringBuilder().append(mLocalTarCacheDir),
                File.separator, name, "_tmp.tar");
        String localTarName = mLocalTarCacheDir + File.separator + name + ".tar";
        String remoteBackupPath = mBackupRemoteDir + File.separator + name + ".tar";
        try {
            BackupFileUtils.copyFileFromRemote(this, localTarName, remoteBackupPath);
            if (!BackupFileUtils.cryptFile(Cipher.DECRYPT_MODE, localTarName, tmpTarName)) {
                WifiBackupLog.warn("decryption tar failed. terminal...");
                // On a failed decryption the name falls back to the downloaded archive, so
                // extraction runs on the undecrypted file instead of aborting.
                tmpTarName = mLocalTarCacheDir + File.separator + name + ".tar";
            }
            BackupFileUtils.extractTarFile(tmpTarName, mLocalTarCacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            BackupFileUtils.deleteRecursively(new File(tmpTarName));
            BackupFileUtils.deleteRecursively(new File(localTarName));
        }
        WifiBackupLog.debug("Backup: decompressAndDecryptionWifiConfig success.");
        return true;
    }

    /**
     * Chooses where the restore reads its files. A plain Setting/wifiConfig folder that holds
     * WifiConfigStore.xml wins. Otherwise the tar is looked for under mBackupRemoteDir, and if it
     * is not there the field itself is rebuilt with Setting appended and searched again. Returns
     * null when no source is found or the extraction fails.
     */
    private String getRestoreConfigDir() {
        String restoreConfigDir = null;
        if (BackupFileUtils.ensureFileExists(this,
                this.mBackupRemoteDir + File.separator + "Setting/wifiConfig" + File.separator + "WifiConfigStore.xml")) {
            restoreConfigDir = StringUtils.joinPathWithSuffix(new StringBuilder(), this.mBackupRemoteDir, File.separator,
                    "Setting/wifiConfig");
        } else {
            // Otherwise fall back to the packed wifiConfig.tar archive
            if (!BackupFileUtils.ensureFileExists(this, this.mBackupRemoteDir + Constants.PATH_RESTORE_DATA_TAR)) {
                // This changes mBackupRemoteDir for the rest of the restore, so restoreWifiXmlData
                // later looks for wifi.xml under the rebuilt path too.
                this.mBackupRemoteDir = StringUtils.joinPathWithSuffix(new StringBuilder(), this.mBackupRemoteDir,
                        File.separator, "Setting");
            }
            if (BackupFileUtils.ensureFileExists(this,
                    this.mBackupRemoteDir + Constants.PATH_RESTORE_DATA_TAR)) {
                WifiBackupLog.debug("Restore: mBackupRemoteDir ");
                if (decompressAndDecryptionWifiConfig("wifiConfig")) {
                    // The extracted files are expected under data/data/wifiConfig inside the cache
                    // directory.
                    restoreConfigDir = StringUtils.joinPathWithSuffix(new StringBuilder(), mLocalTarCacheDir,
                            File.separator, "data/data/wifiConfig");
                    WifiBackupLog.debug("Restore: restoreWifiData mRestoreConfigDir " + restoreConfigDir);
                } else {
                    WifiBackupLog.warn("Restore decompressAndDecryptionWifiConfig failed");
                }
            }
        }
        WifiBackupLog.debug("Restore: restoreWifiData restoreConfigDir = " + restoreConfigDir);
        return restoreConfigDir;
    }

    /**
     * Asks the Wi-Fi manager for the global autojoin state on mExecutor, then returns whatever the
     * AtomicBoolean handed to the callback holds after the wait. A missing manager, a late
     * callback or no answer all read as false.
     */
    private boolean isAutojoinGlobalEnabled() {
        AtomicBoolean autojoinGlobalQueryResult = new AtomicBoolean(false);
        WifiRestoreCallback callback = new WifiRestoreCallback(this, autojoinGlobalQueryResult);
        if (this.mWifiManager != null) {
            this.mWifiManager.queryAutojoinGlobal(this.mExecutor, callback);
        }
        // Wait briefly for the callback to report the result
        try {
            synchronized (mLock) {
                // A single timed wait, not a loop, so any notifyAll on mLock (onCancel, for
                // example) also ends it early.
                mLock.wait(100L);
            }
        } catch (InterruptedException unused) {
        }
        return autojoinGlobalQueryResult.get();
    }

    /**
     * Returns true as soon as a line contains WifiConfigStoreData, the root tag that
     * convertWifiConfigStoreToR renames; end of input or an IOException gives false. The result
     * decides whether the file needs converting.
     */
    private boolean isWifiConfigBeforeR(String path) {
        BufferedReader bufferedReader = null;
        try {
            try {
                String curLine = null;
                if (path.startsWith("/data")) {
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_ONLY)), StandardCharsets.UTF_8));
                }
                do {
                    curLine = bufferedReader.readLine();
                    if (curLine == null) {
                        WifiBackupLog.info("Reach end of " + path);
                        IoUtils.closeQuietly(bufferedReader);
                        return false;
                    }
                } while (!curLine.contains("WifiConfigStoreData"));
                IoUtils.closeQuietly(bufferedReader);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                IoUtils.closeQuietly(bufferedReader);
                return false;
            }
        } catch (Throwable th) {
            IoUtils.closeQuietly(bufferedReader);
            throw th;
        }
    }

    /**
     * Sends the raw bytes of hostapd.deny from the config directory; a missing file or unreadable
     * data returns quietly, and a RemoteException is only logged.
     */
    private void restoreHostApdDenyData() {
        String hostapdDenyFile = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir), File.separator,
                "hostapd.deny");
        if (!BackupFileUtils.ensureFileExists(this, hostapdDenyFile)) {
            WifiBackupLog.warn("hostapd.deny " + hostapdDenyFile + " not exist!");
            return;
        }
        // The same two-step read appears in every restore method here: the plugin read first, then
        // a direct file read when that returns null.
        byte[] readPluginFileData = BackupFileUtils.readPluginFileData(this, hostapdDenyFile);
        if (readPluginFileData == null) {
            readPluginFileData = BackupFileUtils.readFileBytes(hostapdDenyFile);
        }
        if (readPluginFileData == null) {
            Log.e("WifiBackupAndRestore", " hotApdDenyData is null");
            return;
        }
        WifiBackupLog.debug("getFileData restoreHostApdDenyData wifiConfigData1 " + readPluginFileData.length);
        try {
            this.mService.restoreHostApdDenyData(readPluginFileData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends WifiConfigStore.xml to the service. An older-format file is first rewritten to
     * WifiConfigStore_bak.xml in the same config directory and that copy is sent instead. If the
     * conversion fails, nothing is sent, not even the original.
     */
    private void restoreNewWifiConfigData() {
        String configPath = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir), File.separator,
                "WifiConfigStore.xml");
        WifiBackupLog.warn("Restore WifiConfigStore.xml " + configPath);
        if (!BackupFileUtils.ensureFileExists(this, configPath)) {
            WifiBackupLog.warn("Restore WifiConfigStore.xml " + configPath + " not exist!");
            return;
        }
        try {
            if (isWifiConfigBeforeR(configPath)) {
                // The converted copy is written into mRestoreConfigDir, which is either the remote
                // Setting/wifiConfig folder or the extracted cache tree.
                String bakPath = mRestoreConfigDir + File.separator + "WifiConfigStore_bak.xml";
                if (!convertWifiConfigStoreToR(configPath, bakPath)) {
                    WifiBackupLog.warn("Restore convert WifiConfigStore.xml to R fatal");
                    return;
                }
                configPath = bakPath;
            }
            byte[] readPluginFileData = BackupFileUtils.readPluginFileData(this, configPath);
            if (readPluginFileData == null) {
                readPluginFileData = BackupFileUtils.readFileBytes(configPath);
            }
            if (readPluginFileData == null) {
                WifiBackupLog.warn(" wifiConfigData is null");
                return;
            }
            WifiBackupLog.warn("Restore WifiConfigStore.xml, data length = " + readPluginFileData.length);
            this.mService.restoreNewWifiConfigData(readPluginFileData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends wifiHistoryData.xml as a string rather than bytes, along with the phone-clone flag; an
     * empty string is treated the same as a missing file.
     */
    private void restoreOplusScoreCardData() {
        String oplusWifiDataPath = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir),
                File.separator, "wifiHistoryData.xml");
        if (!BackupFileUtils.ensureFileExists(this, oplusWifiDataPath)) {
            WifiBackupLog.debug("wifiHistoryData.xml " + oplusWifiDataPath + " not exist!");
            return;
        }
        byte[] pluginData = BackupFileUtils.readPluginFileData(this, oplusWifiDataPath);
        String dataString = pluginData == null ? null
                : BackupFileUtils.readStringFromStream(new ByteArrayInputStream(pluginData));
        if (dataString == null) {
            WifiBackupLog.debug("Try direct reading wifiHistoryData data" + oplusWifiDataPath);
            dataString = BackupFileUtils.readStringFromFile(oplusWifiDataPath);
        }
        if (dataString == null || dataString.length() == 0) {
            WifiBackupLog.debug("Failed to get settings byte data from" + oplusWifiDataPath);
            return;
        }
        try {
            this.mService.restoreOplusScoreCardData(dataString, this.mIsPhoneClone);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends WifiConfigStoreSoftAp.xml as bytes; restoreWifiData calls it only when the source is
     * not a phone clone.
     */
    private void restoreSoftApConfiguration() {
        String softApConfPath = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir), File.separator,
                "WifiConfigStoreSoftAp.xml");
        WifiBackupLog.warn("Restore WifiConfigStoreSoftAp.xml " + softApConfPath);
        if (!BackupFileUtils.ensureFileExists(this, softApConfPath)) {
            WifiBackupLog.warn("WifiConfigStoreSoftAp.xml " + softApConfPath + " not exist!");
            return;
        }
        try {
            byte[] readPluginFileData = BackupFileUtils.readPluginFileData(this, softApConfPath);
            if (readPluginFileData == null) {
                readPluginFileData = BackupFileUtils.readFileBytes(softApConfPath);
            }
            if (readPluginFileData == null) {
                WifiBackupLog.warn(" softApConfigData is null");
                return;
            }
            this.mService.restoreSoftApConfiguration(readPluginFileData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends wpa_supplicant.conf and ipconfig.txt together in one call. Either file is enough, so
     * one of the two arrays may be null when passed to the service; only both null aborts.
     */
    private void restoreSupplicantWifiConfigData() {
        String supplicantFile = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir), File.separator,
                "wpa_supplicant.conf");
        String ipconfigTxtFile = StringUtils.joinPathWithSuffix(new StringBuilder(), mRestoreConfigDir,
                File.separator, "ipconfig.txt");
        // Because of the short-circuit, ipconfig.txt is checked only when the supplicant file is
        // missing, but both files are read either way.
        if (BackupFileUtils.ensureFileExists(this, supplicantFile)
                || BackupFileUtils.ensureFileExists(this, ipconfigTxtFile)) {
            byte[] readPluginFileData = BackupFileUtils.readPluginFileData(this, supplicantFile);
            if (readPluginFileData == null) {
                readPluginFileData = BackupFileUtils.readFileBytes(supplicantFile);
            }
            byte[] readPluginFileData2 = BackupFileUtils.readPluginFileData(this, ipconfigTxtFile);
            if (readPluginFileData2 == null) {
                readPluginFileData2 = BackupFileUtils.readFileBytes(ipconfigTxtFile);
            }
            if (readPluginFileData == null && readPluginFileData2 == null) {
                Log.e("WifiBackupAndRestore", " supplicantData &&  ipConfigData are null");
                return;
            }
            if (readPluginFileData != null) {
                WifiBackupLog.warn("Restore: getFileData supplicantData length = " + readPluginFileData.length);
            }
            try {
                this.mService.restoreSupplicantWifiConfigData(readPluginFileData, readPluginFileData2);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
        WifiBackupLog
                .warn("both Supplicant.conf" + supplicantFile + "  IpConfig.txt " + ipconfigTxtFile + " not exist!");
    }

    /**
     * Blocks until mIsAidlServiceConnected becomes true; a failed bind, a cancel or an interrupt
     * ends the wait without restoring.
     */
    private void restoreWifiData() {
        synchronized (this.mLock) {
            while (!this.mIsAidlServiceConnected && !this.mIsCancel && !this.mIsBindFailed) {
                try {
                    this.mLock.wait();
                } catch (InterruptedException e) {
                    // Re-sets the interrupt status so the caller still sees it, and returns
                    // without restoring.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Only the connection flag is checked here, so a cancel that arrives together with or
            // after the connection does not stop the restore.
            if (!this.mIsAidlServiceConnected) {
                return;
            }
        }
        // A null directory stops every step below. Each step otherwise returns quietly when its
        // own file is missing, so one absent file does not skip the others.
        mRestoreConfigDir = getRestoreConfigDir();
        if (mRestoreConfigDir == null) {
            WifiBackupLog.warn("Restore: mRestoreConfigDir is null.");
            return;
        }
        restoreNewWifiConfigData();
        if (!this.mIsPhoneClone) {
            restoreSoftApConfiguration();
        }
        restoreSupplicantWifiConfigData();
        restoreHostApdDenyData();
        restoreOplusScoreCardData();
        restoreWifiSettingsData();
    }

    /**
     * restoreWifiXmlData runs first, whether or not wifiSettings.ini exists. The ini bytes are
     * then sent with the phone-clone flag, and empty data counts as missing.
     */
    private void restoreWifiSettingsData() {
        String oplusWifiDataPath = StringUtils.joinPath(new StringBuilder().append(mRestoreConfigDir),
                File.separator, "wifiSettings.ini");
        restoreWifiXmlData();
        if (!BackupFileUtils.ensureFileExists(this, oplusWifiDataPath)) {
            WifiBackupLog.debug("wifiSettings.ini " + oplusWifiDataPath + " not exist!");
            return;
        }
        byte[] byteData = BackupFileUtils.readPluginFileData(this, oplusWifiDataPath);
        if (byteData == null) {
            WifiBackupLog.debug("Try direct reading wifiSettings.ini data" + oplusWifiDataPath);
            byteData = BackupFileUtils.readFileBytes(oplusWifiDataPath);
        }
        if (byteData == null || byteData.length == 0) {
            WifiBackupLog.debug("Failed to get settings byte data from" + oplusWifiDataPath);
            return;
        }
        try {
            this.mService.restoreWifiSettingsData(byteData, this.mIsPhoneClone);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads wifi.xml from mBackupRemoteDir rather than the config directory, always through
     * getFileDescriptor. Each line starting with SCAN_ALWAYS writes the text after its first colon
     * to wifi_scan_always_enabled; "SCAN_ALWAYS:1" stores 1. If there are several such lines, the
     * last one wins.
     */
    private void restoreWifiXmlData() {
        BufferedReader bufferedReader = null;
        String wifiFilePath = StringUtils.joinPath(new StringBuilder().append(mBackupRemoteDir), File.separator,
                "wifi.xml");
        try {
            if (!BackupFileUtils.ensureFileExists(this, wifiFilePath)) {
                WifiBackupLog.debug("wifi.xml " + wifiFilePath
                        + " not exist! Maybe restore from Android R or newer version, ignore");
                return;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(getFileDescriptor(wifiFilePath, ParcelFileDescriptor.MODE_READ_ONLY)), StandardCharsets.UTF_8));
            String curLine = null;
            while (true) {
                curLine = bufferedReader.readLine();
                if (curLine == null) {
                    break;
                } else if (curLine.startsWith("SCAN_ALWAYS")) {
                    String[] wifiAlwaysScan = curLine.split(":");
                    if (wifiAlwaysScan.length > 1) {
                        String scanAlways = wifiAlwaysScan[1];
                        WifiBackupLog.debug("Restore wifiAlwaysScan from Android 10 or lower , value is "
                                + scanAlways);
                        ContentResolver resolver = mContext.getContentResolver();
                        Settings.Global.putInt(resolver, "wifi_scan_always_enabled", Integer.valueOf(scanAlways));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        synchronized (this.mLock) {
            this.mIsCancel = true;
            this.mLock.notifyAll();
        }
    }

    @Override
    public void onContinue(Bundle bundle) {
        WifiBackupLog.debug("Restore: onContinue");
    }

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig engineConfig) {
        super.onCreate(context, brPluginHandler, engineConfig);
        this.mBRPluginHandler = brPluginHandler;
        this.mRestoreConfig = engineConfig;
        this.mWifiManager = (WifiManager) context.getSystemService("wifi");
        // Runs only the autojoin query callback and is shut down at the end of onDestroy.
        this.mExecutor = Executors.newSingleThreadExecutor();
        this.mContext = context;
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        WifiBackupLog.debug("Restore: onEnd");
        // Unbinds only when the connection flag was set; an exception from unbindService is
        // printed and ignored.
        if (this.mIsAidlServiceConnected) {
            try {
                this.mContext.unbindService(this.mConn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle resultBundle = new Bundle();
        // Code 3 when onCancel ran, otherwise 1. Max and completed counts are both 1.
        ProgressHelper.putBRResult(resultBundle, this.mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(resultBundle, MAX_COUNT);
        ProgressHelper.putCompletedCount(resultBundle, MAX_COUNT);
        // When the manager is null the query returns false, so allowAutojoinGlobal is never
        // reached with a null manager.
        if (isAutojoinGlobalEnabled()) {
            WifiBackupLog.debug("Trigger wifi schedule scan");
            // Turning global autojoin off for 100 ms and back on is what the log line above calls
            // triggering a scheduled scan.
            this.mWifiManager.allowAutojoinGlobal(false);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException unused) {
            }
            this.mWifiManager.allowAutojoinGlobal(true);
        }
        // The executor is shut down only after the autojoin query, so its callback can still run
        // during the wait.
        if (this.mExecutor instanceof ExecutorService) {
            ((ExecutorService) this.mExecutor).shutdown();
        }
        return resultBundle;
    }

    @Override
    public void onPause(Bundle bundle) {

    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        WifiBackupLog.debug("Restore: onPrepare");
        // The old phone's Android version is read only when the config bundle is present, and here
        // it is used only in the log line.
        Bundle bundle2 = this.mRestoreConfig.getBundle();
        if (bundle2 != null) {
            this.mAndroidVersion = this.mRestoreConfig.getOldPhoneAndroidVersion();
        }
        WifiBackupLog
                .debug("onPrepare get mAndroidVersion: " + this.mAndroidVersion + " Own device version=  "
                        + Build.VERSION.RELEASE);
        if ("PhoneClone".equals(this.mRestoreConfig.getSource())) {
            this.mIsPhoneClone = true;
        }
        // The cache directory holds downloaded and extracted archives, and the restore root is
        // where getRestoreConfigDir starts looking.
        this.mLocalTarCacheDir = this.mContext.getCacheDir().getPath();
        this.mBackupRemoteDir = this.mRestoreConfig.getRestoreRootPath();
        try {
            String hostApdDenyFile = Constants.FILE_DENIED_MAC;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.oplus.wifibackuprestore",
                    "com.oplus.wifibackuprestore.WifiBackupRestoreService"));
            // A false return or an exception marks the bind as failed so that restoreWifiData
            // stops waiting instead of blocking forever.
            if (!this.mContext.bindService(intent, this.mConn, Context.BIND_AUTO_CREATE)) {
                this.mIsBindFailed = true;
            }
        } catch (Exception e) {
            this.mIsBindFailed = true;
            this.mIsAidlServiceConnected = false;
            WifiBackupLog.debug("Restore: bindService failed" + e);
        }
        Bundle prepareBook = new Bundle();
        prepareBook.putInt("max_count", MAX_COUNT);
        return prepareBook;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public void onRestore(Bundle bundle) {
        restoreWifiData();
        Bundle updateProgressBundle = new Bundle();
        ProgressHelper.putMaxCount(updateProgressBundle, MAX_COUNT);
        this.mBRPluginHandler.updateProgress(updateProgressBundle);
    }
}
