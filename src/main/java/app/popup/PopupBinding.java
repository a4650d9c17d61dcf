/*
 * Ties a popup menu to an enabled flag and an input method manager, along with an anchor, a tag
 * and a text value.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PopupBinding {

    public final Object menu;
    public Object anchor;
    public Object tag;
    public boolean enabled;
    public final Object inputMethodManager;
    public String text;

    public PopupBinding(String menu, String anchor, boolean enabled, String tag, String inputMethodManager,
            String text) {
        this.menu = menu;
        this.anchor = anchor;
        this.enabled = enabled;
        this.tag = tag;
        this.inputMethodManager = inputMethodManager;
        this.text = text;
    }

    /**
     * Builds its own menu and anchors it only when a view is given. Enabled starts true, while the
     * binding's own anchor, tag and text stay null.
     */
    public PopupBinding(Context context, View view) {
        this.enabled = true;
        PopupMenu menu = new PopupMenu(context);
        this.menu = menu;
        if (view != null) {
            menu.anchor = view;
        }
        this.inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
    }

}
