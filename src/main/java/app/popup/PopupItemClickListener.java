/*
 * Handles row clicks for a popup list in two modes chosen by kind. Kind 0 serves the main menu: it
 * reports the click, and when the item is expandable it fills the shared adapter with that item's
 * children and swaps the list over to the submenu listener. It then sizes and positions the menu
 * through the popup state's rules and shows it in the container. Any other kind serves that
 * submenu, where a leading back row returns through the container's back listener and other rows
 * go to the popup's extra listener.
 */
package app.popup;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.coui.appcompat.poplist.RoundFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import compat.CompatDirection;
import compat.CompatViews;
import logan.TaggedHolder;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final PopupMenu popup;

    public PopupItemClickListener(PopupMenu popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }


    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int type = kind;
        PopupMenu popup = this.popup;
        switch (type) {
            case 0: {
                int[] resIds = PopupAdapter.itemStates;
                boolean even = (position % 2) == 0;
                if (!even) {
                    return;
                }
                // list rows alternate with dividers, so the model index is half the row position
                int modelIndex = position / 2;
                AdapterView.OnItemClickListener clickListener = popup.itemClickListener;
                clickListener.onItemClick(parent, view, modelIndex, id);
                // The index recorded before this click lets a second click on the same item close
                // the open submenu further down.
                int previousIndex = popup.selectedIndex;
                popup.selectedIndex = modelIndex;
                // Out-of-range rows, null items, non-expandable items and items without children
                // stop here, after the click has already been reported.
                if (popup.items.isEmpty()) {
                    return;
                }
                if (popup.items.size() <= modelIndex) {
                    return;
                }
                PopupItem item = (PopupItem) popup.items.get(modelIndex);
                if (item == null) {
                    return;
                }
                if (!item.expandable) {
                    return;
                }
                List children = item.children;
                boolean hasChildren = children != null && !children.isEmpty();
                if (!hasChildren) {
                    return;
                }
                // A single null child aborts the expansion, so the submenu is built only from a
                // list with no null entries.
                Iterator iterator = item.children.iterator();
                boolean indexingOk = true;
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        indexingOk = false;
                        break;
                    }
                }
                if (!indexingOk) {
                    return;
                }
                ArrayList nextItems = new ArrayList();
                PopupState state = popup.state;
                boolean withBackItem = state.hasBackItem();
                // With a back item, the parent item itself becomes row 0 of the submenu, which the
                // submenu mode turns into index -1.
                if (withBackItem) {
                    nextItems.add(item);
                }
                boolean isFirstItem = modelIndex == 0;
                LocateParams locateParams = state.params;
                locateParams.firstItemSelected = isFirstItem;
                nextItems.addAll(item.children);
                PopupAdapter adapter = popup.adapter;
                // The adapter is created lazily and kept on the popup for later expansions.
                if (adapter == null) {
                    adapter = new PopupAdapter(popup.context);
                    popup.adapter = adapter;
                }
                popup.populate(nextItems, adapter);
                Drawable background = view.getBackground();
                if (background instanceof PopupBackground) {
                    popup.adapter.clickedBackground = (PopupBackground) view.getBackground();
                }
                popup.clickedView = view;
                RoundFrameLayout menu = popup.menuView;
                ViewParent menuParent = menu.getParent();
                PopupContainer container = popup.container;
                // Clicking the same item while the menu view is still attached dismisses the menu
                // instead of reopening it.
                if (menuParent != null && modelIndex == previousIndex) {
                    PopupPresenter presenter = container.presenter;
                    presenter.dismiss();
                    return;
                }
                popup.listView.setAdapter(popup.adapter);
                // From here, list clicks go to the submenu listener, which reads rows with the
                // back-item offset.
                popup.listView.setOnItemClickListener(popup.subMenuClickListener);
                PopupAdapter adapter2 = popup.adapter;
                popup.configure(adapter2);
                int maxWidth = popup.maxWidth;
                int maxHeight = popup.maxHeight;
                container.contentWidth = maxWidth;
                container.contentHeight = maxHeight;
                WeakHashMap viewMap = CompatViews.viewMap;
                int layoutDirection = CompatDirection.getLayoutDirection(view);
                // Layout direction 1 is treated as right-to-left for the placement rules.
                state.rtl = layoutDirection == 1;
                boolean showBack = state.hasBackItem();
                // The clicked row, not the original anchor, becomes the anchor for placing the
                // submenu.
                view.getGlobalVisibleRect(state.anchorBounds);
                Rect available = state.availableBounds;
                int availableWidth = Math.abs(available.width());
                int allowedWidth = Math.min(maxWidth, availableWidth);
                state.menuMaxWidth = allowedWidth;
                int heightCap = Math.abs(available.height());
                int backInset = showBack ? state.backItemHeight : 0;
                // Example: maxHeight 2000, available height 1000 and back item height 120 give
                // min(2000, 880) = 880.
                int allowedHeight = Math.min(maxHeight, heightCap - backInset);
                state.menuMaxHeight = allowedHeight;
                PopupMessage sizeRule = state.sizeRule;
                TaggedHolder holder = state.ruleRunner;
                // The size rule is applied through applyFirst before the horizontal and vertical
                // rules, and finish runs only after all three have adjusted the shared params.
                holder.applyFirst(sizeRule, locateParams);
                holder.apply(state.horizontalRule, locateParams);
                holder.apply(state.verticalRule, locateParams);
                locateParams.finish();
                RoundFrameLayout menuLayout = popup.menuView;
                ViewGroup contentView = container.content;
                // Any previous content is removed, so the container holds only the menu view.
                if (contentView != null) {
                    container.removeView(contentView);
                }
                container.content = menuLayout;
                menuLayout.setTranslationZ(1.0f);
                // -2 is WRAP_CONTENT in both directions, so the menu sizes to its own measured
                // content.
                container.addView(container.content, new ViewGroup.LayoutParams(-2, -2));
                ViewGroup child = container.content;
                PopupContainer.setViewFocusable(child, true);
                PopupPresenter retPres = container.presenter;
                retPres.show(child);
                PopupPresenter presenterObj = container.presenter;
                // The owner is copied only after show returns.
                presenterObj.owner = container.owner;
                return;
            }
            default: {
                int[] resIds = PopupAdapter.itemStates;
                // Unlike the main mode, odd rows are not filtered; integer division maps rows 2
                // and 3 alike to model index 1.
                int modelIndex = position / 2;
                PopupState state = popup.state;
                boolean withBackItem = state.hasBackItem();
                // Example with a back item: row 0 gives index -1 (the back row), and row 4 gives 2
                // - 1 = 1.
                int index = withBackItem ? (modelIndex - 1) : modelIndex;
                if (index < 0) {
                    PopupContainer container = popup.container;
                    View.OnClickListener backClick = container.backClickListener;
                    if (backClick != null) {
                        backClick.onClick(view);
                        return;
                    }
                    return;
                }
                AdapterView.OnItemClickListener itemClickListener = popup.extraItemClickListener;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, index, id);
                    // The adapter is refreshed only when the extra listener exists, after that
                    // listener has handled the click.
                    PopupAdapter adapter = popup.adapter;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
