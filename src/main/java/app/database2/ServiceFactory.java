/*
 * One class serves as many zero-argument factories. Each of the 30 public constants carries a
 * distinct type code from 0 to 29, and invoke switches on that code. Depending on the code, it
 * builds an executor, date format, map, counter, random source, empty byte array or registry;
 * looks up a service in ServiceLocator; derives a table or package name; or triggers tracker
 * flushing. The helper methods group cases that share a result and switch on the same code.
 * DatabaseManager wraps SINGLE_EXECUTOR in a SynchronizedLazy rather than calling invoke directly.
 */
package app.database2;

import com.oplus.log.Logger;

import app.cloud.util2.SdkHelper;
import logan.TraceThreadFactory;
import app.config.CloudConfigSp;
import app.cursor.CloudUtils;
import app.dnsclient.DnsClientConfig;
import app.function.Action0;
import app.info.AppInfoHelper;
import app.locator.ServiceLocator;
import app.logupload.CloudConfigFactory;
import app.net.LoggerHolder;
import app.net.Logger2;
import app.network.ServiceRegistry;
import app.service.ServiceManager;
import app.services.CloudService;
import app.services.LazyValue;
import app.stat.StatCollector;
import app.text.StringUtils;
import app.track3.TrackSdk;
import track.db.TrackDbHelper;
import track.registry.TrackerRegistry;
import track.upload.TrackUploadManager;
import common.util.SynchronizedLazy;
import common.util.Unit;
import reflection.LambdaBase;
import sdk.AppConfigCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared factory whose {@link #invoke()} result depends on the instance type.
 */
public final class ServiceFactory extends LambdaBase implements Action0 {

    public static final ServiceFactory SINGLE_EXECUTOR = new ServiceFactory(0);
    public static final ServiceFactory DATE_FORMAT = new ServiceFactory(1);
    public static final ServiceFactory DB_SERVICE = new ServiceFactory(2);
    public static final ServiceFactory FLUSH_TASK_A = new ServiceFactory(3);
    public static final ServiceFactory FLUSH_TASK_B = new ServiceFactory(4);
    public static final ServiceFactory FLUSH_TASK_C = new ServiceFactory(5);
    public static final ServiceFactory RECORD_TABLE_NAME = new ServiceFactory(6);
    public static final ServiceFactory FIXED_EXECUTOR = new ServiceFactory(7);
    public static final ServiceFactory RECORD_TABLE_NAME_B = new ServiceFactory(8);
    public static final ServiceFactory MAP_A = new ServiceFactory(9);
    public static final ServiceFactory EMPTY_BYTES = new ServiceFactory(10);
    public static final ServiceFactory ZERO_LONG = new ServiceFactory(11);
    public static final ServiceFactory DB_THREAD_POOL = new ServiceFactory(12);
    public static final ServiceFactory PARSER_A = new ServiceFactory(13);
    public static final ServiceFactory PARSER_B = new ServiceFactory(14);
    public static final ServiceFactory RANDOM = new ServiceFactory(15);
    public static final ServiceFactory RECORD_TABLE_NAME_C = new ServiceFactory(16);
    public static final ServiceFactory LOG_HELPER = new ServiceFactory(17);
    public static final ServiceFactory MAP_B = new ServiceFactory(18);
    public static final ServiceFactory MAP_C = new ServiceFactory(19);
    public static final ServiceFactory MAP_D = new ServiceFactory(20);
    public static final ServiceFactory SCHEDULED_EXECUTOR = new ServiceFactory(21);
    public static final ServiceFactory ATOMIC_LONG_A = new ServiceFactory(22);
    public static final ServiceFactory ATOMIC_LONG_B = new ServiceFactory(23);
    public static final ServiceFactory RECORD_SERVICE = new ServiceFactory(24);
    public static final ServiceFactory MAP_E = new ServiceFactory(25);
    public static final ServiceFactory THREAD_POOL_B = new ServiceFactory(26);
    public static final ServiceFactory FLUSH_TASK_D = new ServiceFactory(27);
    public static final ServiceFactory FLUSH_TASK_E = new ServiceFactory(28);
    public static final ServiceFactory FLUSH_TASK_F = new ServiceFactory(29);
    /**
     * Fixed at construction. It alone decides what invoke and every helper method return.
     */
    public final int type;

    public ServiceFactory(int type) {
        super(0);
        this.type = type;
    }

    /**
     * Every branch returns a new, empty ConcurrentHashMap. invoke reaches this method for types 9,
     * 18, 19, 20 and 25, and type 25 falls to the default branch.
     */
    public final ConcurrentHashMap createConcurrentMap() {
        switch (this.type) {
            case 9:
                return new ConcurrentHashMap();
            case 18:
                return new ConcurrentHashMap();
            case 19:
                return new ConcurrentHashMap();
            case 20:
                return new ConcurrentHashMap();
            default:
                return new ConcurrentHashMap();
        }
    }

    /**
     * invoke calls this for types 6, 8 and 16, and type 16 takes the default branch.
     */
    public final String createTableName() {
        switch (this.type) {
            case 6: {
                int state = DnsClientConfig.state;
                return "";
            }
            case 8: {
                String empty = "";
                SynchronizedLazy lazyInstance = ServiceManager.lazyInstance;
                // The lookup may yield nothing. In that case, or when no package name is found,
                // the empty string is returned.
                LazyValue lazyValue = (LazyValue) ServiceLocator.getRegisteredInstance(LazyValue.class);
                String packageName = lazyValue != null ? ((AppInfoHelper) lazyValue).queryPackageName() : null;
                return packageName != null ? packageName : empty;
            }
            default:
                // Yesterday's date: the current time minus 86,400,000 ms (24 hours), formatted as
                // yyyyMMdd in the default locale and time zone. The result is "records_nums_"
                // followed by eight digits.
                return StringUtils.concat("records_nums_", new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime() - 86400000)).toString());
        }
    }

    /**
     * Type 12 has 2 core threads, a maximum of 10 and an unbounded queue, so work beyond two
     * running tasks waits in the queue instead of adding threads. Type 26 and every other type get
     * one thread and a queue of 10. While one task runs and 10 wait, the next submission is
     * rejected, with RejectedExecutionException under the default handler.
     */
    public final ThreadPoolExecutor createThreadPool() {
        switch (this.type) {
            case 12:
                return new ThreadPoolExecutor(2, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            default:
                return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(10), new TraceThreadFactory());
        }
    }

    /**
     * Types 3, 4 and 5 do nothing. Type 27 asks the logger to check for a "log_record" upload.
     * Type 28 flushes every tracker whose app id is in the tracking database. Any other type, such
     * as 29, flushes only trackers that are initialized and do not have flushing disabled.
     */
    public final void flushTrackers() {
        int type = this.type;
        if (type == 3 || type == 4 || type == 5) {
            return;
        }
        if (type != 28) {
            if (type == 27) {
                // Both the ready flag and a non-null logger are required; otherwise the call
                // silently does nothing.
                if (SdkHelper.ready) {
                    Logger logger = SdkHelper.logger;
                    if (logger != null) {
                        logger.checkUpload("log_record", "", new CloudConfigFactory());
                        return;
                    }
                    return;
                }
                return;
            }
            ConcurrentHashMap holders = AppConfigCache.holders;
            TrackDbHelper.INSTANCE.getClass();
            Long[] appIds = TrackDbHelper.getInstance().queryAppIds();
            // A null id array means there is nothing to flush.
            if (appIds != null) {
                for (Long appIdValue : appIds) {
                    long appId = appIdValue.longValue();
                    TrackSdk.INSTANCE.getClass();
                    // Skipped trackers are logged with both flags, so the reason each one was not
                    // flushed is visible.
                    if (!TrackerRegistry.getTracker(appId).initialized || TrackerRegistry.getTracker(appId).netConfig.isFlushDisabled()) {
                        StringBuilder message = StringUtils.startBuilder("appId=[", appId, "] isInit = ");
                        message.append(TrackerRegistry.getTracker(appId).initialized);
                        message.append(", disableNetConnectedFlush = ");
                        message.append(TrackerRegistry.getTracker(appId).netConfig.isFlushDisabled());
                        Logger2.log(LoggerHolder.logger, TrackSdk.TAG, message.toString(), null, 12);
                    } else {
                        ((TrackUploadManager) TrackerRegistry.getTracker(appId).getManager()).sendFlushMessage();
                    }
                }
                return;
            }
            return;
        }
        ConcurrentHashMap holders = AppConfigCache.holders;
        TrackDbHelper.INSTANCE.getClass();
        // Unlike the default branch, type 28 sends the flush message without checking
        // initialization or the flush-disabled flag.
        Long[] appIds = TrackDbHelper.getInstance().queryAppIds();
        if (appIds != null) {
            for (Long appIdValue : appIds) {
                long appId = appIdValue.longValue();
                TrackSdk.INSTANCE.getClass();
                ((TrackUploadManager) TrackerRegistry.getTracker(appId).getManager()).sendFlushMessage();
            }
        }
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Executors.newSingleThreadExecutor();
            case 1:
                return new SimpleDateFormat("dd HH:mm:ss", Locale.US);
            case 2: {
                SynchronizedLazy lazyInstance = ServiceManager.lazyInstance;
                return (CloudService) ServiceLocator.getRegisteredInstance(CloudService.class);
            }
            case 3:
                flushTrackers();
                return Unit.INSTANCE;
            case 4:
                flushTrackers();
                return Unit.INSTANCE;
            case 5:
                flushTrackers();
                return Unit.INSTANCE;
            case 6:
                return createTableName();
            case 7:
                ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
                // A fixed pool of 5 threads, wrapped by CloudConfigSp.wrapExecutor before it is
                // returned.
                CloudUtils.requireNonNullMessage(fixedThreadPool, "Executors.newFixedThreadPool(THREAD_NUM)");
                return CloudConfigSp.wrapExecutor(fixedThreadPool);
            case 8:
                return createTableName();
            case 9:
                return createConcurrentMap();
            case 10:
                return new byte[0];
            case 11:
                // Returns a boxed Long with value zero.
                return 0L;
            case 12:
                return createThreadPool();
            case 13:
                switch (this.type) {
                }
                return new ServiceRegistry();
            case 14:
                switch (this.type) {
                }
                return new ServiceRegistry();
            case 15:
                return new Random();
            case 16:
                return createTableName();
            case 17:
                return new StatCollector();
            case 18:
                return createConcurrentMap();
            case 19:
                return createConcurrentMap();
            case 20:
                return createConcurrentMap();
            case 21:
                // A scheduled pool with 2 core threads.
                return Executors.newScheduledThreadPool(2);
            case 22:
                switch (this.type) {
                }
                return new AtomicLong(0L);
            case 23:
                switch (this.type) {
                }
                return new AtomicLong(0L);
            case 24: {
                SynchronizedLazy lazyInstance = ServiceManager.lazyInstance;
                return (LazyValue) ServiceLocator.getRegisteredInstance(LazyValue.class);
            }
            case 25:
                return createConcurrentMap();
            case 26:
                return createThreadPool();
            case 27:
                flushTrackers();
                return Unit.INSTANCE;
            case 28:
                flushTrackers();
                return Unit.INSTANCE;
            // Type 29 ends up here and flushes through the default branch of flushTrackers.
            default:
                flushTrackers();
                return Unit.INSTANCE;
        }
    }
}
