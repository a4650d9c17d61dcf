/*
 * Creates one shared WorkThread when the class loads; the thread starts at once because its
 * constructor calls start().
 */
package app.track2;

public abstract class TrackThreads
{
    public static final WorkThread workThread = new WorkThread();
}
