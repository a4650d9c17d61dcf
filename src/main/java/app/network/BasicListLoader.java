/*
 * Holds a cache view, a fetcher and a cache key that starts empty; the executor is only
 * null-checked, not kept, and no loading logic is defined.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class BasicListLoader {
    public final CacheStore cache;
    public final Function0 fetcher;

    public String key;

    public BasicListLoader(CacheStore cache, Function0 fetcher, ExecutorService executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.cache = cache;
        this.fetcher = fetcher;
        key = "";
    }
}
