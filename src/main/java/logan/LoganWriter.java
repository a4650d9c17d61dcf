/*
 * Producer side of the logger: callers build tasks, put them on the core's concurrent queue and
 * wake the worker thread through its lock. Write tasks carry a record stamped on the calling
 * thread; upload tasks carry a callback. Both methods need the core field set first, or they throw
 * RuntimeException.
 */
package logan;

import android.text.TextUtils;

import com.oplus.log.uploader.UploadManager$b;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoganWriter {
    public LoganCore core;

    public final void upload(UploadManager$b callback) {
        LoganCore loganCore = this.core;
        if (loganCore == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        // With no log path there is nothing to upload, so no task is queued.
        if (TextUtils.isEmpty(loganCore.path)) {
            return;
        }
        LoganTask loganTask = new LoganTask();
        loganTask.type = 3;
        loganTask.callback = callback;
        // Uploads skip the queue cap that write applies, so they are queued even when 500 records
        // are waiting.
        loganCore.queue.add(loganTask);
        LoganWorkerThread loganWorkerThread = loganCore.worker;
        // If the worker is missing or stopped, the task stays queued but nothing wakes a thread to
        // handle it.
        if (loganWorkerThread == null || loganWorkerThread.stopped) {
            return;
        }
        // notify must hold the lock's monitor or it throws IllegalMonitorStateException.
        synchronized (loganWorkerThread.lock) {
            loganWorkerThread.lock.notify();
        }
    }

    public final void write(String tag, String message, byte level, int flag) {
        LoganCore loganCore = this.core;
        if (loganCore == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        // Null or empty messages are dropped silently.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LoganTask loganTask = new LoganTask();
        loganTask.type = 1;
        LogRecord logRecord = new LogRecord();
        // Thread name and id are taken here because on the worker they would name the worker
        // thread instead.
        String name = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        logRecord.tag = tag;
        logRecord.message = message;
        logRecord.level = level;
        logRecord.timeMillis = System.currentTimeMillis();
        logRecord.flag = flag;
        logRecord.threadId = threadId;
        logRecord.threadName = name;
        loganTask.record = logRecord;
        ConcurrentLinkedQueue concurrentLinkedQueue = loganCore.queue;
        // Records are dropped rather than blocking the caller: with 500 tasks queued, the 501st
        // write returns without a trace.
        if (concurrentLinkedQueue.size() >= loganCore.maxQueueSize) {
            return;
        }
        concurrentLinkedQueue.add(loganTask);
        LoganWorkerThread loganWorkerThread = loganCore.worker;
        if (loganWorkerThread == null || loganWorkerThread.stopped) {
            return;
        }
        synchronized (loganWorkerThread.lock) {
            loganWorkerThread.lock.notify();
        }
    }
}
