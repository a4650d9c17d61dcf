/*
 * Thin view over a CacheManager's map that stores lists by string key.
 */
package app.network;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CacheStore {
    public final CacheManager store;

    public CacheStore(CacheManager manager) {
        store = manager;
    }

    public final boolean contains(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return store.cache.containsKey(key);
    }

    public final List get(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key absent from the map gives EmptyList.INSTANCE, so callers cannot tell a miss from a
        // stored empty list without calling contains.
        List current = (List) store.cache.get(key);
        if (current != null) {
            return current;
        }
        return EmptyList.INSTANCE;
    }

    public final void put(String key, List data) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        // Overwrites any list already stored under the key.
        store.cache.put(key, data);
    }
}
