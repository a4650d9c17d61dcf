/*
 * Completion callback for a restore on WifiSettingsRestorePlugin. It stores the received boolean
 * into a shared AtomicBoolean and wakes a thread waiting on the plugin's mLock.
 */
package com.oplus.wifibackuprestore;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class WifiRestoreCallback implements Consumer<Boolean> {
    public final AtomicBoolean result;
    public final WifiSettingsRestorePlugin plugin;

    public WifiRestoreCallback(WifiSettingsRestorePlugin wifiSettingsRestorePlugin, AtomicBoolean atomicBoolean) {
		plugin = wifiSettingsRestorePlugin;
        result = atomicBoolean;
        
    }

	@Override
	public final void accept(Boolean bool) {
		// notify requires holding mLock. The result is set before notify so the woken thread reads
		// it, and only one waiter is woken.
		synchronized (plugin.mLock) {
			result.set(bool.booleanValue());
			plugin.mLock.notify();
		}
    }
}
