/*
 * Writes one animated float into an EditTextFocusHelper, picked by type. Type 0 always sets
 * labelProgress. Type 1 sets shrinkProgress only while the helper's hasFocus is true, then redraws
 * the edit text either way. Any other type sets errorProgress only while hasFocus is true.
 * hasFocus is captured by setSelectAll just before the focus animator starts, so the guard follows
 * focus at animation start.
 */
package app.edittext;

import android.animation.ValueAnimator;

public final class EditTextAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final EditTextFocusHelper helper;

    public EditTextAnimUpdater(EditTextFocusHelper focusHelper, int anim_type) {
        this.type = anim_type;
        this.helper = focusHelper;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        EditTextFocusHelper editTextFocusHelper;
        int i = this.type;
        EditTextFocusHelper focusHelper = this.helper;
        switch (i) {
            case 0:
                editTextFocusHelper = focusHelper;
                focusHelper.labelProgress = (Float) valueAnimator.getAnimatedValue();
                return;
            case 1:
                editTextFocusHelper = focusHelper;
                if (focusHelper.hasFocus) {
                    editTextFocusHelper.shrinkProgress = (Float) valueAnimator.getAnimatedValue();
                }
                // The redraw runs even when focus is false, so a stale shrinkProgress is still
                // repainted.
                focusHelper.editText.invalidate();
                return;
            default:
                editTextFocusHelper = focusHelper;
                if (editTextFocusHelper.hasFocus) {
                    editTextFocusHelper.errorProgress = (Float) valueAnimator.getAnimatedValue();
                }
                return;
        }
    }
}
