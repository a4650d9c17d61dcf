package thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a cloud kit pool after the pool: "IOFileCloudThreadPool thread #1", ...
 */
public class CloudThreadFactory implements ThreadFactory {
    private final String threadPrefix;
    private final AtomicInteger count = new AtomicInteger(1);

    public CloudThreadFactory(String threadPrefix) {
        this.threadPrefix = threadPrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, threadPrefix + "CloudThreadPool thread #" + count.getAndIncrement());
    }
}
