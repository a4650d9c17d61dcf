/*
 * Forwards each network log level to the shared LoggerHolder.logger, passing tag, message and
 * throwable unchanged and never reading the varargs. Every method first calls getClass() on the
 * stored TrackerContext, so a null context makes each log call throw NullPointerException instead
 * of logging.
 */
package cloud.ixtero;

import app.net.Logger2;
import app.net.LoggerHolder;
import app.network.NetworkLogger;

import tracker.TrackerContext;

public final class LogAdapter implements NetworkLogger {
    public final TrackerContext logger;

    public LogAdapter(TrackerContext context) {
        this.logger = context;
    }

    @Override
    public final void logError(String tag, String message, Throwable error, Object... args) {
        this.logger.getClass();
        Logger2.error(LoggerHolder.logger, tag, message, error, 8);
    }

    @Override
    public final void logWarning(String tag, String message, Throwable error, Object... args) {
        this.logger.getClass();
        Logger2.warn(LoggerHolder.logger, tag, message, error, 8);
    }

    @Override
    public final void logInfo(String tag, String message, Throwable error, Object... args) {
        this.logger.getClass();
        Logger2.info(LoggerHolder.logger, tag, message, error, 8);
    }

    @Override
    public final void logDebug(String tag, String message, Throwable error, Object... args) {
        this.logger.getClass();
        // Debug alone calls the logger instance directly and drops the trailing 8 that the other
        // four levels pass to the static Logger2 helpers.
        LoggerHolder.logger.debug(tag, message, error);
    }

    @Override
    public final void logVerbose(String tag, String message, Throwable error, Object... args) {
        this.logger.getClass();
        Logger2.verbose(LoggerHolder.logger, tag, message, error, 8);
    }
}
