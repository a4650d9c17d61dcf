/*
 * Holds the shared file-logger objects and decides whether writing to the log files is allowed.
 * checkEnableWriteLog answers from the cached writeEnabled flag. When the last check is older than
 * three minutes, it also schedules a LogWriteCheckTask, which recomputes that flag from the free
 * space at storagePath and the total size of the files in logDirectory. deleteLogFiles empties a
 * log directory of its direct entries.
 */
package aldator.logging;

import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.ISimpleLog;
import com.oplus.log.Logger;

import app.cloud.util.CloudHttpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CloudNearLogger {
    /**
     * Read by LogUploadChecker for the context used in the pre-upload device summary; a null value
     * only skips that summary.
     */
    public AddTaskFailedMessage contextWrapper;
    public String storagePath;
    public String logDirectory;
    public Logger logger;
    public ISimpleLog simpleLog;
    /**
     * Volatile because LogWriteCheckTask, run through CloudHttpUtils.execute, writes this field
     * and writeEnabled while logging callers read them.
     */
    public volatile long lastCheckTs;
    public volatile boolean writeEnabled;

    public CloudNearLogger() {
        this.logger = null;
        this.simpleLog = null;
        this.lastCheckTs = 0L;
        // Writing is allowed until the first background check says otherwise.
        this.writeEnabled = true;
    }

    /**
     * Logs any exception, including the IOException from one failed delete, instead of passing it
     * on; deletion stops at the first file that fails.
     */
    public static void deleteLogFilesSafely(String logPath) {
        try {
            deleteLogFiles(logPath);
        } catch (Exception e) {
            Log.e("CloudNearLog", "deleteLogFiles exception e:" + e + " msg:" + e.getMessage());
        }
    }

    /**
     * An empty, missing or non-directory path does nothing. Only direct entries are deleted, and
     * Files.delete throws on a subdirectory that is not empty.
     */
    public static void deleteLogFiles(String logPath) throws IOException {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }

        File file = new File(logPath);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        Log.w("CloudNearLog", "deleteLogFiles delete logFiles.length:" + listFiles.length + " logPath:" + logPath);
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            File file2 = listFiles[i];
            if (file2 != null) {
                Files.delete(file2.toPath());
            }
        }
    }

    public final boolean checkEnableWriteLog() {
        if (this.simpleLog == null) {
            return false;
        }
        // Refuses calls from threads whose names start with this prefix, so logging done on the
        // log-writing thread does not re-enter this check.
        if (Thread.currentThread().getName().startsWith("AldaTorLogThread ")) {
            Log.e("CloudNearLog", "break loop executeLogRunnable call checkEnableWriteLog");
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // lastCheckTs starts at 0, so the first call always schedules a check. Until the task
        // updates the timestamp, later calls may schedule more tasks; each task re-tests the
        // interval.
        if (currentTimeMillis - this.lastCheckTs > 180000) {
            CloudHttpUtils.execute(new LogWriteCheckTask(this, currentTimeMillis));
        }
        // Returns the cached flag, so the outcome of a check scheduled just now affects only later
        // calls.
        return this.writeEnabled;
    }

    public final boolean isLocalStorageNotEnough() {
        String str = this.storagePath;
        try {
            StatFs statFs = new StatFs(str);
            // Free bytes are the block size times the available blocks, e.g. 4096 × 262144 =
            // 1073741824, which equals the limit and so counts as not enough because the test is
            // <=.
            long availableStorage = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            if (availableStorage <= 1073741824L) {
                Log.i("CloudNearLog", "isLocalStorageNotEnough not enough availableStorage:" + availableStorage + "<= " + 1073741824L + ", checkPath:" + str);
                return true;
            }
        } catch (Exception e) {
            // An exception, such as a bad path, is treated as enough storage, so writing stays
            // enabled.
            Log.e("CloudNearLog", "isLocalStorageNotEnough exception " + e.getMessage());
        }
        return false;
    }

    public final boolean isXLogFileSizeTooLargeSafely() {
        try {
            return isXLogFileSizeTooLarge();
        } catch (Exception e) {
            Log.e("CloudNearLog", "isXLogFileSizeTooLarger exception " + e + ", msg:" + e.getMessage());
            return false;
        }
    }

    /**
     * Sums the lengths of the direct entries of logDirectory; a null, missing or non-directory
     * path gives false.
     */
    public final boolean isXLogFileSizeTooLarge() {
        String str = this.logDirectory;
        if (str == null) {
            return false;
        }
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return false;
        }
        long j = 0;
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            File file2 = listFiles[i];
            if (file2 != null) {
                j += file2.length();
            }
        }
        // The test is strict, so a total of exactly 1073741824 bytes is still allowed.
        boolean z = j > 1073741824L;
        if (z) {
            Log.e("CloudNearLog", "isXLogFileSizeTooLarger true totalSize:" + j + ", MAX_TOTAL_LOG_SIZE:" + 1073741824L);
        }
        return z;
    }
}
