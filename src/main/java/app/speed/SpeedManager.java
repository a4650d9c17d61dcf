/*
 * Shared limits and pacing clocks for reads and writes. Scale 1.0 with limit 0 means unthrottled.
 * ThrottledSink and ThrottledSource advance the next-nanos fields while holding this object's
 * lock.
 */
package app.speed;

public final class SpeedManager
{
    public volatile double readScale;
    public volatile double writeScale;
    public volatile long writeLimit;
    public volatile long readLimit;
    public volatile long readNextNanos;
    public volatile long writeNextNanos;
    public volatile long writeChunk;
    public volatile long readChunk;

    public SpeedManager() {
        this.readScale = 1.0;
        this.writeScale = 1.0;
        this.writeLimit = 0L;
        this.readLimit = 0L;
        this.writeChunk = 1024L;
        this.readChunk = 1024L;
    }

}
