/*
 * Sends each animation frame to one of two kinds of target, chosen by an integer type. Types 0 and
 * 1 copy the animated float straight into the alpha of the input view's l. Any other type turns
 * the target drawable's current frame into a progress fraction for its ProgressController. The
 * cast in each branch only holds when the callback passed to the constructor matches the type.
 */
package app.edittext;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.coui.appcompat.edittext.COUIInputView;

import animator.AnimatorState;
import controller.ProgressController;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Drawable.Callback target;

    public AlphaUpdateListener(Drawable.Callback drawable, int i) {
        this.type = i;
        this.target = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ((COUIInputView) this.target).l.setAlpha(floatValue);
                return;
            case 1:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ((COUIInputView) this.target).l.setAlpha(floatValue2);
                return;
            default:
                com.oplus.anim.i_2 animDrawable = (com.oplus.anim.i_2) this.target;
                ProgressController progressController = animDrawable.o;
                // Without a controller the frame update is dropped.
                if (progressController != null) {
                    AnimatorState animatorState = animDrawable.b;
                    com.oplus.anim.a_2 composition = animatorState.composition;
                    // Progress is the frame's position between composition.k and composition.l.
                    // For example, k=10, l=110 and frame=35 give 0.25; with no composition it
                    // reports 0.
                    progressController.setProgress(composition == null ? 0.0f : (animatorState.frame - composition.k) / (composition.l - composition.k));
                    return;
                }
                return;
        }
    }
}
