/*
 * Thread factory for the trace upload pool: threads are named with a shared counter starting at 0
 * and marked as daemons, so they never keep the process alive.
 */
package logan;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class TraceThreadFactory implements ThreadFactory {
    public final Object counter = new AtomicInteger();

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "r");
        Thread thread = new Thread(runnable);
        AtomicInteger atomicInteger = (AtomicInteger) this.counter;
        // getAndIncrement is atomic, so concurrent calls never reuse an index; the first thread
        // gets suffix 0.
        int index = atomicInteger.getAndIncrement();
        thread.setName("TraceUploadThreadPool_" + index);
        thread.setDaemon(true);
        return thread;
    }
}
