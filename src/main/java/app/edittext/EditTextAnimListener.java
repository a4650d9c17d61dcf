/*
 * Reacts to an animator's start and end for an EditTextFocusHelper. At start it puts the caret
 * after the last character and, when the helper's offset is zero or negative, posts a TaskRunnable
 * of type 14 to the edit text. At end it applies the selected colors, restoring the text color and
 * selecting all text.
 */
package app.edittext;

import android.animation.Animator;
import android.widget.EditText;

import java.util.Objects;

import app.monitor.TaskRunnable;

public final class EditTextAnimListener implements Animator.AnimatorListener {
    public final EditTextFocusHelper helper;

    public EditTextAnimListener(EditTextFocusHelper focusHelper) {
        this.helper = focusHelper;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        EditTextFocusHelper focusHelper = this.helper;
        focusHelper.applyColors(true, true, true);
        if (focusHelper.listeners != null) {
            for (int i = 0; i < focusHelper.listeners.size(); i = i + 1) {
                // This only checks that each registered holder is non-null; a null entry throws
                // NullPointerException.
                Objects.requireNonNull((InputViewHolder) focusHelper.listeners.get(i));
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        EditTextFocusHelper focusHelper = this.helper;
        EditText et = focusHelper.editText;
        et.setSelection(et.length());
        if (focusHelper.offset <= 0.0f) {
            focusHelper.editText.post(new TaskRunnable(this, 14));
        }
    }
}
