/*
 * Implements two kinds of animation callbacks, and the constructor used fixes which one runs. The
 * same `index` and `cancelled` fields mean different things for each kind. For kind 0, every
 * animator in a `ViewAnimatorSet` reports its end here, and the set's listener is notified once
 * the last one ends. For kind 1, `onViewClick` can set `cancelled` before the animation ends,
 * which stops the stored visibility from being applied.
 */
package app.anim;

import android.view.View;

import androidx.appcompat.widget.f4_2;

import java.util.ArrayList;

import app.cloud.util.CloudAppContext;
import app.view.ViewLifecycleListener;

/**
 * Kind 0 forwards animation events of a {@link ViewAnimatorSet} to its listener,
 * kind 1 shows a view while animating and sets its final visibility at the end.
 */
public final class AnimationListener extends CloudAppContext {
    public final int kind;
    /**
     * For kind 0 this counts finished animators, and for kind 1 it holds the visibility to apply
     * at the end.
     */
    public int index;
    public final Object target;
    /**
     * For kind 0 this makes the listener's `onReset` fire at most once per run, and for kind 1 it
     * suppresses the final visibility.
     */
    public boolean cancelled = false;

    public AnimationListener(ViewAnimatorSet viewAnimatorSet) {
        this.kind = 0;
        this.target = viewAnimatorSet;
        this.index = 0;
    }

    public AnimationListener(f4_2 item, int visibility) {
        this.kind = 1;
        this.target = item;
        this.index = visibility;
    }

    @Override
    public final void onAnimationEnd() {
        switch (this.kind) {
            case 0:
                // With three animators, the third end brings `index` to 3, which equals the size,
                // so the listener is called once and the counters are reset for the next run.
                int newIndex = ++this.index;
                ViewAnimatorSet animatorSet = (ViewAnimatorSet) this.target;
                ArrayList<?> animators = animatorSet.animators;
                if (newIndex == animators.size()) {
                    ViewLifecycleListener listener = animatorSet.listener;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    this.index = 0;
                    this.cancelled = false;
                    // Clearing this lets `start2` on the set run again.
                    animatorSet.running = false;
                }
                break;
            default:
                if (!this.cancelled) {
                    f4_2 item = (f4_2) this.target;
                    item.a.setVisibility(this.index);
                }
                break;
        }
    }

    @Override
    public final void onReset() {
        Object obj;
        switch (this.kind) {
            case 0:
                obj = this.target;
                if (!this.cancelled) {
                    this.cancelled = true;
                    ViewLifecycleListener listener = ((ViewAnimatorSet) obj).listener;
                    if (listener != null) {
                        listener.onReset();
                        break;
                    }
                }
                break;
            default:
                obj = this.target;
                ((f4_2) obj).a.setVisibility(0);
                break;
        }
    }

    @Override
    public final void onViewClick(View view) {
        switch (this.kind) {
            case 1:
                this.cancelled = true;
                break;
        }
    }
}
