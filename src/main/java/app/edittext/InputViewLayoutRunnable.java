/*
 * Adjusts an input view's layout in one of two ways, chosen by type. Type 0 gives f the view's
 * top, end and bottom padding with start 0, and sets m's top padding from COUIInputView.c. It then
 * uses half the difference between top and bottom padding as the top margin of a, when a exists.
 * Any other type makes r visible.
 */
package app.edittext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coui.appcompat.edittext.COUIInputView;

public final class InputViewLayoutRunnable implements Runnable {
    public final int type;
    public final COUIInputView view;

    public InputViewLayoutRunnable(COUIInputView inputView, int runnable_type) {
        this.type = runnable_type;
        this.view = inputView;
    }

    @Override
    public final void run() {
        int i = this.type;
        COUIInputView mView = this.view;
        switch (i) {
            case 0:
                mView.f.setPaddingRelative(0, mView.getEdittextPaddingTop(), mView.getEdittextPaddingEnd(), mView.getEdittextPaddingBottom());
                TextView tv = mView.m;
                tv.setPaddingRelative(tv.getPaddingStart(), COUIInputView.c(mView), tv.getPaddingEnd(), tv.getPaddingBottom());
                // For example, top padding 20 and bottom padding 8 give a margin of 6; integer
                // division truncates odd differences.
                int dpiPaddingMarginHorizontal = (mView.getEdittextPaddingTop() - mView.getEdittextPaddingBottom()) / 2;
                View view = mView.a;
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Layout params without margins are left unchanged.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = dpiPaddingMarginHorizontal;
                        // The params are set again so the changed margin triggers a new layout.
                        view.setLayoutParams(layoutParams);
                        return;
                    }
                    return;
                }
                return;
            default:
                mView.r.setVisibility(View.VISIBLE);
                return;
        }
    }
}
