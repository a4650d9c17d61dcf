package app.cloud.util;

import java.util.concurrent.FutureTask;

/**
 * A file transfer task as the I/O pools run it: a FutureTask over the transfer, so the scheduler
 * can wait for it (get) and take it out of a queue, and can reach the transfer itself.
 */
public class CloudSliceUploadRunnable extends FutureTask<Void> {
    public final Runnable transferTask;

    public CloudSliceUploadRunnable(boolean isOifaceBind, Runnable transferTask) {
        super(transferTask, null);
        this.transferTask = transferTask;
    }
}
