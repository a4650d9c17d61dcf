/*
 * Single no-argument action, carried by upload tasks that are queued for the worker thread.
 */
package logan;

public interface Callback {
    void execute();
}
