/*
 * Works out where a popup should go relative to an anchor view, using only static state.
 * initialize must run first: it resets the offsets, padding, border and override, records the
 * anchor rectangle and point, and clips the window's visible frame to the root view and around
 * display cutouts. calculatePosition then places a popup of a given size below or above the anchor
 * inside that frame. Callers that want padding, border or frameOverride must set them after
 * initialize, because it clears them.
 */
package ui.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

public abstract class PopupPositionHelper {
    public static Rect anchorRect;
    public static final int[] locationInWindow;
    public static final int[] manualOffset;
    public static final int[] rootOffset;
    public static Rect visibleFrame;
    // When set, used instead of visibleFrame as the bounds for the popup.
    public static Rect frameOverride;
    public static final Point anchorPoint = new Point();
    public static final Rect contentPadding = new Rect();
    public static final Rect borderRect = new Rect();

    static {
        rootOffset = new int[2];
        manualOffset = new int[2];
        locationInWindow = new int[2];
    }

    /**
     * A zero offset pair means no manual offset, so the anchor point is the centre of the view's
     * visible rectangle; any non-zero pair places it at that offset from the view's window
     * location.
     */
    public static void initialize(View view, int offsetX, int offsetY) {
        Rect border = borderRect;
        Rect padding = contentPadding;
        int[] offset = manualOffset;
        offset[1] = 0;
        offset[0] = 0;
        frameOverride = null;
        padding.set(0, 0, 0, 0);
        border.set(0, 0, 0, 0);
        if (!(offsetX == 0 && offsetY == 0)) {
            offset[0] = offsetX;
            offset[1] = offsetY;
        }
        int[] location = new int[2];
        visibleFrame = new Rect();
        anchorRect = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        view.getGlobalVisibleRect(anchorRect);
        Rect rootRect = new Rect();
        view.getRootView().getGlobalVisibleRect(rootRect);
        view.getRootView().getLocationOnScreen(location);
        // The root's global visible rectangle is shifted by the root's screen position before it
        // clips the visible frame on all four sides.
        rootRect.offset(location[0], location[1]);
        Rect frameLeft = visibleFrame;
        frameLeft.left = Math.max(frameLeft.left, rootRect.left);
        Rect frameTop = visibleFrame;
        frameTop.top = Math.max(frameTop.top, rootRect.top);
        Rect frameRight = visibleFrame;
        frameRight.right = Math.min(frameRight.right, rootRect.right);
        Rect frameBottom = visibleFrame;
        frameBottom.bottom = Math.min(frameBottom.bottom, rootRect.bottom);
        view.getRootView().getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1];
        view.getRootView().getLocationInWindow(location);
        int windowX = location[0];
        int windowY = location[1];
        int[] rootOffsets = rootOffset;
        // The root's screen position minus its window position is the window's own screen offset;
        // subtracting it converts the frame into window coordinates.
        int offsetToWindowX = rootOffsets[0] = screenX - windowX;
        int offsetToWindowY = rootOffsets[1] = screenY - windowY;
        visibleFrame.offset(-offsetToWindowX, -offsetToWindowY);
        int[] viewLocation = locationInWindow;
        view.getLocationInWindow(viewLocation);
        Point point = anchorPoint;
        point.x = hasManualOffset() ? offset[0] + viewLocation[0] : anchorRect.centerX();
        point.y = hasManualOffset() ? offset[1] + viewLocation[1] : anchorRect.centerY();
        if (view.getRootWindowInsets() != null) {
            DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                // A cutout touching the top (top 0) pushes the frame top below it. One ending at
                // the frame bottom pulls the bottom up, one touching x 0 pushes the left edge
                // right, and one ending at the frame's right edge pulls the right edge in.
                // Example: cutout (400,0,680,80) moves a top of 0 to 80.
                for (Rect cutoutRect : displayCutout.getBoundingRects()) {
                    int cutoutTop = cutoutRect.top;
                    if (cutoutTop == 0) {
                        Rect frame = visibleFrame;
                        frame.top = Math.max(frame.top, cutoutRect.bottom);
                    } else {
                        int cutoutBottom = cutoutRect.bottom;
                        Rect frame = visibleFrame;
                        int frameBottomEdge = frame.bottom;
                        if (cutoutBottom == frameBottomEdge) {
                            frame.bottom = Math.min(frameBottomEdge, cutoutTop);
                        } else {
                            int cutoutLeft = cutoutRect.left;
                            if (cutoutLeft == 0) {
                                Rect leftFrame = visibleFrame;
                                leftFrame.left = Math.max(leftFrame.left, cutoutRect.right);
                            } else {
                                int cutoutRight = cutoutRect.right;
                                int frameRightEdge = frame.right;
                                if (cutoutRight == frameRightEdge) {
                                    frame.right = Math.min(frameRightEdge, cutoutLeft);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when either component is non-zero; for example (0,5) counts as a manual offset.
     */
    public static boolean hasManualOffset() {
        int[] offset = manualOffset;
        return (offset[0] == 0 && offset[1] == 0) ? false : true;
    }

    /**
     * Compares the configuration's width in dp with the display's real pixel width divided by
     * density. Example: 1080 px at density 2.75 gives 392.7 dp, so a screenWidthDp of 392 or 393
     * returns true. If no WindowManager or display is found, the real width stays 0, and only a
     * screenWidthDp of 0 matches.
     */
    public static boolean isWidthDpIntegral(Context context) {
        double widthDp = context.getResources().getConfiguration().screenWidthDp;
        float density = context.getResources().getDisplayMetrics().density;
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                defaultDisplay.getRealSize(point);
            }
        }
        double realWidthDp = point.x / density;
        if (widthDp == Math.floor(realWidthDp) || widthDp == Math.ceil(realWidthDp)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null if initialize has never run. Otherwise the popup is centred horizontally on the
     * anchor point and placed below the anchor when it fits, else above it. The result is then
     * clamped inside the frame minus padding and border.
     */
    public static Point calculatePosition(Context context, int width, int height) {
        Rect anchor = anchorRect;
        if (anchor == null) {
            Log.e("d", "The AnchorRectInWindow is null");
            return null;
        }
        Point point = new Point();
        Point anchorCenter = anchorPoint;
        int x = anchorCenter.x - (width / 2);
        int belowY = anchor.bottom;
        // With a manual offset, both the below and above candidates become the anchor point's y.
        if (hasManualOffset()) {
            belowY = anchorCenter.y;
        }
        int aboveY = anchor.top;
        if (hasManualOffset()) {
            aboveY = anchorCenter.y;
        }
        Rect frame = frameOverride != null ? frameOverride : visibleFrame;
        Rect padding = contentPadding;
        Rect border = borderRect;
        int borderTop = border.top;
        int borderBottom = border.bottom;
        int y = belowY;
        // Below is chosen only if the space under the anchor holds the height plus both border
        // widths. Example: frame bottom 2000, anchor bottom 1900, top 1850 and height 300 leave
        // 100 < 300, so y = 1850 - 300 = 1550.
        if ((frame.bottom - padding.bottom) - belowY >= height + borderTop + borderBottom) {
            // Given the check above, this fails only with a zero bottom border and an exact fit,
            // and then y stays at the anchor bottom.
            if (borderTop + belowY + height < frame.bottom - padding.bottom) {
                y = belowY + borderTop;
            }
        } else {
            y = (aboveY - height) - borderBottom;
        }
        // The right clamp is applied first, so for a popup wider than the frame the left clamp
        // wins. Example: anchor x 1000, width 400, frame right 1080 gives x = min(800, 680) = 680.
        int min = Math.min(x, ((frame.right - padding.right) - border.right) - width);
        int minLeft = frame.left + padding.left + border.left;
        point.set(Math.max(minLeft, min), Math.max(frame.top + padding.top + border.top, y));
        return point;
    }
}
