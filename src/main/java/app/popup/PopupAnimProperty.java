/*
 * Adapts the popup animation controllers to the dynamic-animation framework, so one property class
 * can read and write several animated fields. The mode fixed at construction drives getValue and
 * setValue: modes 0–2 go to the main-menu helpers, 3–5 to the submenu helpers, and anything else
 * to a generic animated value. Progress modes hand the value to the controller's setProgress.
 * Scale and alpha modes store the raw value on the controller and also apply it to the root view
 * after dividing by 10000.
 */
package app.popup;

import android.util.Log;
import android.view.View;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

/**
 * Modes 0-2 drive the main menu, 3-5 the submenu, any other mode an {@code anim.AnimatedValue}.
 */
public final class PopupAnimProperty extends FloatPropertyCompat<Object> {
    /**
     * Selects which field is animated and never changes, so each animated field needs its own
     * instance.
     */
    public final int mode;

    public PopupAnimProperty(String name, int i) {
        super(name);
        this.mode = i;
    }

    /**
     * Any mode other than 0 or 1 falls through to alpha, so getValue must route only the main-menu
     * range here.
     */
    public final float getMenuProperty(MenuAnimController controller) {
        switch (this.mode) {
            case 0:
                return controller.progress;
            case 1:
                return controller.scale;
            default:
                return controller.alpha;
        }
    }

    public final float getSubMenuProperty(SubMenuAnimController controller) {
        switch (this.mode) {
            case 3:
                return controller.progress;
            case 4:
                return controller.scale;
            default:
                return controller.alpha;
        }
    }

    /**
     * Values use a 0–10000 scale: 5000 becomes 0.5 on the view. The raw value is stored on the
     * controller before the view check, so getMenuProperty stays consistent even when there is no
     * root view and the frame is only logged.
     */
    public final void setMenuProperty(MenuAnimController controller, float value) {
        switch (this.mode) {
            case 0:
                controller.setProgress(value);
                return;
            case 1: {
                controller.scale = value;
                float fraction = value / 10000.0f;
                View view = controller.rootView;
                if (view != null) {
                    // 0 is View.VISIBLE, so any scale frame forces a hidden menu to show before it
                    // is resized.
                    if (view.getVisibility() != 0) {
                        controller.rootView.setVisibility(0);
                    }
                    View rootView = controller.rootView;
                    // Linear mapping: 10000 gives full size 1.0, and 0 shrinks the view to
                    // nothing.
                    float scale = 0.0f + (fraction * 1.0f);
                    rootView.setScaleX(scale);
                    controller.rootView.setScaleY(scale);
                    return;
                }
                Log.w("PopupMenuAnimCtrl-D", "No main menu root view! Skip animation update");
                return;
            }
            default: {
                controller.alpha = value;
                float fraction = value / 10000.0f;
                View view = controller.rootView;
                if (view != null) {
                    view.setAlpha(0.0f + (fraction * 1.0f));
                    return;
                } else {
                    Log.w("PopupMenuAnimCtrl-D", "No main menu root view! Skip animation update");
                    return;
                }
            }
        }
    }

    /**
     * Mirrors setMenuProperty for the submenu, but here the alpha branch forces View.VISIBLE
     * rather than the scale branch.
     */
    public final void setSubMenuProperty(SubMenuAnimController controller, float value) {
        switch (this.mode) {
            case 3:
                controller.setProgress(value);
                return;
            case 4: {
                controller.scale = value;
                float fraction = value / 10000.0f;
                View view = controller.rootView;
                if (view != null) {
                    float scale = 0.0f + (fraction * 1.0f);
                    view.setScaleX(scale);
                    controller.rootView.setScaleY(scale);
                    return;
                }
                Log.w("PopupMenuAnimCtrl-S", "No main menu root view! Skip animation update");
                return;
            }
            default: {
                controller.alpha = value;
                float fraction = value / 10000.0f;
                View view = controller.rootView;
                if (view != null) {
                    if (view.getVisibility() != 0) {
                        controller.rootView.setVisibility(0);
                    }
                    controller.rootView.setAlpha(0.0f + (fraction * 1.0f));
                    return;
                }
                Log.w("PopupMenuAnimCtrl-S", "No main menu root view! Skip animation update");
                return;
            }
        }
    }

    /**
     * Casts obj to the type implied by mode, so an object of another type throws
     * ClassCastException.
     */
    @Override
    public final float getValue(Object obj) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return getMenuProperty((MenuAnimController) obj);
            case 3:
            case 4:
            case 5:
                return getSubMenuProperty((SubMenuAnimController) obj);
            default:
                return ((anim.AnimatedValue) obj).value;
        }
    }

    /**
     * The default branch passes the value on as is, without the 10000 scaling.
     */
    @Override
    public final void setValue(Object obj, float value) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                setMenuProperty((MenuAnimController) obj, value);
                break;
            case 3:
            case 4:
            case 5:
                setSubMenuProperty((SubMenuAnimController) obj, value);
                break;
            default:
                ((anim.AnimatedValue) obj).setValue(value);
                break;

        }
    }
}
