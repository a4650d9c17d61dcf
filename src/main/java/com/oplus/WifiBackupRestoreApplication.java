/*
 * Application subclass that logs its process id when the base context is attached and publishes
 * itself in a static field once created.
 */
package com.oplus;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class WifiBackupRestoreApplication extends Application {
    public static WifiBackupRestoreApplication instance;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("wifibackuprestore", "Process id: " + android.os.Process.myPid());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set only after super.onCreate() returns, so instance is still null before the
        // application finishes creating.
        instance = this;
    }
}
