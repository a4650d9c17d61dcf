/*
 * Binds an application id to a crash processor and enrolls the handle with the process-wide
 * CrashHandler. The constructor stores the shared application context if none is set yet. register
 * wraps the id and processor in a CrashRecord. It then creates the CrashHandler singleton on first
 * use and adds this handle to its list while holding the handler's lock.
 */
package exception;

import android.content.Context;

import app.statistics.CrashHandler;
import app.statistics.CrashRecord;
import app.cursor.CloudAppUtils;

/**
 *
 *         Exception collector handle
 *                                   <br>
 *         异常收集句柄
 */
public final class CollectorHandle {
    public final long appId;

    public CrashRecord exceptionProcessor;

    public CollectorHandle(Context context, long appId) {
        // Only the first handle sets the shared context. Contexts passed to later handles are
        // ignored for it.
        if (CloudAppUtils.appContext == null) {
            CloudAppUtils.appContext = context.getApplicationContext();
        }
        this.appId = appId;
    }

    /**
     * Register a processor to process exceptions.<br>
     * 注册一个处理器来处理异常
     *
     * @param processor The process of crash. <br>
     *            处理异常的过程
     */
    public final void register(IExceptionProcess processor) {
        // Each call replaces any earlier record for this handle.
        exceptionProcessor = new CrashRecord(appId, processor);

        if (CrashHandler.instance == null) {
            // Double-checked creation ensures only one CrashHandler is made even when several
            // threads register at once.
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        synchronized (crashHandler) {
            crashHandler.handles.add(this);
        }
    }
}
