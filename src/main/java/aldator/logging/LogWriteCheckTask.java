/*
 * Recomputes CloudNearLogger's write permission in the background. When more than three minutes
 * have passed since the last check, writing is disabled if free storage or the total log size
 * crosses its 1073741824-byte limit.
 */
package aldator.logging;

import android.util.Log;

public final class LogWriteCheckTask implements Runnable {
    public final CloudNearLogger owner;
    public final long timestamp;

    public LogWriteCheckTask(CloudNearLogger cloudNearLogger, long j) {
        this.owner = cloudNearLogger;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        CloudNearLogger cloudNearLogger = this.owner;
        long j = this.timestamp;
        long j2 = cloudNearLogger.lastCheckTs;
        // Tested again because several tasks may be queued in one window; after the first one
        // runs, the others see the updated timestamp and skip the work.
        if (j - j2 > 180000) {
            cloudNearLogger.writeEnabled = (cloudNearLogger.isLocalStorageNotEnough() || cloudNearLogger.isXLogFileSizeTooLargeSafely()) ? false : true;
            if (!cloudNearLogger.writeEnabled) {
                Log.w("CloudNearLog", "checkEnableWriteLog LocalStorageNotEnough enableWriteLog=false, currentTs:" + j);
            }
        }
        // Stored even when the check was skipped, which moves the start of the next three-minute
        // window.
        cloudNearLogger.lastCheckTs = j;
    }
}
