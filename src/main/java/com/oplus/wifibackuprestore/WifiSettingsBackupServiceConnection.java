/*
 * Tracks the binding to the WifiBRService for the backup plugin, setting its mService proxy and
 * connected flag. It wakes every thread waiting on mLock once the service connects.
 */
package com.oplus.wifibackuprestore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class WifiSettingsBackupServiceConnection implements ServiceConnection {
    public final WifiSettingsBackupPlugin plugin;

    public WifiSettingsBackupServiceConnection(WifiSettingsBackupPlugin wifiSettingsBackupPlugin) {
        this.plugin = wifiSettingsBackupPlugin;
    }

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // mService is assigned before the flag is set under the lock, so a thread woken by
            // notifyAll finds the proxy ready.
            plugin.mService = WifiBRService.Stub.asInterface(iBinder);
            synchronized (plugin.mLock) {
       		   plugin.mIsAidlServiceConnected = true;
             plugin.mLock.notifyAll();
            }
    }

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		synchronized (plugin.mLock) {
			// Only the flag is changed under the lock, with no notify; mService is cleared
			// afterwards, outside the lock.
			plugin.mIsAidlServiceConnected = false;
		 }
   		plugin.mService = null;
    }
}
