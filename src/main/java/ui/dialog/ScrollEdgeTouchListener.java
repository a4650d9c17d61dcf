/*
 * Consumes touches on a COUIMaxHeightScrollView while it is shorter than its maximum height, and
 * leaves them to the scroll view once it reaches that cap.
 */
package ui.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.coui.appcompat.statement.COUIMaxHeightScrollView;

public final class ScrollEdgeTouchListener implements View.OnTouchListener {
    public final COUIMaxHeightScrollView view;

    public ScrollEdgeTouchListener(COUIMaxHeightScrollView scrollView) {
        this.view = scrollView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int height = this.view.getHeight();
        // With height 300 and max 400 this returns true and the touch is consumed; at 400 it
        // returns false.
        return height < this.view.getMaxHeight();
    }
}
