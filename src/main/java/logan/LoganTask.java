package logan;

/**
 * One queued job: record is set for writes, callback for uploads.
 */
public final class LoganTask {

    public Callback callback;
    public LogRecord record;
    // 1 writes a record, 3 uploads
    public int type;
}
