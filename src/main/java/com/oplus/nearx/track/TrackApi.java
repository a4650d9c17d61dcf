/*
 * Entry point of an event-tracking SDK. A process first stores its context, region and switches in
 * SdkGlobals through staticInit. Each app id then gets a TrackApi holding its own remote app
 * config and database manager, which init arms with the app key and secret. track hands events to
 * a lazily built record manager, whose callback passes stored counts to the upload manager, and
 * flush asks that upload manager to send at once when remote config allows. The record, balance
 * and upload managers are each created once per instance and share the instance's database and
 * remote config.
 */
package com.oplus.nearx.track;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.nearx.track.internal.balance.TrackBalanceManager;
import com.oplus.nearx.track.internal.common.content.ContextManager;
import com.oplus.nearx.track.internal.common.content.DefaultApkBuildInfo;
import com.oplus.nearx.track.internal.record.TrackRecordManager;
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig;
import com.oplus.nearx.track.internal.remoteconfig.RemoteAppConfigManager;
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager;
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager;
import com.oplus.nearx.track.internal.storage.db.TrackDbManager;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.upload.TrackUploadManager;
import com.oplus.nearx.track.internal.utils.TrackExtKt;
import com.oplus.nearx.track.internal.utils.TrackLogger;
import com.oplus.nearx.track.internal.utils.TrackTypeHelper;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import sdk.SdkGlobals;

/**
 * The track SDK's entry: {@link #staticInit} once per process, then one instance per app id
 * ({@link #getInstance}), set up with its key and secret ({@link #init}), records events ({@link #track}) and
 * uploads them ({@link #flush}).
 */
public final class TrackApi {
    public static final String TAG = "TrackApi";

    private static final TrackLogger logger = TrackExtKt.getLogger();

    private final long appId;
    /**
     * This field is volatile because track reads it without a lock while init writes it under the
     * instance lock; it stays null until init succeeds, and track drops events while it is null.
     */
    private volatile Config config;
    private final RemoteAppConfigManager remoteConfigManager;
    private final TrackDbManager trackDbManager;
    /**
     * The three managers below are built on first use by their synchronized getters, never in the
     * constructor.
     */
    private TrackRecordManager trackRecordManager;
    private TrackBalanceManager trackBalanceManager;
    private TrackUploadManager trackUploadManager;

    public TrackApi(long appId) {
        this.appId = appId;
        this.remoteConfigManager = new RemoteAppConfigManager(appId);
        this.trackDbManager = new TrackDbManager(appId);
    }

    /**
     * Sets the SDK up for this process: the app context, region, log switch and whether this process records and
     * uploads itself; then starts the global remote config. Later calls are ignored.
     */
    public static synchronized boolean staticInit(Context context, StaticConfig staticConfig) {
        // Together with the method's class lock, this check makes setup one-shot: a second call
        // returns false and leaves the earlier context, region and switches in place.
        if (SdkGlobals.isInitialized) {
            logger.d(TAG, "staticInit has been called", null);
            return false;
        }
        // Only the application context is kept in the global, so a passed Activity is not held for
        // the life of the process.
        Context appContext = context.getApplicationContext();
        SdkGlobals.appContext = appContext;
        SdkGlobals.region = staticConfig.region;
        SdkGlobals.isDebug = staticConfig.enableLog;
        SdkGlobals.enableTrackInCurrentProcess = staticConfig.enableTrackInCurrentProcess;
        SdkGlobals.apkBuildInfo = new DefaultApkBuildInfo(appContext);
        TrackTypeHelper.Companion.initTrackTypeParams();
        SdkGlobals.isInitialized = true;
        RemoteGlobalConfigManager.INSTANCE.init(SdkGlobals.isTestEnv());
        logger.d(TAG, "staticInit region=[" + staticConfig.region + "], enableTrackInCurrentProcess=["
                + staticConfig.enableTrackInCurrentProcess + "]", null);
        return true;
    }

    public static boolean staticInitIfUninitialized(Context context, StaticConfig staticConfig) {
        // The flag is checked here without the lock to skip the call when setup is already done;
        // staticInit checks again under its lock, so two racing callers still set up only once.
        return !SdkGlobals.isInitialized && staticInit(context, staticConfig);
    }

    /** Allows or forbids the SDK's network requests (the user's consent). */
    public static void enableNetRequest(boolean enable) {
        SdkGlobals.enabled = enable;
    }

    /** Turns a track type (1, 2 or 4) on or off by the user's choice. */
    public static void setTrackTypeEnable(int trackType, boolean enable) {
        TrackTypeHelper.setTrackTypeEnable(trackType, enable);
    }

    public static TrackApi getInstance(long appId) {
        return ContextManager.INSTANCE.getTrackApi(appId);
    }

    /** Gives the app its key and secret and starts its remote config; later calls are ignored. */
    public synchronized boolean init(Config config) {
        // staticInit must come first; without it init refuses and leaves config null, so track
        // keeps dropping events.
        if (!SdkGlobals.isInitialized) {
            logger.e(TAG, "SDK has not init, Make sure you have called the TrackApi.staticInit method!", null);
            return false;
        }
        // The first config wins: a second init returns false without replacing the key and secret
        // or starting remote config again.
        if (this.config != null) {
            return false;
        }
        this.config = config;
        remoteConfigManager.init(SdkGlobals.isTestEnv());
        // Clearing overdue balance rows runs only in a process that records events itself, and it
        // runs on the IO executor so init does not wait for the database.
        if (SdkGlobals.enableTrackInCurrentProcess) {
            TrackExtKt.executeIO(() -> {
                trackDbManager.getBalanceDataDao().cleanOverdueBalance();
                return Unit.INSTANCE;
            });
        }
        logger.d(TAG, "appId=[" + appId + "] init success", null);
        return true;
    }

    /**
     * Records the event on a background thread; once stored, the upload manager decides whether it goes up now
     * or later.
     */
    public void track(String eventGroup, String eventId, JSONObject properties) {
        // An event tracked before init is logged and lost, not queued for later.
        if (config == null) {
            logger.e(TAG, "appId=[" + appId + "] track before init, eventGroup=[" + eventGroup + "], eventId=[" + eventId + "]", null);
            return;
        }
        getTrackRecordManager().track(eventGroup, eventId, properties, (trackBean, count, success, realtime) -> {
            // Only a stored event triggers flushChecked, which receives the count reported by the
            // record manager and the event's upload and data types; a failed record is only
            // logged.
            if (success) {
                logger.logCore("TrackRecord", "appId=[" + appId + "], result=[success:true, msg:\"record ok\"], data=[" + trackBean + "]");
                getTrackUploadManager().flushChecked(count, trackBean.getUpload_type(), trackBean.getData_type());
            }
            logger.d("TrackRecord", "appId=[" + appId + "] isRealtimeEvent[" + realtime + "], track isSuccess["
                    + success + "], total count[" + count + "] and flush checked", null);
            return Unit.INSTANCE;
        });
    }

    /** Uploads every stored event now, when the app's config allows flushing. */
    public void flush() {
        // The switch comes from this app's remote config, so when it is off flush does nothing
        // beyond the log line.
        boolean enableFlush = remoteConfigManager.getEnableFlush();
        if (enableFlush) {
            logger.d(TAG, "appId=[" + appId + "] 主动调用flush api 触发上报", null);
            getTrackUploadManager().notifyFlushUpload();
        } else {
            logger.d(TAG, "appId=[" + appId + "] flush switch is off", null);
        }
    }

    /** Hands the app's stored config, if there is one, to [callback]. */
    public void getConfig(Function1<AppConfig, Unit> callback) {
        // The config is read synchronously from the shared common database on the caller's thread;
        // when no row exists for this app id, the callback is never invoked.
        AppConfig appConfig = TrackCommonDbManager.INSTANCE.getCommonDao().queryAppConfig(appId);
        if (appConfig != null) {
            callback.invoke(appConfig);
        }
    }

    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        // Before init, both credential getters return an empty string rather than null.
        return config == null ? "" : config.appKey;
    }

    public String getAppSecret() {
        return config == null ? "" : config.appSecret;
    }

    public String getCustomClientId() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public IRemoteConfig getRemoteConfigManager() {
        return remoteConfigManager;
    }

    public TrackDbManager getTrackDbManager() {
        return trackDbManager;
    }

    public synchronized TrackRecordManager getTrackRecordManager() {
        if (trackRecordManager == null) {
            // The record and upload managers both take the track data dao, so both work on the
            // same stored events.
            trackRecordManager = new TrackRecordManager(appId, trackDbManager.getTrackDataDao(), remoteConfigManager);
        }
        return trackRecordManager;
    }

    public synchronized TrackBalanceManager getTrackBalanceManager() {
        if (trackBalanceManager == null) {
            // The balance manager works on the separate balance dao, the same one init cleans.
            trackBalanceManager = new TrackBalanceManager(appId, trackDbManager.getBalanceDataDao(), remoteConfigManager);
        }
        return trackBalanceManager;
    }

    /**
     * This getter is synchronized so that concurrent track callbacks and flush calls get the same
     * upload manager instead of each building one.
     */
    public synchronized TrackUploadManager getTrackUploadManager() {
        if (trackUploadManager == null) {
            trackUploadManager = new TrackUploadManager(appId, trackDbManager.getTrackDataDao(), remoteConfigManager);
        }
        return trackUploadManager;
    }

    /** What a process sets up once: its region, log switch and whether it records and uploads itself. */
    public static final class StaticConfig {
        final String region;
        final boolean enableTrackInCurrentProcess;
        final boolean enableLog;

        /**
         * The constructor reads the builder's values once, so later changes to the builder do not
         * affect a built config.
         */
        StaticConfig(Builder builder) {
            this.region = builder.region;
            this.enableTrackInCurrentProcess = builder.enableTrackInCurrentProcess;
            this.enableLog = builder.enableLog;
        }

        public static final class Builder {
            private final String region;
            private boolean enableTrackInCurrentProcess;
            private boolean enableLog;

            /**
             * The region is required up front; both switches stay false unless their setters are
             * called.
             */
            public Builder(String region) {
                this.region = region;
            }

            public Builder enableTrackInCurrentProcess(boolean enable) {
                this.enableTrackInCurrentProcess = enable;
                return this;
            }

            public Builder enableLog(boolean enable) {
                this.enableLog = enable;
                return this;
            }

            public StaticConfig build() {
                return new StaticConfig(this);
            }
        }
    }

    /** An app's credentials: its key and secret, neither of them empty. */
    public static final class Config {
        final String appKey;
        final String appSecret;

        Config(Builder builder) {
            this.appKey = builder.appKey;
            this.appSecret = builder.appSecret;
        }

        public static final class Builder {
            private final String appKey;
            private final String appSecret;

            /**
             * A null or empty key or secret is rejected with IllegalArgumentException at
             * construction, so every built Config holds both.
             */
            public Builder(String appKey, String appSecret) {
                if (TextUtils.isEmpty(appKey)) {
                    throw new IllegalArgumentException("appKey can't be empty");
                }
                if (TextUtils.isEmpty(appSecret)) {
                    throw new IllegalArgumentException("appSecret can't be empty");
                }
                this.appKey = appKey;
                this.appSecret = appSecret;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
