/*
 * Sends file IO runnables to one of two static, fixed-size thread pools that are created on first
 * use. Thumbnail downloads go to the thumb pool and all other files go to the default pool. Each
 * pool keeps waiting work in a priority queue ordered by CalraDexComparator, so higher-priority
 * files start first. A submission is refused once the chosen queue already holds the configured
 * wait limit. Removal takes the same thumb/default branch, so a runnable is looked for in the pool
 * it was submitted to.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libsync.io.CalraDexConfig;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import aldator.logging.CloudLog;
import thread.CloudThreadFactory;
import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudThreadPoolExecutor;
import app.cloud.util.RejectedTaskHandler;

public class CalraDexThreadPoolMgr {
    /**
     * Built on the first non-thumbnail submission; its thread count comes from that first call's
     * config, and later counts are ignored.
     */
    private static ThreadPoolExecutor defaultIoFileThreadExecutor;
    /**
     * Built on the first thumbnail download; its thread count is decided once at that point.
     */
    private static ThreadPoolExecutor defaultThumbIoFileThreadExecutor;
    /**
     * Pools keyed by the module-and-IO-type string; getThreadPoolExecutor adds an entry the first
     * time a key is looked up.
     */
    private static final Map<String, ThreadPoolExecutor> parallelFileThreadPool = new HashMap<>();
    private static final String TAG = "CalraDexThreadPoolMgr";

    private CalraDexThreadPoolMgr() {
    }

    /**
     * 执行IO
     *
     * @return true执行成功 false执行失败
     */
    public static boolean executeIoFileRunnable(CalraDexFile calraDexFile, Runnable ioFileRunnable) {
        // A new comparator is made on each call, but only the one passed when a pool is first
        // built is kept by that pool's queue.
        CalraDexComparator comparator = new CalraDexComparator();
        CalraDexConfig.getCloudModuleParallelConfig(calraDexFile);
        // The same wait limit is applied to whichever pool the file is routed to.
        int maxWaitQueueCount = CalraDexConfig.getMaxWaitQueueFileCount(calraDexFile);

        // The thumbnail check comes first, so thumbnail downloads never use the default pool or
        // its parallel count.
        if (isDownloadThumb(calraDexFile)) {
            return executeThumbIoFileRunnable(ioFileRunnable, maxWaitQueueCount, comparator);
        }

        int maxParallelThreadCount = CalraDexConfig.getMaxParallelFileCount();
        return executeIoFileRunnableByDefault(ioFileRunnable, maxParallelThreadCount, maxWaitQueueCount, comparator);
    }

    private static boolean executeIoFileRunnableByDefault(Runnable ioFileRunnable, int maxParallelThreadCount, int maxWaitQueueCount, Comparator<? extends Runnable> comparator) {
        // This does nothing once the default pool exists, so maxParallelThreadCount only matters
        // on the first call.
        initIOExecutor(maxParallelThreadCount, (Comparator<? super Runnable>) comparator);
        int currentQueueSize = defaultIoFileThreadExecutor.getQueue().size();
        // The priority queue is unbounded, so this check is what caps waiting work. With a limit
        // of 10 and 10 queued, the call returns false. Running tasks are not counted.
        if (maxWaitQueueCount <= defaultIoFileThreadExecutor.getQueue().size()) {
            CloudLog.error(TAG, "executeIoRunnable maxQueueCount:" + maxWaitQueueCount + "<= currentQueueSize:" + currentQueueSize);
            return false;
        }
        defaultIoFileThreadExecutor.execute(ioFileRunnable);
        return true;
    }

    private static boolean executeThumbIoFileRunnable(Runnable ioFileRunnable, int maxWaitQueueCount, Comparator<? extends Runnable> comparator) {
        if (defaultThumbIoFileThreadExecutor == null) {
            // Falls back to 2 threads when no cloud config is set.
            int threadCount = 2;

            if (CloudAppContext.cloudConfig != null) {
                // Capped by the CPU count: a configured 4 on a 2-core device gives 2 threads.
                threadCount = Math.min(CloudAppContext.cloudConfig.getParallelThumbFileCount(), Runtime.getRuntime().availableProcessors());
            }
            CloudLog.warn(TAG, "executeThumbIoFileRunnable threadCount:" + threadCount);

            // Core and maximum sizes are equal, so the pool stays at threadCount. The queue's
            // initial capacity of 11 grows as needed.
            defaultThumbIoFileThreadExecutor = new CloudThreadPoolExecutor(threadCount,
                    threadCount, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(11,
                            (Comparator<? super Runnable>) comparator),
                    new CloudThreadFactory("ThumbIOFile"),
                    new RejectedTaskHandler(0));
        }
        int currentQueueSize = defaultThumbIoFileThreadExecutor.getQueue().size();
        if (maxWaitQueueCount <= defaultThumbIoFileThreadExecutor.getQueue().size()) {
            CloudLog.error(TAG, "executeThumbIoFileRunnable maxQueueCount:" + maxWaitQueueCount + "<= currentQueueSize:" + currentQueueSize);
            return false;
        }
        defaultThumbIoFileThreadExecutor.execute(ioFileRunnable);
        return true;
    }

    /**
     * 根据不同的模块和IO类型管理线程池
     */
    private static ThreadPoolExecutor getThreadPoolExecutor(CalraDexFile calraDexFile,
                                                            int moduleParallelFileCount,
                                                            Comparator<? extends Runnable> queueComparator) {
        ThreadPoolExecutor threadPoolExecutor;
        // Each module and IO type pair gets its own pool under this key.
        String moduleAndIOType = CloudConfig.getModuleAndIOTypeKey(calraDexFile.getModule(), calraDexFile.getType());
        threadPoolExecutor = parallelFileThreadPool.get(moduleAndIOType);
        // A pool is created only on the first lookup of a key; later calls reuse it and ignore
        // moduleParallelFileCount.
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new CloudThreadPoolExecutor(moduleParallelFileCount,
                    moduleParallelFileCount, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(11,
                            (Comparator<? super Runnable>) queueComparator),
                    new CloudThreadFactory("ModuleIOFile"),
                    new RejectedTaskHandler(0));
            parallelFileThreadPool.put(moduleAndIOType, threadPoolExecutor);
        }
        return threadPoolExecutor;
    }

    /**
     * 初始化默认线程池
     */
    private static void initIOExecutor(int maxParallelThreadCount, Comparator<? super Runnable> comparator) {
        if (defaultIoFileThreadExecutor == null) {
            defaultIoFileThreadExecutor = new CloudThreadPoolExecutor(maxParallelThreadCount,
                    maxParallelThreadCount, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(11,
                            comparator),
                    new CloudThreadFactory("IOFile"),
                    new RejectedTaskHandler(0));
        }
    }

    /**
     * Counts as a thumbnail download only if the type is DOWNLOAD and the thumb info is non-null
     * and non-empty. Any other file goes to the default pool.
     */
    public static boolean isDownloadThumb(CalraDexFile file) {
        return file.getType() == CloudIOType.DOWNLOAD.getType() &&
                file.getCloudThumbInfo() != null && !file.getCloudThumbInfo().isEmpty();
    }

    /**
     * Routes with the same thumbnail test as executeIoFileRunnable, so the runnable is looked for
     * in the pool it was queued on.
     */
    public static boolean removeIoFileRunnable(CalraDexFile calraDexFile, Runnable ioFileRunnable) {
        CalraDexConfig.getCloudModuleParallelConfig(calraDexFile);

        if (isDownloadThumb(calraDexFile)) {
            return removeThumbIoFileRunnable(ioFileRunnable);
        }

        return removeIoFileRunnableByDefault(ioFileRunnable);
    }

    private static boolean removeIoFileRunnableByDefault(Runnable ioFileRunnable) {
        // With no pool yet, nothing can have been queued there.
        if (defaultIoFileThreadExecutor == null) {
            return false;
        }
        // ThreadPoolExecutor.remove only takes out tasks still waiting in the queue. A task that
        // has already started is not stopped, and the call returns false.
        return defaultIoFileThreadExecutor.remove(ioFileRunnable);
    }

    private static boolean removeIoFileRunnableByModule(CalraDexFile calraDexFile, Runnable ioFileRunnable) {
        String moduleIOType = CloudConfig.getModuleAndIOTypeKey(calraDexFile.getModule(), calraDexFile.getType());
        ThreadPoolExecutor threadPoolExecutor = parallelFileThreadPool.get(moduleIOType);
        if (threadPoolExecutor == null) {
            return false;
        }
        return threadPoolExecutor.remove(ioFileRunnable);
    }

    private static boolean removeThumbIoFileRunnable(Runnable thumbIoFileRunnable) {
        if (defaultThumbIoFileThreadExecutor == null) {
            return false;
        }
        return defaultThumbIoFileThreadExecutor.remove(thumbIoFileRunnable);
    }
}
