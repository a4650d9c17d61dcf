/*
 * Groups view property animations so they start and cancel together, with the `running` flag
 * turning repeat calls into no-ops. `start2` pushes the shared duration, interpolator and end
 * listener onto each animation before starting it. The single `endListener` counts ends across all
 * animators and clears `running` after the last one.
 */
package app.anim;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

import app.view.ViewLifecycleListener;
import app.view.ViewPropertyAnimation;

public final class ViewAnimatorSet {
    public final AnimationListener endListener;
    public final ArrayList animators = new ArrayList();
    public Interpolator interpolator;
    public ViewLifecycleListener listener;
    public boolean running;
    /**
     * A value of -1 keeps each animation's own duration, since only values of zero or more are
     * applied.
     */
    public long duration = -1;

    public ViewAnimatorSet() {
        this.endListener = new AnimationListener(this);
    }

    public final void cancel() {
        if (this.running) {
            Iterator it = this.animators.iterator();
            while (it.hasNext()) {
                ((ViewPropertyAnimation) it.next()).cancel();
            }
            this.running = false;
        }
    }

    public final void start2() {
        if (this.running) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ViewPropertyAnimation animatorCompat = (ViewPropertyAnimation) it.next();
            long duration = this.duration;
            if (duration >= 0) {
                animatorCompat.setDuration(duration);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                // A reference that yields null skips that step, so a view that is no longer
                // available is simply not animated.
                View v = (View) animatorCompat.viewRef.get();
                if (v != null) {
                    v.animate().setInterpolator(interpolator);
                }
            }
            // The end listener is attached only when a listener is set. Without one, `running` is
            // cleared only by `cancel`.
            if (this.listener != null) {
                animatorCompat.setListener(this.endListener);
            }
            View v2 = (View) animatorCompat.viewRef.get();
            if (v2 != null) {
                v2.animate().start();
            }
        }
        this.running = true;
    }
}
