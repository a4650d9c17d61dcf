/*
 * Reacts to the end of a popup menu animation, and the constructor's kind picks the reaction. Kind
 * 0 moves accessibility focus to the first child of the panel container, reached through the
 * controller's host. Any other kind removes or dismisses the panel when the animation finished
 * normally, or clears the panel's animating flag when it was canceled. Each link in the chain is
 * null-checked, and the method returns quietly if one is missing.
 */
package app.popup;

import android.view.View;
import app.wifi.cloud.CloudSyncHelper;
import calradex.dao.CloudStateHelper;

public final class PopupStateListener implements motion.EndListener {
    public final int kind;
    public final MenuAnimController menuHolder;

    public PopupStateListener(MenuAnimController controller, int i) {
        this.kind = i;
        this.menuHolder = controller;
    }

    @Override
    public final void onStateChanged(motion.AutojoinStateCallback autojoinStateCallback, boolean canceled, float resultingValue) {
        int i = this.kind;
        MenuAnimController controller = this.menuHolder;
        switch (i) {
            case 0:
                CloudStateHelper cloudStateHelper = controller.host;
                if (cloudStateHelper != null) {
                    InterceptorMarker interceptorMarker = (InterceptorMarker) cloudStateHelper.extra;
                    WifiBackupServiceConnection wifiBackupServiceConnection = interceptorMarker.connection;
                    if (wifiBackupServiceConnection != null) {
                        // The connection must be a CloudSyncHelper whose target is a
                        // PopupMenuPanel, and only the container's first child receives focus.
                        View childAt = ((PopupMenuPanel) ((CloudSyncHelper) wifiBackupServiceConnection).target).container.getChildAt(0);
                        if (childAt != null) {
                            // 64 = AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS
                            childAt.performAccessibilityAction(64, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Finished normally: a resting value of exactly 0.0 leads to removePanel, and any
                // other value leads to dismissPanel.
                if (!canceled) {
                    if (resultingValue == 0.0F) {
                        CloudStateHelper cloudStateHelper2 = controller.host;
                        if (cloudStateHelper2 != null) {
                            cloudStateHelper2.removePanel();
                            return;
                        }
                        return;
                    }
                    CloudStateHelper cloudStateHelper3 = controller.host;
                    if (cloudStateHelper3 != null) {
                        cloudStateHelper3.dismissPanel();
                        return;
                    }
                    return;
                }
                // Canceled: the panel is not removed, and only its animating flag is set back to
                // false.
                CloudStateHelper cloudStateHelper4 = controller.host;
                if (cloudStateHelper4 != null) {
                    WifiBackupServiceConnection wifiBackupServiceConnection2 = ((InterceptorMarker) cloudStateHelper4.extra).connection;
                    if (wifiBackupServiceConnection2 != null) {
                        PopupMenuPanel.setAnimating((PopupMenuPanel) ((CloudSyncHelper) wifiBackupServiceConnection2).target, false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
