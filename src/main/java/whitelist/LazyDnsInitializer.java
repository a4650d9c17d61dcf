/*
 * Builds one lazily created part of WhiteDnsManager for each kind value, and each manager Lazy
 * wraps an instance with a fixed kind. Kinds 1 and 3 read storeLazy, so the shared cache factory
 * from kind 0 is created first, on demand. Kind 4 reads appIdLazy, and kind 2 hands back the
 * logger held in env.
 */
package whitelist;

import androidx.lifecycle.r0_2;
import androidx.lifecycle.s0_2;

import java.util.concurrent.ExecutorService;

import config.CloudConfigSp;
import da.i_2;
import app.dnsclient.HttpRequestData;
import common.util.Pair;
import app.network.CacheManager;
import app.network.CacheStore;
import app.network.CachedListLoader;
import app.network.FallbackListLoader;
import app.network.FetcherFactory;
import app.network.Logger2;
import allnet.dns.LanraVex;
import app.function.Function0;
import reflection.Lambda;
import app.cursor.Intrinsics;

// Creates the lazily initialized parts of WhiteDnsManager; kind selects which one.
public final class LazyDnsInitializer extends Lambda implements Function0 {
    public final int kind;
    public final WhiteDnsManager manager;

    public LazyDnsInitializer(WhiteDnsManager whiteDnsManager, int i) {
        super(0);
        this.kind = i;
        this.manager = whiteDnsManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ExecutorService executorService = (ExecutorService) this.manager.env.g;
                Intrinsics.h(executorService, "executor");
                // Double-checked locking on the class: the static instance is created once and
                // shared by every manager, and being volatile it is visible, fully built, to
                // threads that skip the lock.
                if (WhiteDnsManager.instance == null) {
                    synchronized (WhiteDnsManager.class) {
                        if (WhiteDnsManager.instance == null) {
                            WhiteDnsManager.instance = CloudConfigSp.create(executorService);
                        }
                    }
                }
                FetcherFactory fetcherFactory = WhiteDnsManager.instance;
                Intrinsics.checkNotNull(fetcherFactory);
                return fetcherFactory;
            case 1:
                FetcherFactory fetcherFactory1 = (FetcherFactory) this.manager.storeLazy.getValue();
                s0_2 loadTask = new s0_2(this, 8);
                CachedListLoader cachedListLoader = ((CacheManager) fetcherFactory1).createListLoader(loadTask);
                // The same key refreshWhiteList uses when it puts a fresh list into the
                // CacheStore.
                cachedListLoader.key = "white_domain_cache_key";
                return cachedListLoader;
            case 2:
                return (Logger2) this.manager.env.d;
            case 3:
                CacheManager cacheManager2 = (CacheManager) this.manager.storeLazy.getValue();
                // Kind 0 of WhiteListFetcher is the loader's fetch function, which requests the
                // list over the network.
                WhiteListFetcher whiteListFetcher = new WhiteListFetcher(this, 0);
                cacheManager2.getClass();
                FallbackListLoader fallbackListLoader = new FallbackListLoader(new CacheStore(cacheManager2), whiteListFetcher, cacheManager2.executor);
                WhiteListFetcher whiteListFetcher2 = new WhiteListFetcher(this, 1);
                // Kind 1 of WhiteListFetcher is set as the loader's validity function; it returns
                // isPullExpired.
                fallbackListLoader.validity = whiteListFetcher2;
                fallbackListLoader.key = "white_domain_cache_key";
                return fallbackListLoader;
            default:
                // Request to the /getDNList path, carrying a TAP-APP pair whose value comes from
                // appIdLazy.
                HttpRequestData httpRequestData2 = new HttpRequestData("/getDNList", true, i_2.W(new Pair("TAP-APP", (String) this.manager.appIdLazy.getValue())), false, 24);
                httpRequestData2.errorCallback = r0_2.g;
                httpRequestData2.successCallback = new LanraVex(httpRequestData2, this, 2);
                return httpRequestData2;
        }
    }
}
