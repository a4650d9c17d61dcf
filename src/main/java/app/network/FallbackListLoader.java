/*
 * Loads a list through the shared cache and fetches only when the key is uncached or the validity
 * check asks for a refresh. After a fetch it returns the cache's entry rather than the fetched
 * list, so an empty fetch falls back to whatever was stored before.
 */
package app.network;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FallbackListLoader implements ListLoader {
    public final CacheStore cache;
    public final Function0 fetcher;
    public final ExecutorService executor;

    public String key;
    // When set and returning true, the list is fetched again even if cached.
    public Function0 validity;

    public FallbackListLoader(CacheStore store, Function0 whiteListFetcher, ExecutorService executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.cache = store;
        this.fetcher = whiteListFetcher;
        this.executor = executor;
        key = "";
    }

    @Override
    public final List load() {
        Function0 adapter = validity;
        CacheStore proxy = cache;
        Function0 action = fetcher;
        // When validity returns true, a fetch is forced; e.g. if the cache holds [x] under "wl"
        // and the fetch returns [], nothing is stored and [x] is returned.
        if (adapter != null && (Boolean) adapter.invoke()) {
            List invoked = (List) action.invoke();
            if (!key.isEmpty() && !invoked.isEmpty()) {
                proxy.put(key, invoked);
            }
            return proxy.get(key);
        }
        // Without a key, nothing is fetched and the empty list is returned.
        if (!key.isEmpty()) {
            if (proxy.contains(key)) {
                return proxy.get(key);
            }
            if (!proxy.contains(key)) {
                List invoked = (List) action.invoke();
                if (!key.isEmpty() && !invoked.isEmpty()) {
                    proxy.put(key, invoked);
                }
                return proxy.get(key);
            }
        }
        return EmptyList.INSTANCE;
    }
}
