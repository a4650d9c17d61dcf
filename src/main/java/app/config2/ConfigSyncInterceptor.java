/*
 * Interceptor that adds a TAP-APP-CONF-VER header to each request, listing productId:version
 * pairs. The pairs come from the global config manager and from the controls of each registered
 * app's remote config. After the call, it reads the same header from the response and hands each
 * product id and version to every registered app's remote config. The response is returned
 * unchanged.
 */
package app.config2;

import com.oplus.nearx.track.internal.remoteconfig.f;

import app.net.Logger2;
import app.net.LoggerHolder;
import app.support.SupportUtils;
import app.track3.TrackSdk;
import cloudconfig.BaseControl;
import collections.CollectionUtils;
import common.util.ValuePair;
import http.InterceptorChain;
import app.database.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import sdk.AppConfigCache;
import strings.StringUtils;
import text.NumberParsing;
import text.StringSplitter;
import track.db.AppIdRegistry;
import tracker.TrackerRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigSyncInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        // Keyed by product id, so each product appears once in the header and a later pair
        // replaces an earlier value while keeping first-insertion order. For example, ("p1",3)
        // then ("p1",5) gives "p1:5".
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        ConcurrentHashMap configCache = AppConfigCache.holders;
        AppIdRegistry.companion.getClass();
        Long[] appIds = AppIdRegistry.getInstance().getAppIds();
        // With no app ids the map stays empty, so the header value is joined from an empty list.
        if (appIds != null) {
            for (Long l : appIds) {
                long appId = l.longValue();
                TrackSdk.companion.getClass();
                f trackConfig = TrackerRegistry.get(appId).remoteConfig;
                trackConfig.getClass();
                Logger2.log(LoggerHolder.logger, "RemoteConfigManager", StringUtils.appendAndBuild(new StringBuilder("appId=["), trackConfig.g, "] ===getProductVersion==="), null, 12);
                ArrayList pairs = new ArrayList();
                Logger2.log(LoggerHolder.logger, "RemoteGlobalConfigManager", "get globalConfig productInfo...", null, 12);
                // The global config is queried inside the per-app loop, so with several apps its
                // pair is put repeatedly; the map keeps a single entry for it.
                BaseControl baseControl = SupportUtils.globalConfigManager;
                ValuePair productVersion = baseControl != null ? baseControl.getProductVersion() : null;
                if (productVersion != null) {
                    pairs.add(productVersion);
                }
                // This control and the three after it are each optional. A null control or a null
                // product version adds nothing.
                BaseControl baseControl2 = trackConfig.b;
                if (baseControl2 != null) {
                    ValuePair productVersion2 = baseControl2.getProductVersion();
                    if (productVersion2 != null) {
                        pairs.add(productVersion2);
                    }
                }
                BaseControl baseControl3 = trackConfig.c;
                if (baseControl3 != null) {
                    ValuePair productVersion3 = baseControl3.getProductVersion();
                    if (productVersion3 != null) {
                        pairs.add(productVersion3);
                    }
                }
                BaseControl baseControl4 = trackConfig.d;
                if (baseControl4 != null) {
                    ValuePair productVersion4 = baseControl4.getProductVersion();
                    if (productVersion4 != null) {
                        pairs.add(productVersion4);
                    }
                }
                BaseControl baseControl5 = trackConfig.e;
                if (baseControl5 != null) {
                    ValuePair productVersion5 = baseControl5.getProductVersion();
                    if (productVersion5 != null) {
                        pairs.add(productVersion5);
                    }
                }
                Iterator it = pairs.iterator();
                while (it.hasNext()) {
                    ValuePair valuePair = (ValuePair) it.next();
                    Logger2.log(LoggerHolder.logger, "CloudCtrlUpdateInterceptor", "appId=[" + appId + "] productVersion=" + valuePair, null, 12);
                    // The version must be a Number and is stored as its int string. The key is
                    // later cast to String, so a non-String product id throws ClassCastException.
                    linkedHashMap.put(valuePair.first, String.valueOf(((Number) valuePair.second).intValue()));
                }
            }
        }
        ArrayList arrayList = new ArrayList(linkedHashMap.size());
        Iterator it2 = linkedHashMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it2.next();
            arrayList.add(((String) entry2.getKey()) + ':' + ((String) entry2.getValue()));
        }
        // Entries are joined with commas, for example "p1:5,p2:2".
        String updateVersion = CollectionUtils.joinToString(arrayList, ",", null, null, null, 62);
        InterceptorChain config = (InterceptorChain) chain;
        Request originalRequest = config.request;
        originalRequest.getClass();
        // The builder starts from the original request. The joined string is passed with the
        // TAP-APP-CONF-VER name before the rebuilt request goes down the chain.
        Request.Builder builder = new Request.Builder(originalRequest);
        builder.c("TAP-APP-CONF-VER", updateVersion);
        Response proceed = config.proceed(builder.build());
        String a = proceed.header("TAP-APP-CONF-VER", null);
        // When the response has no such header, no remote config is touched.
        if (a != null) {
            Logger2.log(LoggerHolder.logger, "GatewayUpdate", "gateway exists update, result=[" + a + "]", null, 12);
            Iterator it3 = StringSplitter.split(a, new String[]{","}).iterator();
            while (it3.hasNext()) {
                List parts = StringSplitter.split((String) it3.next(), new String[]{":"});
                // An entry with fewer than two colon-separated parts is skipped, and a non-numeric
                // version becomes 0. For example, "p1:abc" sends version 0, while "p1" alone is
                // ignored.
                if (parts.size() >= 2) {
                    String productId = (String) CollectionUtils.first(parts);
                    Integer intOrNull = NumberParsing.toIntOrNull((String) parts.get(1));
                    int intValue = intOrNull != null ? intOrNull.intValue() : 0;
                    // The try wraps one entry, so a throw is logged and the next entry is still
                    // handled. Apps after the failing one are not called for that entry.
                    try {
                        ConcurrentHashMap configCache2 = AppConfigCache.holders;
                        AppIdRegistry.companion.getClass();
                        Long[] appIds2 = AppIdRegistry.getInstance().getAppIds();
                        if (appIds2 != null) {
                            for (Long appId2 : appIds2) {
                                long appId3 = appId2.longValue();
                                Logger2.log(LoggerHolder.logger, "CloudCtrlUpdateInterceptor", "appId=[" + appId3 + "] notifyUpdate productId=" + productId + "  version=" + intValue, null, 12);
                                TrackSdk.companion.getClass();
                                // Called on every registered app's remote config with the version
                                // and product id, whichever app reported that product.
                                TrackerRegistry.get(appId3).remoteConfig.f(intValue, productId);
                            }
                        }
                    } catch (Throwable th) {
                        Logger2.logError(LoggerHolder.logger, "CloudCtrlUpdateInterceptor", "Throwable error=[" + th + "]", null, 12);
                    }
                }
            }
        }
        return proceed;
    }
}
