/*
 * Holds one shared LRU cache, created with a maximum size of 20 entries.
 */
package animation;

import androidx.collection.LruCache;

public final class AnimationCache {

    public static final AnimationCache instance = new AnimationCache();

    public final LruCache cache;

    public AnimationCache() {
        super();
        this.cache = new LruCache(20);
    }
}
