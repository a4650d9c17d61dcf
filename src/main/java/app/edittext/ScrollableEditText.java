/*
 * Keeps vertical drags inside a multi-line edit field. During a move, if the view is at least as
 * tall as its maximum lines plus padding and holds more than one line, it stops the parent from
 * intercepting the touch.
 */
package app.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.coui.appcompat.edittext.COUIEditText;

public final class ScrollableEditText extends COUIEditText {
    public int contentHeight;

    public ScrollableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, com.oplus.wifibackuprestore.R.attr.couiInputPreferenceEditTextStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // For example, padding 10 and 10, three max lines and a line height of 40 give 140.
            this.contentHeight = getPaddingBottom() + getPaddingTop() + (getMaxLines() * getLineHeight());
            if (getHeight() >= this.contentHeight && getLineCount() > 1) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The event is still handled by the superclass in every case.
        return super.onTouchEvent(motionEvent);
    }
}
