/*
 * Logging contract with one method per severity, from error down to verbose; each method takes a
 * tag, a message, a throwable and extra parameters.
 */
package app.network;

public interface NetworkLogger {
    void logError(String tag, String message, Throwable throwable, Object... params);

    void logWarning(String tag, String message, Throwable throwable, Object... params);

    void logInfo(String tag, String message, Throwable throwable, Object... params);

    void logDebug(String tag, String message, Throwable throwable, Object... params);

    void logVerbose(String tag, String message, Throwable throwable, Object... params);
}
