package app.network;

import app.cursor.CloudUtils;
import app.fetch.Fetcher;
import app.function.Action0;

import java.util.concurrent.ExecutorService;

/**
 * Holds the same fields as CachedListLoader but has no load method; the key starts empty.
 */
public final class BasicListLoader {
    public final CacheStore cache;
    public final Action0 fetcher;

    public String key;

    public BasicListLoader(CacheStore cache, Fetcher fetcher, ExecutorService executor) {
        CloudUtils.requireNonNullParam(executor, "executor");
        this.cache = cache;
        this.fetcher = fetcher;
        key = "";
    }
}
