/*
 * Records one uncaught exception in a local cache table, once per module, and then signals its
 * host. The kind chosen at construction picks the path: 0 reads records from collector handles,
 * and any other value reads entries from config holders. Both paths build one entry per module
 * from the stack trace and a hex digest of it. They upsert those entries into
 * table_exception_cache inside a transaction under a shared lock, then count completed runs on the
 * handler and post a task to its main handler on every fifth.
 */
package app.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.monitor.TaskRunnable;

import collector.CollectorHandle;

import collector.IExceptionProcess;

import text.StringExtensions;

import exceptioncache.ExceptionCacheLock;
import exceptioncache.ExceptionDatabaseOpener;
import exceptioncache.ExceptionDbHelper;
import exceptioncache.ExceptionEntity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import track.TrackerContext;

import app.track3.ConfigHolder;
import app.track3.TrackerConfig;

import crash.CrashHandlerHost;
import crash.CrashHashUtil;
import crash.CrashReportEntry;

import app.net.LoggerHolder;

import trackcache.CertificateEntry;
import trackcache.ExceptionDatabase;
import trackcache.ExceptionDbUtil;
import trackcache.ExceptionLogger;

import app.cursor.CloudUtils;

public final class ExceptionReportTask implements Callable {

    /**
     * Cast at the end of execute to CrashHandlerHost or ExceptionReportHost, depending on kind, so
     * it must be of the matching type.
     */
    public final Thread.UncaughtExceptionHandler handler;
    /**
     * Holds ConfigHolder items for the default path and CollectorHandle items for kind 0.
     */
    public final Set processors;
    public final Thread thread;
    public final Throwable throwable;
    /**
     * 0 selects the collector path; any other value selects the default path.
     */
    public final int kind;

    public ExceptionReportTask(Thread.UncaughtExceptionHandler crashHandler, HashSet crashHandlerSet, Thread thread, Throwable throwable, int kind) {
        this.kind = kind;
        handler = crashHandler;
        this.processors = crashHandlerSet;
        this.thread = thread;
        this.throwable = throwable;
    }

    /**
     * Returns TRUE whenever it finishes; database failures are swallowed, so a failed write still
     * returns TRUE.
     */
    public final Boolean execute() {
        switch (kind) {
            default: {

                ArrayList<CrashReportEntry> configList = new ArrayList<>();
                // Gathers the config entry held by each ConfigHolder.
                for (var x : (Set<ConfigHolder>) processors) {
                    ConfigHolder config = x;
                    configList.add(config.configStore);
                }

                final var th = thread;
                var e = throwable;

                //去重处理，每个模块只保留第一条异常
                var map = new HashMap<Long, CertificateEntry>();
                for (var entry : configList) {
                    // Each entry gets the full stack trace text, which is later stored and hashed.
                    entry.stackTrace = Log.getStackTraceString(e);
                    ((TrackerContext) entry.trackerConfig).getClass();
                    CloudUtils.requireNonNullArgument(th, "t");
                    CloudUtils.requireNonNullArgument(e, "e");
                    String stackTrace = LoggerHolder.stackTraceOf(e);
                    // Entries are skipped unless the stack trace mentions the tracker package, so
                    // exceptions from other code are not recorded on this path.
                    if (!StringExtensions.contains(stackTrace, "com.oplus.nearx.track")) {
                        continue;
                    }

                    TrackerConfig trackerConfig = entry.trackerConfig;
                    CertificateEntry record = new CertificateEntry();
                    record.moduleId = entry.moduleId;
                    try {
                        trackerConfig.getClass();
                        throw null;
                    } catch (Exception ignored) {
                        trackerConfig.getClass();
                        record.moduleVersion = "3.4.3.secure3-SNAPSHOT";
                        String exception = entry.stackTrace;
                        record.exception = exception;
                        String md5;
                        if (TextUtils.isEmpty(exception)) {
                            md5 = "";
                        } else {
                            // The hex string has two characters per digest byte, so a 16-byte
                            // digest gives 32 characters. The shared digest is reset by digest(),
                            // leaving it ready for the next string.
                            byte[] bytes = exception.getBytes();
                            MessageDigest digest = CrashHashUtil.digest;
                            digest.update(bytes);
                            byte[] hash = digest.digest();
                            int length = hash.length;
                            StringBuffer buffer = new StringBuffer(length * 2);
                            for (int i = 0; i < length; i++) {
                                byte value = hash[i];
                                char[] digits = CrashHashUtil.hexDigits;
                                // Masking with 0xf0 before shifting keeps the sign bit of a
                                // negative byte out of the index: for byte 0xA3 the high index is
                                // 10 and the low index is 3.
                                char high = digits[(value & 0xf0) >> 4];
                                char low = digits[value & 0xf];
                                buffer.append(high);
                                buffer.append(low);
                            }
                            md5 = buffer.toString();
                        }
                        record.md5 = md5;
                        record.eventTime = System.currentTimeMillis();
                        long moduleId = record.moduleId;
                        // Keeps only the first record per module: with entries for modules 7, 7
                        // and 9, two records are kept and the second 7 is dropped.
                        if (!map.containsKey(moduleId)) {
                            map.put(moduleId, record);
                        }
                    }
                }

                //去重后的包装异常
                //存数据库
                ArrayList<CertificateEntry> values = new ArrayList<>(map.values());
                var lock = ExceptionDbUtil.lock;
                ExceptionLogger.instance.getClass();
                // An empty list skips the database entirely.
                if (!values.isEmpty()) {
                    // Holding ExceptionDbUtil.lock keeps two tasks on this path from writing the
                    // table at the same time.
                    synchronized (lock) {
                        SQLiteDatabase game = null;
                        Cursor cs = null;

                        ContentValues values_ = null;
                        try {
                            try {
                                game = ExceptionDatabase.openDatabase();
                                game.beginTransaction();
                                // One ContentValues is reused for every row; fillValues fills it
                                // before each insert or update.
                                values_ = new ContentValues();

                                for (var item : values) {
                                    var entity = item;
                                    String[] selectArgs = new String[]{String.valueOf(entity.moduleId), entity.md5};
                                    cs = game.query("table_exception_cache", (String[]) null, "module_id =? AND md5 =? ", selectArgs, (String) null, (String) null, (String) null);
                                    // A row with the same module and hash is updated using the
                                    // stored row, so repeats of one exception update a single row
                                    // instead of adding new ones.
                                    if (cs != null && cs.moveToFirst()) {
                                        CertificateEntry exceptionData1 = CertificateEntry.fromCursor(cs);
                                        ExceptionDbUtil.fillValues(values_, entity, exceptionData1);
                                        game.update("table_exception_cache", values_, "module_id =? AND md5 =? ", selectArgs);
                                    } else {
                                        ExceptionDbUtil.fillValues(values_, entity, null);
                                        game.insert("table_exception_cache", (String) null, values_);
                                    }

                                    // Each cursor is closed inside the loop because cs is
                                    // reassigned on the next query; the finally block covers a
                                    // cursor left open when a query or write throws.
                                    ExceptionDbUtil.closeCursor(cs);
                                }

                                // Reached only when every row was written; any exception skips it
                                // and is swallowed by the empty catch.
                                game.setTransactionSuccessful();
                            } catch (Exception ignored) {
                            }

                        } finally {
                            ExceptionDbUtil.closeCursor(cs);
                            ExceptionDbUtil.closeDatabase(game);
                        }

                    }

                }

                CrashHandlerHost host = (CrashHandlerHost) handler;
                // Counts completed runs on the host. The first four runs only increment; the fifth
                // resets the counter to 0 and posts TaskRunnable with code 27 to the main handler
                // with no delay.
                if (++host.pendingCount >= 5) {
                    host.pendingCount = 0;
                    var task = new TaskRunnable(host, 27);
                    host.mainHandler.postDelayed(task, 0L);
                }

                return Boolean.TRUE;
            }

            case 0: {
                // Kind 0 path: the same per-module dedup and upsert, but entries come from
                // collector handles and pass through each process's filter.
                ArrayList<CrashRecord> list = new ArrayList<>();
                for (CollectorHandle handle : (Set<CollectorHandle>) processors) {
                    list.add(handle.record);
                }

                var th1 = thread;
                var e1 = throwable;

                var records = new HashMap<Long, ExceptionEntity>();
                for (CrashRecord crash : list) {
                    crash.name = Log.getStackTraceString(e1);
                    // The process filter decides for each record whether this thread and exception
                    // are recorded at all.
                    if (crash.process.filter(th1, e1)) {
                        IExceptionProcess process = crash.process;
                        ExceptionEntity entity = new ExceptionEntity();
                        entity.moduleId = crash.moduleId;
                        try {
                            // A failure while turning the key-value properties into JSON is
                            // ignored, leaving kvProperties unset while the rest of the entity is
                            // still stored.
                            entity.kvProperties = CrashRecord.toJson(process.getKvProperties()).toString();
                        } catch (Exception ignored) {
                        }
                        entity.moduleVersion = process.getModuleVersion();
                        String exception = crash.name;
                        entity.exception = exception;
                        String md5;
                        if (TextUtils.isEmpty(exception)) {
                            md5 = "";
                        } else {
                            byte[] bytes = exception.getBytes();
                            MessageDigest digest = ExceptionHashUtil.digest;
                            digest.update(bytes);
                            byte[] hash = digest.digest();
                            int length = hash.length;
                            StringBuffer buffer = new StringBuffer(length * 2);
                            for (int i = 0; i < length; i++) {
                                byte value = hash[i];
                                char[] digits = ExceptionHashUtil.hexDigits;
                                char high = digits[(value & 0xf0) >> 4];
                                char low = digits[value & 0xf];
                                buffer.append(high);
                                buffer.append(low);
                            }
                            md5 = buffer.toString();
                        }
                        entity.md5 = md5;
                        entity.eventTime = System.currentTimeMillis();
                        long moduleId = entity.moduleId;
                        // As on the other path, the first entity for each module wins.
                        if (!records.containsKey(moduleId)) {
                            records.put(moduleId, entity);
                        }
                    }
                }


                //存数据库
                var values = new ArrayList<>(records.values());
                var lock = ExceptionDbHelper.lock;
                ExceptionCacheLock.instance.getClass();

                if (!values.isEmpty()) {
                    // This path uses ExceptionDbHelper's lock and opener rather than those of the
                    // default path.
                    synchronized (lock) {
                        SQLiteDatabase game = null;
                        Cursor cs = null;

                        ContentValues values_ = null;
                        try {
                            try {
                                game = ExceptionDatabaseOpener.openDatabase();
                                game.beginTransaction();
                                values_ = new ContentValues();

                                for (var item : values) {
                                    var entity = item;
                                    String[] selectArgs = new String[]{String.valueOf(entity.moduleId), entity.md5};
                                    cs = game.query("table_exception_cache", (String[]) null, "module_id =? AND md5 =? ", selectArgs, (String) null, (String) null, (String) null);
                                    if (cs != null && cs.moveToFirst()) {
                                        ExceptionEntity exceptionData1 = ExceptionEntity.fromCursor(cs);
                                        ExceptionDbHelper.fillValues(values_, entity, exceptionData1);
                                        game.update("table_exception_cache", values_, "module_id =? AND md5 =? ", selectArgs);
                                    } else {
                                        ExceptionDbHelper.fillValues(values_, entity, null);
                                        game.insert("table_exception_cache", (String) null, values_);
                                    }

                                    ExceptionDbHelper.closeCursor(cs);
                                }

                                game.setTransactionSuccessful();
                            } catch (Exception ignored) {
                            }

                        } finally {
                            ExceptionDbHelper.closeCursor(cs);
                            ExceptionDbHelper.closeDatabase(game);
                        }

                    }

                }

                //完成回调
                ExceptionReportHost host = (ExceptionReportHost) handler;
                // The same every-fifth-run signal as the default path, posting code 24 instead.
                if (++host.pendingCount >= 5) {
                    host.pendingCount = 0;
                    var task = new TaskRunnable(host, 24);
                    host.mainHandler.postDelayed(task, 0L);
                }

                return Boolean.TRUE;
            }
        }

    }

    @Override
    public final Object call() {
        // Both branches call execute, which does its own switch on kind.
        switch (kind) {
            case 0:
                return execute();
            default:
                return execute();
        }
    }
}
