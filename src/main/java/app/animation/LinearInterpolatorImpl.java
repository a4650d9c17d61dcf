package app.animation;

import android.view.animation.LinearInterpolator;

/**
 * 线性插值器
 */
public final class LinearInterpolatorImpl extends LinearInterpolator {
}
