package util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cloud.util.CloudThreadPoolExecutor;
import app.cloud.util.RejectedTaskHandler;
import thread.CloudThreadFactory;

/**
 * The cloud kit's default pool for its small background tasks (init, logout, upload check).
 */
public final class CloudAsyncHelper {
    public static volatile ThreadPoolExecutor defaultExecutor;

    private CloudAsyncHelper() {
    }

    public static void runAsyncTask(Runnable task) {
        if (defaultExecutor == null) {
            synchronized (CloudAsyncHelper.class) {
                if (defaultExecutor == null) {
                    defaultExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99), new CloudThreadFactory("Default"), new RejectedTaskHandler(0));
                }
            }
        }
        defaultExecutor.execute(task);
    }

    /**
     * Runs the task on the calling thread.
     */
    public static void runSyncTask(Runnable task) {
        task.run();
    }
}
