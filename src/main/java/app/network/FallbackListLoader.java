package app.network;

import app.collection.EmptyList;
import whitelist.WhiteListFetcher;
import app.cursor.CloudUtils;
import app.function.Action0;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FallbackListLoader implements ListSource {
    public final CacheStore cache;
    public final Action0 fetcher;
    public final ExecutorService executor;

    public String key;
    // When set and returning true, the list is fetched again even if cached.
    public Action0 validity;

    public FallbackListLoader(CacheStore store, WhiteListFetcher whiteListFetcher, ExecutorService executor) {
        CloudUtils.requireNonNullParam(executor, "executor");
        this.cache = store;
        this.fetcher = whiteListFetcher;
        this.executor = executor;
        key = "";
    }

    @Override
    public final List load() {
        Action0 adapter = validity;
        CacheStore proxy = cache;
        Action0 action = fetcher;
        // A true validity forces a fetch even when cached; an empty result keeps the old cached
        // list, which is then returned.
        if (adapter != null && (Boolean) adapter.invoke()) {
            List invoked = (List) action.invoke();
            if (!key.isEmpty() && !invoked.isEmpty()) {
                proxy.put(key, invoked);
            }
            return proxy.get(key);
        }
        // With no key and no forced refresh, the fetcher is never called and the empty list is
        // returned.
        if (!key.isEmpty()) {
            if (proxy.contains(key)) {
                return proxy.get(key);
            }
            if (!proxy.contains(key)) {
                List invoked = (List) action.invoke();
                if (!key.isEmpty() && !invoked.isEmpty()) {
                    proxy.put(key, invoked);
                }
                // Reading back through the cache gives the empty list when nothing was fetched.
                return proxy.get(key);
            }
        }
        return EmptyList.INSTANCE;
    }
}
