/*
 * Cubic-Bezier easing: argument 1 gives control points (0, 0) and (0.1, 1); any other value gives
 * (0.33, 0) and (0.67, 1).
 */
package app.animation;

import android.view.animation.PathInterpolator;

public final class EaseInOutPathInterpolator extends PathInterpolator {
    public EaseInOutPathInterpolator(int i) {
        super(i != 1 ? 0.33f : 0.0f, 0.0f, i != 1 ? 0.67f : 0.1f, 1.0f);
    }
}
