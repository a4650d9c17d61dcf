package app.cloud.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The cloud kit's pools: idle threads, core ones included, end after 10 units of the given time.
 */
public class CloudThreadPoolExecutor extends ThreadPoolExecutor {
    private static final long KEEP_ALIVE_TIME = 10;

    public CloudThreadPoolExecutor(int corePoolSize, int maximumPoolSize, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                   ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, KEEP_ALIVE_TIME, unit, workQueue, threadFactory, handler);
        allowCoreThreadTimeOut(true);
    }
}
