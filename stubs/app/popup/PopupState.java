package app.popup;

import android.graphics.Rect;

/**
 * Stand-in for the vendor UI library's (COUI) pop-up list locate state: the bounds a menu may take, the menu's
 * offsets and height, and whether it prefers to open above its anchor.
 */
public class PopupState {
    public static boolean DEBUG;
    public final Rect availableBounds = new Rect();
    public int offsetX;
    public int offsetY;
    public int mainMenuHeight;
    public boolean preferAbove;
}
