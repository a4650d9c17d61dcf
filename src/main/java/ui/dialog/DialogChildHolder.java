/*
 * Keeps a COUIAlertDialog and a ViewGroup container together as a DialogViewCallback, adding no
 * behaviour beyond holding both references.
 */
package ui.dialog;

import android.view.ViewGroup;

import callback.DialogViewCallback;

public final class DialogChildHolder implements DialogViewCallback {
    public final COUIAlertDialog dialog;
    public final ViewGroup container;

    public DialogChildHolder(COUIAlertDialog alertDialog, ViewGroup viewGroup) {
        this.dialog = alertDialog;
        this.container = viewGroup;
    }
}
