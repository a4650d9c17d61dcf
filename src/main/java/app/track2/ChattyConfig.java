/*
 * Fixed defaults for request-rate warnings: at most 120 requests per 120000 ms, each kept
 * non-negative.
 */
package app.track2;

public final class ChattyConfig
{
    public final int maxRequests;
    public final long periodMillis;

    public ChattyConfig() {
        super();
        this.maxRequests = Math.max(120, 0);
        this.periodMillis = Math.max(120000L, 0L);
    }
}
