/*
 * Owns one concurrent map and hands out CachedListLoaders whose CacheStore views all read and
 * write that same map, so loaders from one manager share entries.
 */
package app.network;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class CacheManager implements FetcherFactory {
    public final ExecutorService executor;

    public final ConcurrentHashMap cache;

    public CacheManager(ExecutorService executor) {
        this.executor = executor;
        this.cache = new ConcurrentHashMap();
    }

    public final CachedListLoader createLoader(Function0 fetcher) {
        // 缓存存储视图
        CacheStore proxy = new CacheStore(this);
        return new CachedListLoader(proxy, fetcher, executor);
    }
}
