/*
 * Animation that yields one fixed value through its renderer. It has an empty keyframe list and a
 * scale fixed at 1. getValue ignores its frame context and fraction and delegates to draw, which
 * uses the stored progress.
 */
package graphics;

import frames.FrameContext;
import rendering.Renderer;

import java.util.Collections;

public final class ConstantDrawable extends AnimationBase {
    public final Object value;

    public ConstantDrawable(Renderer renderer, Object value) {
        super(Collections.emptyList());
        setRenderer(renderer);
        this.value = value;
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }

    // The value never changes, so it is passed as both start and end value.
    @Override
    public final Object draw() {
        Renderer renderer = this.renderer;
        Object value = this.value;
        float f = this.progress;
        return renderer.resolve(0.0f, 0.0f, value, value, f, f, f);
    }

    @Override
    public final Object getValue(FrameContext frameContext, float f) {
        return draw();
    }

    @Override
    public final void reset() {
        // The base reset runs only once a renderer is set; before that, the call does nothing.
        if (this.renderer != null) {
            super.reset();
        }
    }

    @Override
    public final void setProgress(float f) {
        // Stores the fraction without calling the base implementation; draw passes it as the last
        // three arguments to resolve.
        this.progress = f;
    }
}
