/*
 * Builds the logging core from a config: it validates the paths and key material, fixes the queue
 * cap and starts one worker thread that drains the shared queue. LoganWriter adds tasks to this
 * queue and wakes the worker; the worker gets the same queue reference, so both sides see one
 * queue.
 */
package logan;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoganCore {

    public final long maxQueueSize;
    public final String path;
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    public LoganWorkerThread worker;

    public LoganCore(LoganConfig loganConfig) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Fails fast, before any thread starts: an empty or null path or cache path, or a null key
        // or iv, gives NullPointerException.
        boolean valid = (TextUtils.isEmpty(loganConfig.cachePath) || TextUtils.isEmpty(loganConfig.path) || loganConfig.key == null || loganConfig.iv == null) ? false : true;
        String dirName = loganConfig.dirName;
        if (!valid) {
            throw new NullPointerException("config's param is invalid");
        }
        String path = loganConfig.path;
        this.path = path;
        String cachePath = loganConfig.cachePath;
        long cacheSize = loganConfig.cacheSize;
        long expireDays = loganConfig.expireDays;
        long maxFileSize = loganConfig.maxFileSize;
        // Cap checked by LoganWriter.write: once 500 tasks are waiting, new records are dropped.
        this.maxQueueSize = 500L;
        String key = new String(loganConfig.key);
        String iv = new String(loganConfig.iv);
        if (this.worker == null) {
            this.worker = new LoganWorkerThread(this.queue, cachePath, path, cacheSize, maxFileSize, expireDays, key, iv, dirName);
            this.worker.setName("logan-thread");
            // The worker runs from construction on, so tasks queued right after this constructor
            // returns are already drained.
            this.worker.start();
        }
    }
}
