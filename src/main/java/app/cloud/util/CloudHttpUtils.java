package app.cloud.util;

import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

/**
 * Where the cloud kit runs its background work: the pools of CloudThreadPoolUtil.
 */
public abstract class CloudHttpUtils {

    public static void execute(Runnable runnable) {
        CloudThreadPoolUtil.executeRunnable(runnable);
    }

    /**
     * The transfer scheduler's work, one task at a time. The flag asks for a thread bound to the
     * phone maker's oiface service, which this build has none of (CloudOifaceBindHelper).
     */
    public static void execute(boolean isOifaceBind, Runnable runnable) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(runnable);
    }

    /**
     * The metadata API calls, one pool for all modules.
     */
    public static void executeApi(Runnable runnable) {
        CloudThreadPoolUtil.executeMetaDataRunnable(runnable);
    }

    /**
     * The metadata backup and recovery runs, one at a time.
     */
    public static void executeTask(Runnable runnable) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(runnable);
    }

    /**
     * Network queries that callers wait for through their callbacks.
     */
    public static void runInBackground(Runnable runnable) {
        CloudThreadPoolUtil.executeNetRunable(runnable);
    }
}
