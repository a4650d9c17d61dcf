/*
 * Owns one background HandlerThread, created when getInstance first loads the holder class, and
 * runs work on it either asynchronously (post, postDelayed) or synchronously with a time limit
 * (run). run goes through runWithScissors, which executes inline when the caller is the handler
 * thread or the recorded dispatch thread, and otherwise posts a BlockingRunnable and waits on its
 * monitor. prepareForAutoDispatch records the dispatch thread.
 */
package com.oplus.ocloud.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

public class SyncThreadRunner {
    private static final String TAG = SyncThreadRunner.class.getSimpleName();
    /**
     * Upper bound in milliseconds that run waits before it treats the task as timed out.
     */
    private static final int RUN_WITH_SCISSORS_TIMEOUT_MILLIS = 4000;
    private boolean mTimeoutsAreErrors = false;
    /**
     * Volatile because it is written on the handler thread and read by callers of run on other
     * threads.
     */
    private volatile Thread mDispatchThread = null;
    private final Handler mHandler;

    private SyncThreadRunner(){
        HandlerThread thread = new HandlerThread("wifi_sync_thread");
        thread.start();
        this.mHandler = new Handler(thread.getLooper());
    }
    public static SyncThreadRunner getInstance() {
        return SyncThreadRunnerHolder.INSTANCE;
    }
    private static class SyncThreadRunnerHolder {
        static volatile SyncThreadRunner INSTANCE = new SyncThreadRunner();
    }
    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Returns true once r has finished. On timeout it logs the caller's stack and a snapshot of
     * the handler thread's stack, then returns false or throws. The timed-out task stays queued
     * and may still run later.
     */
    public boolean run(Runnable r) {
        if (SyncThreadRunner.this.runWithScissors(mHandler, r, RUN_WITH_SCISSORS_TIMEOUT_MILLIS)) {
            return true;
        } else {
            Throwable callerStack = new Throwable("Caller thread Stack trace:");
            Throwable threadStack = new Throwable("Wifi thread Stack trace:");
            threadStack.setStackTrace(mHandler.getLooper().getThread().getStackTrace());

            LogUtil.e(TAG, "WifiThreadRunner.run() timed out!", callerStack);
            LogUtil.e(TAG, "WifiThreadRunner.run() timed out!", threadStack);

            if (mTimeoutsAreErrors) {
                throw new RuntimeException("WifiThreadRunner.run() timed out!");
            }
        }

        return false;
    }
    public void setTimeoutsAreErrors(boolean timeoutsAreErrors) {
        LogUtil.d(TAG, "setTimeoutsAreErrors " + timeoutsAreErrors);
        this.mTimeoutsAreErrors = timeoutsAreErrors;
    }

    public void prepareForAutoDispatch() {
        // Posted at the front of the queue so the dispatch thread is recorded before any already
        // queued task runs.
        mHandler.postAtFrontOfQueue(() ->
                SyncThreadRunner.this.mDispatchThread = Thread.currentThread());
    }
    public boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMilli) {
        return mHandler.postDelayed(r, delayMilli);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    private boolean runWithScissors(Handler handler, Runnable runnable, long timeout) {
        if (runnable == null) {
            throw new IllegalArgumentException("runnable must not be null");
        } else if (timeout < 0L) {
            throw new IllegalArgumentException("timeout must be non-negative");
        } else if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return true;
        } else {
            // Running inline here keeps a thread from posting to its own queue and then waiting on
            // itself.
            if (Thread.currentThread() == this.mDispatchThread) {
                runnable.run();
                return true;
            } else {
                return new SyncThreadRunner.BlockingRunnable(runnable).postAndWait(handler, timeout);
            }
        }
    }

    private static final class BlockingRunnable implements Runnable {
        private final Runnable mTask;
        /**
         * Guarded by this object's monitor and set in a finally block, so waiters wake even if the
         * task throws.
         */
        private boolean mDone;

        BlockingRunnable(Runnable task) {
            this.mTask = task;
        }

        public void run() {
            try {
                this.mTask.run();
            } finally {
                synchronized (this) {
                    this.mDone = true;
                    this.notifyAll();
                }

            }

        }

        /**
         * Returns false if the handler refuses the post or the deadline passes first. With a 4000
         * ms timeout, a task that ends after 1500 ms wakes the wait early. Interrupts are
         * swallowed and the loop recomputes the remaining delay from uptimeMillis. A timeout of
         * zero waits with no limit.
         */
        public boolean postAndWait(Handler handler, long timeout) {
            if (!handler.post(this)) {
                return false;
            } else {
                synchronized (this) {
                    if (timeout > 0L) {
                        long expirationTime = SystemClock.uptimeMillis() + timeout;

                        while (!this.mDone) {
                            long delay = expirationTime - SystemClock.uptimeMillis();
                            if (delay <= 0L) {
                                return false;
                            }

                            try {
                                this.wait(delay);
                            } catch (InterruptedException ignored) {
                                // keep waiting until done or timed out
                            }
                        }
                    } else {
                        while (!this.mDone) {
                            try {
                                this.wait();
                            } catch (InterruptedException ignored) {
                                // keep waiting until done
                            }
                        }
                    }

                    return true;
                }
            }
        }
    }
}
