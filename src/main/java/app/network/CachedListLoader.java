/*
 * Returns the list stored under the key when there is one; otherwise it runs the fetcher and
 * caches any non-empty result.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class CachedListLoader implements ListLoader {
    public final CacheStore cache;
    public final Function0 fetcher;

    public String key;

    public CachedListLoader(CacheStore cache, Function0 fetcher, ExecutorService executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.cache = cache;
        this.fetcher = fetcher;
        key = "";
    }

    @Override
    public final List load() {
        // 提供带key的缓存视图
        if (!key.isEmpty() && cache.contains(key)) {
            return cache.get(key);
        }
        List result = (List) fetcher.invoke();
        // Empty results stay uncached, so the next load fetches again.
        if (!key.isEmpty() && !result.isEmpty()) {
            cache.put(key, result);
        }
        return result;
    }
}
