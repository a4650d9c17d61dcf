/*
 * Ties a COUIAlertDialog's setup and teardown to its view's window attachment. On attach it
 * registers the dialog's component callbacks, looks up the root view in the dialog window and
 * forwards the view to the dialog. On detach it unregisters those callbacks when they are set, and
 * removes the cross-window blur listener if blur was enabled.
 */
package ui.dialog;

import android.view.View;

import com.oplus.wifibackuprestore.R;

public final class DialogAttachListener implements View.OnAttachStateChangeListener {
    public final COUIAlertDialog dialog;

    public DialogAttachListener(COUIAlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        COUIAlertDialog alertDialog = this.dialog;
        alertDialog.getContext().registerComponentCallbacks(alertDialog.componentCallbacks);
        // rootView stays null until this runs; the kind 0 branch of WindowBlurConsumer checks for
        // that null and only logs a warning instead of redrawing.
        alertDialog.rootView = alertDialog.dialog.getWindow().findViewById(R.id.rootView);
        alertDialog.onViewAttached(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        COUIAlertDialog alertDialog = this.dialog;
        if (alertDialog.componentCallbacks != null) {
            alertDialog.getContext().unregisterComponentCallbacks(alertDialog.componentCallbacks);
        }
        if (alertDialog.crossWindowBlurEnabled) {
            alertDialog.dialog.getWindow().getWindowManager().removeCrossWindowBlurEnabledListener(alertDialog.crossWindowBlurListener);
        }
    }
}
