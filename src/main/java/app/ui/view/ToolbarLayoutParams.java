/*
 * Toolbar layout params extended with a mode and expanded and collapsible flags, with one
 * constructor per kind of source params.
 */
package app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarLayoutParams extends Toolbar.LayoutParams {
    public int mode = 0;
    public boolean expanded = false;
    public boolean collapsible = false;


    public ToolbarLayoutParams(int width, int height) {
        super(width, height);
        // Params created from explicit sizes default to vertically centred and start-aligned.
        gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    }

    public ToolbarLayoutParams(ToolbarLayoutParams source) {
        super(source);
        // Only mode is copied from the source; expanded and collapsible start false in the copy.
        mode = source.mode;
    }

    public ToolbarLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ToolbarLayoutParams(ActionBar.LayoutParams source) {
        super(source);
    }

    public ToolbarLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        // Margins are assigned explicitly so the result carries the source's four margins.
        leftMargin = source.leftMargin;
        topMargin = source.topMargin;
        rightMargin = source.rightMargin;
        bottomMargin = source.bottomMargin;
    }

    public ToolbarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
