/*
 * Picks the main menu's vertical position next to an anchor. It grows the anchor rectangle by its
 * padding, tries the preferred side (above or below) and then the other, and the first side with
 * room for the full menu height wins. The chosen top is kept in yPosition and written into the
 * menu bounds together with the menu's height, leaving the horizontal edges untouched.
 */
package app.popup;

import android.graphics.Rect;
import android.util.Log;

public final class MainMenuYRule implements LocateRule {

    public int yPosition;
    public final PopupState state;

    public MainMenuYRule(PopupState state) {
        this.state = state;
        this.yPosition = 0;
    }

    @Override
    public final void applyRule(LocateParams params) {
        Rect anchorBounds = new Rect();
        Rect anchor = params.anchorBounds;
        Rect margin = params.anchorPadding;
        anchorBounds.set(
                anchor.left - margin.left,
                anchor.top - margin.top,
                anchor.right + margin.right,
                anchor.bottom + margin.bottom
        );
        PopupState state = this.state;
        int top = state.availableBounds.top;
        // Fallback when neither side fits: the menu is pinned to the top of the available area.
        this.yPosition = top;
        // Clamping the anchor edges into the available area keeps the free-space measurements from
        // counting space outside it.
        int anchorBottom = Math.max(anchorBounds.bottom, top);
        int anchorTop = Math.min(anchorBounds.top, state.availableBounds.bottom);
        boolean placed = false;
        if (state.preferAbove) {
            int above = anchorTop - state.availableBounds.top;
            int menuHeight = state.mainMenuHeight;
            // Example: available 0..1000, padded anchor 400..450, menu height 300; above = 400,
            // which is at least 300, so y = 100 and the menu spans 100..400.
            int aboveSpace = above < menuHeight ? 0 : 1;
            if (aboveSpace != 0) {
                this.yPosition = anchorTop - menuHeight;
                placed = true;
            }
            if (!placed) {
                int below = state.availableBounds.bottom - anchorBottom;
                if (below >= menuHeight) {
                    this.yPosition = anchorBottom;
                    placed = true;
                }
            }
        } else {
            int below = state.availableBounds.bottom - anchorBottom;
            int menuHeight = state.mainMenuHeight;
            int belowSpace = below < menuHeight ? 0 : 1;
            if (belowSpace != 0) {
                this.yPosition = anchorBottom;
                placed = true;
            }
            if (!placed) {
                int above = anchorTop - state.availableBounds.top;
                if (above >= menuHeight) {
                    this.yPosition = anchorTop - menuHeight;
                    placed = true;
                }
            }
        }
        if (PopupState.DEBUG) {
            Log.d("PopupMenuLocateHelper", "mMainMenuLocateYRule anchorBounds [left "
                    + anchorBounds.left + " top " + anchorBounds.top + " right " + anchorBounds.right + " bottom " + anchorBounds.bottom + "] mMainMenuHeight " + state.mainMenuHeight + " mAvailableBounds [left "
                    + state.availableBounds.left + " top " + state.availableBounds.top + " right " + state.availableBounds.right + " bottom " + state.availableBounds.bottom + "] result y = "
                    + this.yPosition);
        }
        Rect target = params.menuBounds;
        int left = target.left;
        int top2 = this.yPosition;
        // The bottom comes from the configured height, not from the old bounds. A menu taller than
        // both gaps still keeps its full height, starting at the top of the area.
        int y2 = top2 + state.mainMenuHeight;
        target.set(left, top2, target.right, y2);
    }
}
