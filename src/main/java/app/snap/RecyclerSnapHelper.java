/*
 * Snaps a COUIRecyclerView horizontally so that one child lines up with a reference position.
 * snapToTarget refreshes the cached layoutManager from the view, asks findSnapView for the closest
 * child, computes a pixel offset for the same snapMode, and smooth-scrolls by it when the offset
 * exceeds one pixel. Mode 2 compares child midpoints; mode 1 compares one edge, using g() and b()
 * when the layout is right-to-left and i() and e() otherwise. Any other mode never snaps.
 * recyclerView is used without a null check, so it must be set before snapToTarget runs.
 */
package app.snap;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.g0_2;
import androidx.recyclerview.widget.h0_2;
import androidx.recyclerview.widget.v1_2;

public final class RecyclerSnapHelper {
    public Context context;
    public g0_2 horizontalHelper;
    public a1_2 layoutManager;
    public COUIRecyclerView recyclerView;
    /**
     * Defaults to 0, for which findSnapView returns null and snapToTarget does nothing.
     */
    public int snapMode = 0;
    public final v1_2 scrollListener = new v1_2(this, 1);

    /**
     * A null context counts as left-to-right; 1 is View.LAYOUT_DIRECTION_RTL.
     */
    public static boolean isRtl(Context context) {
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    public final View findSnapView(a1_2 manager) {
        h0_2 horizontalHelper;
        // Layout managers that cannot scroll horizontally never produce a snap view.
        if (manager.canScrollHorizontally()) {
            int i = 0;
            View view = null;
            if (this.snapMode == 2) {
                horizontalHelper = getHorizontalHelper(manager);
                int childCount = manager.getChildCount();
                if (childCount != 0) {
                    int start = horizontalHelper.i();
                    // Example: i() = 16 and j() = 1000 give center 516; a child with decorated
                    // left 300 and width 400 has midpoint 500, so its distance is 16.
                    int center = (horizontalHelper.j() / 2) + start;
                    int minDistance = Integer.MAX_VALUE;
                    while (i < childCount) {
                        View childAt = manager.getChildAt(i);
                        int distance = Math.abs(((manager.getDecoratedMeasuredWidth(childAt) / 2) + manager.getDecoratedLeft(childAt)) - center);
                        // Strict less-than keeps the earliest child when two distances tie.
                        if (distance < minDistance) {
                            view = childAt;
                            minDistance = distance;
                        }
                        i++;
                    }
                }
            } else {
                if (this.snapMode == 1) {
                    horizontalHelper = getHorizontalHelper(manager);
                    int childCount = manager.getChildCount();
                    if (childCount != 0) {
                        if (manager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                            // If the adapter's last item is already completely visible, the method
                            // returns null and no snap happens; with 10 items, a last completely
                            // visible position of 9 stops it.
                            boolean firstAtEnd = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
                            boolean lastAtEnd = linearLayoutManager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
                            if (firstAtEnd || lastAtEnd) {
                                return null;
                            }
                        }
                        // isRtl is re-read for the reference and again for each child, so a
                        // direction change between calls takes effect on the next call.
                        int reference = isRtl(this.context) ? horizontalHelper.g() : horizontalHelper.i();
                        int minDistance = Integer.MAX_VALUE;
                        while (i < childCount) {
                            View childAt = manager.getChildAt(i);
                            int distance = Math.abs((isRtl(this.context) ? horizontalHelper.b(childAt) : horizontalHelper.e(childAt)) - reference);
                            if (distance < minDistance) {
                                view = childAt;
                                minDistance = distance;
                            }
                            i++;
                        }
                    }
                }
            }
            return view;
        }
        return null;
    }

    public final h0_2 getHorizontalHelper(a1_2 manager) {
        h0_2 helper = this.horizontalHelper;
        // A new g0_2 is built when nothing is cached or the cached helper's a differs from the
        // given manager; otherwise the same helper is reused.
        if (helper == null || helper.a != manager) {
            this.horizontalHelper = new g0_2(manager, 0);
        }
        return this.horizontalHelper;
    }

    public final void snapToTarget() {
        final a1_2 current = this.layoutManager;
        // Reloads the cached manager when it is missing or the view has since been given a
        // different one.
        if (current == null || current != recyclerView.getLayoutManager()) {
            this.layoutManager = recyclerView.getLayoutManager();
        }
        if (this.layoutManager == null) {
            return;
        }
        final View snapView = findSnapView(this.layoutManager);
        if (snapView == null) {
            return;
        }
        final a1_2 layoutManager = this.layoutManager;
        final int snapMode = this.snapMode;
        int dx = 0;
        computeOffset:
        {
            if (snapMode == 2) {
                // Starts from the same center point that findSnapView measured against.
                dx = getHorizontalHelper(layoutManager).i() + getHorizontalHelper(layoutManager).j() / 2;
                final int lastPosition = layoutManager.getItemCount() - 1;
                // First and last items use a reference half their own width in from one end. If a
                // single item is both first and last, the later last-position branch wins.
                if (layoutManager.getPosition(snapView) == 0) {
                    if (isRtl(this.context)) {
                        dx = getHorizontalHelper(layoutManager).g() - getHorizontalHelper(layoutManager).c(snapView) / 2;
                    } else {
                        dx = getHorizontalHelper(layoutManager).i() + getHorizontalHelper(layoutManager).c(snapView) / 2;
                    }
                }
                if (layoutManager.getPosition(snapView) == lastPosition) {
                    if (isRtl(this.context)) {
                        dx = getHorizontalHelper(layoutManager).i() + getHorizontalHelper(layoutManager).c(snapView) / 2;
                    } else {
                        dx = getHorizontalHelper(layoutManager).g() - getHorizontalHelper(layoutManager).c(snapView) / 2;
                    }
                }
                // Offset is the snap view's midpoint minus the reference. Continuing the example:
                // e() = 300 and c() = 400 give 500, and 500 - 516 = -16.
                dx = getHorizontalHelper(layoutManager).e(snapView) + getHorizontalHelper(layoutManager).c(snapView) / 2 - dx;
            } else {
                if (snapMode == 1) {
                    if (isRtl(this.context)) {
                        dx = getHorizontalHelper(layoutManager).b(snapView) - getHorizontalHelper(layoutManager).g();
                        // The labeled break skips the remaining assignments once the edge offset
                        // is set.
                        break computeOffset;
                    }
                    dx = getHorizontalHelper(layoutManager).e(snapView) - getHorizontalHelper(layoutManager).i();
                    break computeOffset;
                }
                dx = 0;
            }
        }
        // An offset of 0 or ±1 pixel is ignored; -16 becomes smoothScrollBy(-16, 0).
        if (Math.abs(dx) > 1.0f) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }
}
