/*
 * Dismisses a showing popup when the window's visible display frame changes size, checked on each
 * layout change this listener receives. It compares the fresh frame with the one saved in the
 * popup state and stores the new one for the next comparison.
 */
package app.popup;

import android.graphics.Rect;
import android.view.View;

import log.Logger;

public final class PopupLayoutListener implements View.OnLayoutChangeListener {

    public final PopupMenu popup;

    public PopupLayoutListener(PopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public final void onLayoutChange(
            View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PopupMenu popup = this.popup;
        popup.getClass();
        if (!popup.isShowing) {
            return;
        }

        PopupState state = popup.state;
        View anchor = popup.anchor;
        int offsetX = popup.offsetX;
        int offsetY = popup.offsetY;
        popup.getClass();
        state.getClass();
        boolean boundsChanged = true;
        // A null anchor leaves boundsChanged true, so the popup is dismissed.
        if (anchor == null) {
            Logger.error("PopupMenuLocateHelper", "Anchor is null!");
        } else {
            View root = anchor.getRootView();
            Rect visible = state.visibleBounds;
            root.getWindowVisibleDisplayFrame(visible);
            int visibleWidth = visible.width();
            Rect previous = state.contentVisibleBounds;
            int previousWidth = previous.width();
            // Only width and height are compared, so a frame that moves without resizing keeps the
            // popup open.
            if (visibleWidth == previousWidth
                    && visible.height() == previous.height()) {
                boundsChanged = false;
            } else {
                Logger.info("PopupMenuLocateHelper", "Visible bounds changed!");
            }
            Logger.debug("PopupMenuLocateHelper",
                    " old content visible bounds = " + previous
                            + " new content visible bounds = " + visible);
            // The frame is saved even when unchanged, so the next layout pass compares against the
            // latest one.
            previous.set(visible);
        }
        if (boundsChanged) {
            popup.dismiss();
        }
    }
}
