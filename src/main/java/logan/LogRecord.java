/*
 * Mutable log entry, filled on the calling thread and queued for the worker.
 */
package logan;

public final class LogRecord {
    public String tag;
    public byte level;
    public String message;
    public long threadId;
    public long timeMillis;
    public int flag;
    public String threadName = "";
}
