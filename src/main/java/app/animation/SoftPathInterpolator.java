/*
 * Fixed cubic-Bezier easing curve with control points (0.3, 0) and (0.1, 1); no per-instance
 * settings.
 */
package app.animation;

import android.view.animation.PathInterpolator;

public final class SoftPathInterpolator extends PathInterpolator {
    /*
     * PathInterpolator 的作用是将线性动画（LinearInterpolator）转化为曲线动画，比如：LinearInterpolator，EaseIn/Out 等动画效果
     */
    public SoftPathInterpolator() {
        super(0.3f, 0.0f, 0.1f, 1.0f);
    }
}
