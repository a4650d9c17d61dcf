/*
 * Routes touches on a dialog view. A touch inside parentPanel's padded bounds returns false, so
 * the view handles it as usual. A touch outside is copied, with a release turned into an outside
 * touch, and handed to the dialog's onTouchEvent. If the panel is missing, the original event goes
 * to the dialog unchanged.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatDialog;

import androidx.appcompat.R;

import android.util.Log;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;

    public OutsideTouchListener(AppCompatDialog appCompatDialog) {
        this.dialog = appCompatDialog;
        ViewConfiguration.get(appCompatDialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View parentPanel = view.findViewById(R.id.parentPanel);
        Dialog dialog = this.dialog;
        if (parentPanel == null) {
            Log.w("COUIAlertDialogBuilder", "parentPanel is null; Need to check whether the application has a layout that covers the coui's");
            return dialog.onTouchEvent(motionEvent);
        }
        // Padding is taken off each edge, so a panel with left 40 and paddingLeft 16 starts at 56,
        // and a touch at x 50 counts as outside.
        RectF rectF = new RectF(parentPanel.getLeft() + parentPanel.getPaddingLeft(), parentPanel.getTop() + parentPanel.getPaddingTop(), parentPanel.getRight() - parentPanel.getPaddingRight(), parentPanel.getBottom() - parentPanel.getPaddingBottom());
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (rectF.contains(x, y)) {
            return false;
        }
        // The copy is altered instead of the caller's event, and it is recycled once the dialog
        // has used it.
        MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
        // a release outside the panel is passed on as an outside touch
        if (motionEvent.getAction() == 1) {
            outsideEvent.setAction(4);
        }
        view.performClick();
        boolean handled = dialog.onTouchEvent(outsideEvent);
        outsideEvent.recycle();
        return handled;
    }
}
