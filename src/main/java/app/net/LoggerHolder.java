package app.net;

import android.util.Log;

import app.function.Action0;
import app.httpdns.ActionRunnable;
import sdk.SdkGlobals;

public abstract class LoggerHolder {
    public static Logger2 logger = new Logger2(false);

    public static final void post(Action0 action0) {
        SdkGlobals.executor.execute(new ActionRunnable(action0, 1));
    }

    public static final Logger2 getLogger() {
        return logger;
    }

    public static final String stackTraceOf(Throwable th) {
        return SdkGlobals.logLevel == 2 ? Log.getStackTraceString(th) : "";
    }
}
