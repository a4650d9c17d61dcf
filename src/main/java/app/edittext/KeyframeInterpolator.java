/*
 * Maps animation time to a keyframed offset over five keys, 0, -1, 0.5, -0.5 and 0, separated by
 * segments of 83, 133, 117 and 117 ms, which add up to 450 ms. getInterpolation finds the segment
 * holding the input, eases the fraction within that segment, and blends the two neighboring key
 * values.
 */
package app.edittext;

import android.view.animation.Interpolator;

import app.animation.EaseInOutPathInterpolator;

public final class KeyframeInterpolator implements Interpolator {

    public static final float[] keyValues = {0.0f, -1.0f, 0.5f, -0.5f, 0.0f};
    public static final int[] keyDurations = {83, 133, 117, 117};
    /**
     * keyTimes[0] stays 0; the static block fills the other entries.
     */
    public static final float[] keyTimes = new float[(keyDurations.length + 1)];

    public final EaseInOutPathInterpolator interpolator = new EaseInOutPathInterpolator(0);

    public final float getInterpolation(float f) {
        for (int i = 1; i < keyTimes.length; i++) {
            if (f <= keyTimes[i]) {
                // For example, f halfway through the first segment gives a local fraction of 0.5
                // before easing.
                float interpolation = this.interpolator.getInterpolation((f - keyTimes[i - 1]) / (keyTimes[i] - keyTimes[i - 1]));
                return (keyValues[i] * interpolation) + ((1.0f - interpolation) * keyValues[i - 1]);
            }
        }
        // Inputs above 1 pass every key time and return 0, the same as the last key value.
        return 0.0f;
    }

    // Key times are the cumulative durations normalized to the 450 ms total.
    static {
        float totalDuration = 0.0f;
        for (int i = 0; i < keyDurations.length; i++) {
            totalDuration += (float) keyDurations[i];
            // The first entry is 83/450, about 0.184; the last is 450/450 = 1.
            keyTimes[i + 1] = totalDuration / 450.0f;
        }
    }
}
