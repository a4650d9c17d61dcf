package app.popup;

import android.view.View;
import android.view.ViewGroup;

import calradex.dao.CloudStateHelper;

public abstract class PopupPresenter {

    public View anchorView;

    public View contentView;

    public LocateParams locateParams;

    /**
     * Starts null; the submenu click handler copies the container's owner here after showing the
     * submenu.
     */
    public CloudStateHelper owner = null;

    public abstract void attachTo(ViewGroup container);

    public abstract void show(ViewGroup container);

    public abstract void update();

    public abstract void dismiss();

    public abstract void setFocusable(boolean focusable);

    public abstract void release();

}
