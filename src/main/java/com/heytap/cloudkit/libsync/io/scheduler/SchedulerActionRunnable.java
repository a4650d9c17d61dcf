/*
 * Wraps one of two CalraDexScheduler cleanup calls as a Runnable: kind 0 runs
 * deleteExpireDataImpl, and every other kind runs deleteAllImpl.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

/**
 * Runnable that forwards to a CalraDexScheduler callback selected by kind.
 */
public final class SchedulerActionRunnable
        implements Runnable {

    public final int            kind    ;
    public final CalraDexScheduler scheduler;

    public SchedulerActionRunnable(CalraDexScheduler scheduler, int kind) {
        this.kind = kind;
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                scheduler.deleteAllImpl();
                break;
            case 0:
                scheduler.deleteExpireDataImpl();
                break;
        }
    }
}
