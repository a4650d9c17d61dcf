/*
 * Shares one mutable TrackLogger, queues work on the SDK executor, and gives stack traces only at
 * one log level.
 */
package app.net;

import android.util.Log;

import com.oplus.nearx.track.internal.utils.TrackLogger;
import app.httpdns.ActionRunnable;
import kotlin.jvm.functions.Function0;
import sdk.SdkGlobals;

public abstract class LoggerHolder {
    public static TrackLogger logger = new TrackLogger();

    /**
     * Wraps the function in an ActionRunnable and hands it to SdkGlobals.executor, so the caller
     * does not wait for it to run.
     */
    public static final void post(Function0 action0) {
        SdkGlobals.executor.execute(new ActionRunnable(action0, 1));
    }

    public static final TrackLogger getLogger() {
        return logger;
    }

    /**
     * Gives the full trace only when SdkGlobals.logLevel is 2; any other level yields an empty
     * string.
     */
    public static final String stackTraceOf(Throwable th) {
        return SdkGlobals.logLevel == 2 ? Log.getStackTraceString(th) : "";
    }
}
