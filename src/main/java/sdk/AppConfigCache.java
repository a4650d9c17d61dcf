/*
 * Keeps one TrackSdk holder per app id in a static concurrent map and serves each app's config
 * through a callback. getHolder creates holders lazily and posts a ReportAppIdsTask the first time
 * an id is seen. fetchConfig reuses the cached config when it is complete and otherwise reloads it
 * from the database into the holder.
 */
package sdk;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

import app.track3.TrackSdk;

import app.net.LoggerHolder;

import app.function.Callback;

import app.dnsclient.HostLookupFunction;

import app.cursor.CloudUtils;

import track.db.DbProvider;

public final class AppConfigCache {
    public static final AppConfigCache instance = new AppConfigCache();
    public static final ConcurrentHashMap holders = new ConcurrentHashMap<>();

    public final TrackSdk getHolder(long appId) {
        TrackSdk value = (TrackSdk) holders.get(appId);
        if (value == null) {
            // The map is re-checked under the lock before creating, so when two threads ask for id
            // 7 together, the second finds the first thread's TrackSdk and posts no second task.
            synchronized (this) {
                if (holders.get(appId) == null) {
                    TrackSdk newVal = new TrackSdk(appId);
                    holders.putIfAbsent(appId, newVal);
                    // first sighting of this app id: record it in the database
                    LoggerHolder.post(new ReportAppIdsTask(appId));
                }
                Object current = holders.get(appId);
                if (current == null) {
                    CloudUtils.throwNotImplemented();
                    throw null;
                }
                value = (TrackSdk) current;
            }
        }
        return value;
    }

    public final void fetchConfig(long appId, Callback callback) {
        TrackSdk holder = getHolder(appId);
        HostLookupFunction sdkCallback = new HostLookupFunction(callback, 6);
        AppConfig localConfig = holder.appConfig;
        // the cached config is used only when both custom head and channel are set
        if (localConfig != null) {
            String customHead = localConfig.getCustomHead();
            if (customHead != null && customHead.length() != 0) {
                AppConfig currentConfig = holder.appConfig;
                String channel;
                if (currentConfig != null) {
                    channel = currentConfig.getChannel();
                } else {
                    channel = null;
                }
                if (channel != null && channel.length() != 0) {
                    sdkCallback.invoke(holder.appConfig);
                    return;
                }
            }
        }
        // Reached when the cached config is missing or incomplete; a database miss keeps the
        // existing config, which may be null, and the callback still receives it.
        AppConfig localConfig_ = DbProvider.getDao().queryConfig(holder.appId);
        if (localConfig_ != null)
            holder.appConfig = localConfig_;
        sdkCallback.invoke(holder.appConfig);
    }
}
