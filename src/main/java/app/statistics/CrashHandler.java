/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, keeping
 * the handler it replaces. When a thread dies, it copies the registered callbacks and runs an
 * ExceptionReportTask with them on a single worker thread. It blocks until that report ends and
 * then passes the same exception to the previous handler. Construction also posts a TaskRunnable
 * to the main looper after five seconds.
 */
package app.statistics;

import android.os.Handler;
import android.os.Looper;

import app.monitor.TaskRunnable;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile, so a handler published by one thread is seen by the others.
     */
    public static volatile CrashHandler instance;

    public final CrashLock lock = new CrashLock();

    public final HashSet callbacks = new HashSet<>();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public int errorCount = 0;

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        super();
        // Read before installing this instance; otherwise the saved fallback would be this handler
        // itself and would call back into itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        handler.postDelayed((new TaskRunnable(this, 24)), 5000L);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Thread.UncaughtExceptionHandler fallback = this.defaultHandler;
        // A snapshot, so callbacks added or removed while the report runs do not change the set
        // being reported.
        HashSet set = new HashSet<>(this.callbacks);
        // Report on the worker thread and wait for it before handing over to the previous handler.
        FutureTask task = new FutureTask<>(new ExceptionReportTask(this, set, thread, throwable, 0));
        executor.execute(task);
        try {
            task.get();
        } catch (Exception e) {
            if (fallback != null) {
                fallback.uncaughtException(thread, throwable);
            }
            return;
        } catch (Throwable all) {
            if (fallback == null) {
                throw all;
            }
            fallback.uncaughtException(thread, throwable);
            throw all;
        }
        // On normal completion the previous handler runs if one existed.
        if (fallback == null) {
            return;
        }
        fallback.uncaughtException(thread, throwable);
    }
}
