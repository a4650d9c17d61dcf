package app.popup;

import android.graphics.Rect;

/**
 * Stand-in for the vendor UI library's (COUI) pop-up list locate parameters: the anchor's bounds and padding, the
 * menu's bounds and the offsets, which the locate rules read and write in place.
 */
public class LocateParams {
    public final Rect anchorBounds = new Rect();
    public final Rect anchorPadding = new Rect();
    public final Rect menuBounds = new Rect();
    public int offsetX;
    public int offsetY;
}
