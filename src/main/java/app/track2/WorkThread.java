/*
 * A handler thread that starts itself when constructed. Tasks queued before its looper exists wait
 * in pendingTasks and delayedTasks. onLooperPrepared then creates the Handler and posts them all,
 * holding the instance lock so the handler appears together with the drained queues.
 */
package app.track2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;


public final class WorkThread extends HandlerThread
{
    public static final int STATE_IDLE = 0;
    public Handler handler;

    public final ArrayList pendingTasks;
    public final SparseArray delayedTasks;

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        final Looper looper = this.getLooper();
        // With no looper, no handler is created and both queues keep their tasks unposted.
        if (looper == null) {
            Log.e("WorkThread", "onLooperPrepared, but looper is null");
            return;
        }
        // Any code that locks on this thread sees either no handler, or a handler with both queues
        // already drained.
        synchronized (this) {
            this.handler = new Handler(looper);
            final Iterator<Runnable> iterator = (Iterator)this.pendingTasks.iterator();
            while (iterator.hasNext()) {
                // Immediate tasks are posted in list order, ahead of every delayed task.
                this.handler.post( iterator.next());
            }
            this.pendingTasks.clear();
            for (int i = 0; i < this.delayedTasks.size(); ++i) {
                final DelayedTask obj = (DelayedTask)this.delayedTasks.valueAt(i);
                // Each delay counts from this moment, not from when the task was queued.
                this.handler.postDelayed(obj.task, obj.delayMillis);
            }
            this.delayedTasks.clear();
            
        }
    }

    public WorkThread() {
        super("DemoStats-thread");
        this.pendingTasks = new ArrayList();
        this.delayedTasks = new SparseArray();
        // start() runs after both collections exist, so onLooperPrepared never finds them unset.
        this.start();
    }
}
