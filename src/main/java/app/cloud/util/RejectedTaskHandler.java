/*
 * Handles tasks a ThreadPoolExecutor refuses: rejectedExecution only logs a warning with the
 * handler's type, the task and the executor.
 */
package app.cloud.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import aldator.logging.CloudLog;

/**
 * Drops a task that a full pool refuses, and logs it.
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {
    private final int type;

    public RejectedTaskHandler(int type) {
        this.type = type;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Nothing is thrown and the task is not run, so the code that submitted it sees no
        // failure.
        CloudLog.warn("RejectedTaskHandler", "rejectedExecution type:" + type + " runnable:" + runnable + " executor:" + executor);
    }
}
