package com.oplus.wifibackuprestore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the backup plugins bind: it hands out WifiBRServiceBinder, which moves Wi-Fi
 * data through the two agents.
 */
public class WifiBackupRestoreService extends Service {
    WifiRestoreAgent mWifiRestoreAgent;
    WifiBackupAgent mWifiBackupAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        mWifiRestoreAgent = new WifiRestoreAgent(this);
        mWifiBackupAgent = new WifiBackupAgent(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WifiBRServiceBinder(this);
    }
}
