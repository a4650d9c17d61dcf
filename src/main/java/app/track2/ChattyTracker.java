/*
 * Copies the request limits from a ChattyConfig and keeps recent requests in an LruCache holding
 * up to 100 entries; beyond that, the least recently used entries are evicted.
 */
package app.track2;

import android.util.LruCache;

public final class ChattyTracker
{
    public final int maxRequests;
    public final long periodMillis;
    public final LruCache recentRequests;

    public ChattyTracker(final ChattyConfig chattyConfig) {
        super();
        this.maxRequests = chattyConfig.maxRequests;
        this.periodMillis = chattyConfig.periodMillis;
        this.recentRequests = new LruCache<>(100);
    }
}
