/*
 * Shared executor that runs posted Runnables one at a time, in post order, on a single background
 * HandlerThread named "wifi_sync_thread".
 */
package app.cloud;

import android.os.Handler;
import android.os.HandlerThread;

public final class WifiSyncExecutor {
    public static volatile WifiSyncExecutor instance;
    public final Handler handler;

    public WifiSyncExecutor() {
        HandlerThread thread = new HandlerThread("wifi_sync_thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * The second null check inside the lock stops two racing callers from each creating an
     * instance and starting a thread.
     */
    public static WifiSyncExecutor getInstance() {
        if (instance == null) {
            synchronized (WifiSyncExecutor.class) {
                if (instance == null) {
                    instance = new WifiSyncExecutor();
                }
            }
        }
        return instance;
    }

    public final void post(Runnable task) {
        this.handler.post(task);
    }
}
