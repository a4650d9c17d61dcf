/*
 * Drives the select-all look of an EditText. setSelectAll flips a flag and fades every registered
 * input view's l in or out. It then either starts focusAnimator, after blanking text and highlight
 * colors and resetting the progress fields, or applies the final colors at once. applyColors is
 * the single place that clears isAnimating and sets the final text and highlight colors. The
 * constructor configures a CloudProgressCallback for the same edit text.
 */
package app.edittext;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.EditText;

import com.coui.appcompat.edittext.COUIInputView;

import app.animation.EaseInOutPathInterpolator;
import app.animation.LinearInterpolatorImpl;

import java.util.ArrayList;

public final class EditTextFocusHelper {

    public static final Rect TMP_RECT = new Rect();

    public ColorStateList textColors;

    public int highlightColor;

    public int selectionColor;

    public int defaultColor;

    public LabelHelper labelHelper;

    public ColorStateList hintTextColors;

    public Paint textPaint;

    public Paint backgroundPaint;

    /**
     * This must be assigned before setSelectAll is called with animate true, or that call throws
     * NullPointerException.
     */
    public AnimatorSet focusAnimator;

    /**
     * This is the current select-all state; setSelectAll does nothing when asked for the state it
     * already has.
     */
    public boolean selectAllEnabled;

    /**
     * These are InputViewHolder entries whose views are faded on each select-all change; when
     * null, no view is touched.
     */
    public ArrayList listeners;

    /**
     * This is set when setSelectAll starts focusAnimator and cleared by every applyColors call.
     */
    public boolean isAnimating;

    /**
     * This is a snapshot of the edit text's focus at animation start; EditTextAnimUpdater only
     * writes shrink and error progress while it is true.
     */
    public boolean hasFocus;

    public float labelProgress;

    public float shrinkProgress;

    public float errorProgress;

    public float extraOffset;

    /**
     * EditTextAnimListener posts its task at animation start only when this is zero or negative.
     */
    public float offset;

    public final EditText editText;

    public final CloudProgressCallback textHelper;

    public EditTextFocusHelper(EditText editText, int maxLines) {
        this.editText = editText;
        this.textHelper = new CloudProgressCallback(editText);
        // maxLines is clamped to 1..3; for example 0 becomes 1 and 5 becomes 3. recalculate
        // follows each setting change.
        this.textHelper.maxLines = Math.min(3, Math.max(1, maxLines));
        this.textHelper.textInterpolator = new LinearInterpolatorImpl();
        this.textHelper.recalculate();
        this.textHelper.positionInterpolator = new LinearInterpolatorImpl();
        this.textHelper.recalculate();
        // 8388659 is Gravity.START | Gravity.TOP
        if (this.textHelper.gravity != 8388659) {
            this.textHelper.gravity = 8388659;
            this.textHelper.recalculate();
        }
    }

    // Blends each ARGB channel linearly from one color towards the other.
    public static int blendColors(int fromColor, float fraction, int toColor) {
        if (fraction <= 0.0f) {
            return fromColor;
        }
        if (fraction >= 1.0f) {
            return toColor;
        }
        // For example, fraction 0.25 from alpha 0 to alpha 255 gives 63.75, which the int cast
        // truncates to 63.
        float inverse = 1.0f - fraction;
        int alpha = (int) ((Color.alpha(toColor) * fraction) + (Color.alpha(fromColor) * inverse));
        int red = (int) ((Color.red(toColor) * fraction) + (Color.red(fromColor) * inverse));
        int green = (int) ((Color.green(toColor) * fraction) + (Color.green(fromColor) * inverse));
        int blue = (int) ((Color.blue(toColor) * fraction) + (Color.blue(fromColor) * inverse));
        return Color.argb(alpha > 255 ? 255 : alpha, red > 255 ? 255 : red, green > 255 ? 255 : green, blue > 255 ? 255 : blue);
    }

    public final boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        if (this.editText.getLayoutDirection() == 1) {
            return true;
        }
        return false;
    }

    public final void setSelectAll(boolean selectAll, boolean animate, boolean selectText) {
        if (this.selectAllEnabled != selectAll) {
            this.selectAllEnabled = selectAll;
            ArrayList arrayList = this.listeners;
            if (arrayList != null) {
                int i = 0;
                while (i < arrayList.size()) {
                    InputViewHolder inputViewHolder = (InputViewHolder) this.listeners.get(i);
                    COUIInputView inputView = inputViewHolder.view;
                    // Each view's f follows the new state for select-on-focus before its fade
                    // starts.
                    inputView.f.setSelectAllOnFocus(selectAll);
                    EaseInOutPathInterpolator easeInOutPathInterpolator = inputView.p;
                    if (selectAll) {
                        // A running fade-out is cancelled first so it cannot fight the fade-in
                        // over the same alpha.
                        ValueAnimator valueAnimator = inputView.o;
                        if (valueAnimator != null && valueAnimator.isRunning()) {
                            inputView.o.cancel();
                        }
                        // 0 is View.VISIBLE; l must be shown before its alpha rises from 0.
                        inputView.l.setVisibility(0);
                        // The fade-in animator is created once and reused: 217 ms from alpha 0 to
                        // 1.
                        if (inputView.n == null) {
                            inputView.n = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                            inputView.n.setDuration(217).setInterpolator(easeInOutPathInterpolator);
                            inputView.n.addUpdateListener(new AlphaUpdateListener(inputView, 0));
                        }
                        // An already started fade restarts from its first value.
                        if (inputView.n.isStarted()) {
                            inputView.n.cancel();
                        }
                        inputView.n.start();
                    } else {
                        ValueAnimator valueAnimator2 = inputView.n;
                        if (valueAnimator2 != null && valueAnimator2.isRunning()) {
                            inputView.n.cancel();
                        }
                        // The fade-out animator is created lazily too: 283 ms from alpha 1 to 0,
                        // with an extra d_2 listener of type 2.
                        if (inputView.o == null) {
                            inputView.o = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
                            inputView.o.setDuration(283).setInterpolator(easeInOutPathInterpolator);
                            inputView.o.addUpdateListener(new AlphaUpdateListener(inputView, 1));
                            inputView.o.addListener(new androidx.appcompat.widget.d_2(inputView, 2));
                        }
                        if (inputView.o.isStarted()) {
                            inputView.o.cancel();
                        }
                        inputView.o.start();
                    }
                    i++;
                }
            }
            if (animate) {
                if (selectAll) {
                    if (this.focusAnimator.isStarted()) {
                        this.focusAnimator.cancel();
                    }
                    // Color 0 makes text and highlight fully transparent until applyColors sets
                    // them again.
                    this.editText.setTextColor(0);
                    this.editText.setHighlightColor(0);
                    this.labelProgress = 0.0f;
                    this.shrinkProgress = 0.0f;
                    this.errorProgress = 0.0f;
                    this.isAnimating = true;
                    // hasFocus must be captured before start, because the updaters read it from
                    // the first frame.
                    this.hasFocus = this.editText.isFocused();
                    this.focusAnimator.start();
                    return;
                }
                if (this.focusAnimator.isStarted()) {
                    this.focusAnimator.cancel();
                }
                // A running focus animation is cancelled so it cannot finish after deselection.
                applyColors(false, false, selectText);
                return;
            } else if (selectAll) {
                // Without animation, the label jumps to its end value 1 while shrink and error
                // stay at 0.
                this.labelProgress = 1.0f;
                this.shrinkProgress = 0.0f;
                this.errorProgress = 0.0f;
                applyColors(true, false, selectText);
                return;
            } else {
                applyColors(false, false, selectText);
                return;
            }
        }
    }

    public final void applyColors(boolean selected, boolean restoreTextColor, boolean selectText) {
        this.isAnimating = false;
        if (selected) {
            // The text color is only optionally restored when selected; the unselected path below
            // always restores it.
            if (restoreTextColor) {
                this.editText.setTextColor(this.textColors);
            }
            // Selection color at 30% alpha
            this.editText.setHighlightColor(Color.argb((int) 76.5f, Color.red(this.selectionColor), Color.green(this.selectionColor), Color.blue(this.selectionColor)));
            if (selectText) {
                EditText editText = this.editText;
                // This selects the whole text, from index 0 to its length.
                editText.setSelection(0, editText.getText().length());
                return;
            }
            return;
        }
        // Deselection restores both saved colors, undoing the transparent colors set when the
        // animation started.
        this.editText.setTextColor(this.textColors);
        this.editText.setHighlightColor(this.highlightColor);
    }
}
