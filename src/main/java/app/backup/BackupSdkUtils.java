/*
 * Static helpers for the statistics, tracking and TLS code that the SDKs use. Most SDK calls are
 * wrapped in catch Throwable, so a missing SDK class gives false or null instead of a crash. The
 * TLS helpers set the client session cache to 800 entries and 604800 seconds, which is seven days.
 * configureSslStrategy also chooses the session strategy and attaches a cache kept on disk.
 * Besides the static flags read from other classes, the helpers share no state.
 */
package app.backup;

import android.content.Context;
import android.net.SSLSessionCache;

import com.heytap.baselib.utils.ClientIdUtils;
import com.heytap.conscrypt.Strategy;
import com.heytap.nearx.track.NearxTrackHelper;
import com.heytap.nearx.track.TrackContext;
import com.heytap.nearx.track.event.TrackEvent;
import com.heytap.okhttp.extension.HeyConfig;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.BaseEvent;
import com.heytap.statistics.event.CustomEvent;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;

import org.conscrypt.ClientSessionContext;
import org.conscrypt.Conscrypt;
import org.conscrypt.FileClientSessionCache;
import org.conscrypt.OpenSSLContextImpl;
import org.conscrypt.SSLClientSessionCache;

import logging.StatisticsLogger;
import app.net.LoggerHolder;
import track.TrackLogger;

/**
 * The statistics, tracking and TLS-session statics that were merged into BackupFileUtils; they serve
 * the vendor SDKs, not the Wi-Fi backup.
 */
public abstract class BackupSdkUtils {

    /**
     * Tests for Conscrypt 2.1.0 or later: 3.0 gives true, 2.0.9 gives false at the minor check,
     * and 2.1.x reaches the patch check.
     */
    public static boolean isConscryptVersionSupported() {
        Conscrypt.Version version = Conscrypt.version();
        int major = version.major();
        if (major != 2) {
            return version.major() > 2;
        }
        if (version.minor() != 1) {
            return version.minor() > 1;
        }
        return version.patch() >= 0;
    }

    public static ClientIdUtils getClientIdUtils() {
        try {
            // If the ClientId SDK class is absent, reading INSTANCE throws NoClassDefFoundError,
            // which is caught, logged and turned into null.
            return ClientIdUtils.INSTANCE;
        } catch (Throwable unused) {
            TrackLogger.log(LoggerHolder.getLogger(), "TrackRecord", "No dependency on ClientId SDK", null, 12);
            return null;
        }
    }

    public static boolean isStatisticsSwitchOn(Context context) {
        try {
            return NearMeStatistics.isSwitchOn(context);
        } catch (Throwable unused) {
            return false;
        }
    }

    public static boolean isTrackInitialized() {
        try {
            return NearxTrackHelper.hasInit;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static void configureSessionCache(SSLSessionCache sessionCache, SSLContext sslContext) {
        SSLSessionContext clientSessionContext = sslContext.getClientSessionContext();
        clientSessionContext.setSessionCacheSize(800);
        SSLSessionContext clientSessionContext2 = sslContext.getClientSessionContext();
        clientSessionContext2.setSessionTimeout(604800);
    }

    public static void configureSessionCacheForFile(File file, SSLContext sslContext) {
        if (file == null) {
            return;
        }
        SSLSessionContext clientSessionContext = sslContext.getClientSessionContext();
        clientSessionContext.setSessionCacheSize(800);
        SSLSessionContext clientSessionContext2 = sslContext.getClientSessionContext();
        clientSessionContext2.setSessionTimeout(604800);
    }

    public static void configureSslStrategy(HeyConfig heyConfig, OpenSSLContextImpl openSSLContextImpl) {
        if (heyConfig == null) {
            return;
        }
        int sslStrategy = heyConfig.getSslStrategy();
        File sslSessionCachePath = heyConfig.getSslSessionCachePath();
        SSLClientSessionCache persistentCache = null;
        // Without a cache directory, or when usingDirectory throws IOException, persistentCache
        // stays null and only the in-memory settings below apply.
        if (sslSessionCachePath != null) {
            try {
                persistentCache = FileClientSessionCache.usingDirectory(sslSessionCachePath);
            } catch (IOException unused) {
            }
        }
        SSLSessionContext sessionContext = openSSLContextImpl.engineGetClientSessionContext();
        if (sessionContext != null) {
            sessionContext.setSessionCacheSize(800);
            sessionContext.setSessionTimeout(604800);
            if (sessionContext instanceof ClientSessionContext) {
                try {
                    // A strategy of 1 selects OPEN and any other value selects GOOGLE_RECOMMEND. A
                    // Throwable from setStrategy is swallowed, so the persistent cache is still
                    // attached afterwards.
                    if (sslStrategy == 1) {
                        ((ClientSessionContext) sessionContext).setStrategy(Strategy.OPEN);
                    } else {
                        ((ClientSessionContext) sessionContext).setStrategy(Strategy.GOOGLE_RECOMMEND);
                    }
                } catch (Throwable unused2) {
                }
                if (persistentCache != null) {
                    ((ClientSessionContext) sessionContext).setPersistentCache(persistentCache);
                }
            }
        }
    }

    public static boolean isEnabled() {
        return AutojoinStateCallback.enabled;
    }

    public static boolean reportCustomStatistics(Context context, StatisticsLogger logger, LinkedHashMap<String, String> linkedHashMap, String eventId) {
        try {
            // Success returns true, and so does an Exception. Any other Throwable returns false
            // only when it is NoClassDefFoundError, that is, when the statistics SDK is not there.
            NearMeStatistics.onBaseEvent(context, 20214, (BaseEvent) new CustomEvent("10000", eventId, linkedHashMap));
            StatisticsLogger.log(logger, "Statistics-Helper", "统计数据已通过1.0上报");
            return true;
        } catch (Exception unused) {
            return true;
        } catch (Throwable th) {
            return !(th instanceof NoClassDefFoundError);
        }
    }

    public static boolean reportTrackStatistics(StatisticsLogger logger, LinkedHashMap<String, String> linkedHashMap, String eventId) {
        try {
            // If tracking was never set up, the event is skipped and true is returned.
            if (!NearxTrackHelper.hasInit) {
                return true;
            }
            TrackEvent trackEvent = new TrackEvent("", eventId);
            // The fields are added in the map's insertion order, since a LinkedHashMap iterates
            // that way.
            for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                trackEvent.add(entry.getKey(), entry.getValue());
            }
            trackEvent.commit(TrackContext.Companion.get(20214));
            StatisticsLogger.log(logger, "Statistics-Helper", "统计数据已通过2.0上报");
            return true;
        } catch (Exception unused) {
            return true;
        } catch (Throwable th) {
            return !(th instanceof NoClassDefFoundError);
        }
    }
}
