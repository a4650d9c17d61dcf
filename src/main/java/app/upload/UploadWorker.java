/*
 * Starts a dedicated HandlerThread at priority 10 and builds a WorkerHandler on its looper, so
 * messages sent through handler are processed on that thread.
 */
package app.upload;

import android.os.HandlerThread;
import android.os.Looper;

import app.cursor.CloudUtils;

public final class UploadWorker {
    public final Object lock = new Object();
    public final WorkerHandler handler;

    public UploadWorker() {
        HandlerThread it = new HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.RealTimeWorker", 10);
        it.start();
        Looper looper = it.getLooper();
        CloudUtils.requireNonNullState(looper, "thread.looper");
        this.handler = new WorkerHandler(looper, 0);
    }
}
