/*
 * Pairs a runnable with a fixed 300000 ms (five-minute) delay, which WorkThread applies when it
 * posts the task.
 */
package app.track2;


public final class DelayedTask
{
    public final long delayMillis;
    public final Runnable task;


    public DelayedTask(final Runnable task) {
        super();
        this.task = task;
        this.delayMillis = 300000L;
    }

}
