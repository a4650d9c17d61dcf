/*
 * Wraps one COUIInputView so that EditTextFocusHelper can hold it in its listeners list.
 */
package app.edittext;

import com.coui.appcompat.edittext.COUIInputView;

public final class InputViewHolder {
    public final COUIInputView view;

    public InputViewHolder(COUIInputView inputView) {
        this.view = inputView;
    }
}
