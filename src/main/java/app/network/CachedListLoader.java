package app.network;

import app.cursor.CloudUtils;
import app.function.Action0;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class CachedListLoader implements ListLoader {
    public final CacheStore cache;
    public final Action0 fetcher;

    public String key;

    public CachedListLoader(CacheStore cache, Action0 fetcher, ExecutorService executor) {
        CloudUtils.requireNonNullParam(executor, "executor");
        this.cache = cache;
        this.fetcher = fetcher;
        // An empty key turns caching off, so every load calls the fetcher.
        key = "";
    }

    @Override
    public final List load() {
        // 提供带key的缓存视图
        if (!key.isEmpty() && cache.contains(key)) {
            return cache.get(key);
        }
        List result = (List) fetcher.invoke();
        // Empty results are never stored, so the next load with this key fetches again.
        if (!key.isEmpty() && !result.isEmpty()) {
            cache.put(key, result);
        }
        return result;
    }
}
