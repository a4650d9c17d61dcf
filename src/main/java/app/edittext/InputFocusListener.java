/*
 * On each focus change, passes the new focus state to COUIInputView.d for the wrapped view, then
 * calls its i(true), in that order.
 */
package app.edittext;

import android.view.View;

import com.coui.appcompat.edittext.COUIInputView;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final COUIInputView view;

    public InputFocusListener(COUIInputView inputView) {
        this.view = inputView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        COUIInputView.d(this.view, hasFocus);
        this.view.i(true);
    }
}
