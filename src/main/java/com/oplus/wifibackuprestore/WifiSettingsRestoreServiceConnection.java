/*
 * Tracks the binding to the WifiBRService for the restore plugin, exposing the proxy and a
 * connected flag. It wakes every thread waiting on mLock once the service connects.
 */
package com.oplus.wifibackuprestore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class WifiSettingsRestoreServiceConnection implements ServiceConnection {
    public final WifiSettingsRestorePlugin plugin;

    public WifiSettingsRestoreServiceConnection(WifiSettingsRestorePlugin wifiSettingsRestorePlugin) {
        plugin = wifiSettingsRestorePlugin;
    }

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Set before the flag so that threads woken by notifyAll can use mService right away.
        plugin.mService = WifiBRService.Stub.asInterface(iBinder);
        synchronized (plugin.mLock) {
		 plugin.mIsAidlServiceConnected = true;
    	 plugin.mLock.notifyAll();
        }
    }

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
        // On disconnect neither the flag nor mService is changed under mLock, and no waiter is
        // notified.
        plugin.mIsAidlServiceConnected = false;
        plugin.mService = null;
    }
}
