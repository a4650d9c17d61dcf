/*
 * Pairs an arbitrary target object with an integer index, both fixed at construction.
 */
package app.popup;

public final class TargetIndex implements motion.AnimationCallback {
    public final int index;
    public final Object target;

    public TargetIndex(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }
}
