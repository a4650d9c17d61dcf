/*
 * Positioning rule that copies the popup state's offsets into the locate parameters. It then
 * shifts the menu bounds by those offsets and clamps them inside the available bounds on both
 * axes, keeping the menu's size.
 */
package app.popup;

import android.graphics.Rect;

public final class HorizontalLocateRule implements LocateRule {

    public final PopupState state;

    public HorizontalLocateRule(PopupState state) {
        this.state = state;
    }

    @Override
    public final void applyRule(LocateParams params) {
        PopupState state = this.state;
        int offsetX = state.offsetX;
        params.offsetX = offsetX;
        params.offsetY = state.offsetY;

        Rect bounds = state.availableBounds;
        Rect targetBounds = params.menuBounds;
        int candidate = targetBounds.left + offsetX;
        int minLeft = bounds.left;
        // The lower bound is applied before the upper bound. Example: available 0..1000, menu left
        // 900, width 200, offset 0 gives max(0,900)=900, then min(900,800)=800, so the menu spans
        // 800..1000. A menu wider than the area ends with its right edge on the boundary.
        int left = Math.max(minLeft, candidate);
        int width = targetBounds.width();
        int maxX = bounds.right - width;
        int clampedX = Math.min(left, maxX);
        int candidateY = targetBounds.top + state.offsetY;
        int maxY = bounds.top;
        int y = Math.max(maxY, candidateY);
        int height = targetBounds.height();
        int limitY = bounds.bottom - height;
        int minY = Math.min(y, limitY);
        int right = width + clampedX;
        int bottom = height + minY;
        targetBounds.set(clampedX, minY, right, bottom);
    }
}
