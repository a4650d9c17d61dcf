/*
 * Shared single-thread executor that runs background tasks in submission order, plus a handler
 * that posts to the main looper.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadHelper {
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
}
