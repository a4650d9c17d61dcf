/*
 * A single Consumer whose kind chooses both the target's type and the meaning of the accepted
 * value. Kind 0 recolors a COUIAlertDialog's background paint from a Boolean blur flag, and kind 1
 * does the same for a RoundFrameLayout's paint j. Any other kind publishes a WindowFeature into
 * the ResponsiveUIFeature's LiveData b. Both casts follow kind, so a target or value of the wrong
 * type throws ClassCastException.
 */
package ui.dialog;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.coui.appcompat.poplist.RoundFrameLayout;
import com.coui.component.responsiveui.ResponsiveUIFeature;
import com.coui.component.responsiveui.status.WindowFeature;
import com.oplus.wifibackuprestore.R;

import java.util.function.Consumer;

import app.cursor.CloudUtils;
import util.CloudProgressCallback;

public final class WindowBlurConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public WindowBlurConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                COUIAlertDialog alertDialog = (COUIAlertDialog) target;
                // A null Boolean throws NullPointerException when it is unboxed below.
                Boolean blurEnabled = (Boolean) obj;
                final int aboveColor = alertDialog.getContext().getColor(R.color.coui_popup_list_background_color_above_blur);
                final int noBlurColor = alertDialog.getContext().getColor(R.color.coui_popup_list_background_color_no_blur);
                // true picks the above-blur color and false the no-blur color; both are resolved
                // before the choice.
                final int colorId = blurEnabled.booleanValue() ? aboveColor : noBlurColor;
                alertDialog.backgroundPaint.setColor(colorId);
                // The paint is updated even when rootView is still null, which is the case before
                // DialogAttachListener has run, so the new color shows on the next draw.
                if (alertDialog.rootView != null) {
                    alertDialog.rootView.invalidate();
                } else {
                    CloudProgressCallback.warn("COUIAlertDialogBuilder", "mCrossWindowBlurEnabledListener mRootView is null; Need to check whether the application has a layout that covers the coui's");
                }
                CloudProgressCallback.info("COUIAlertDialogBuilder", "WindowBlurEnabled = " + blurEnabled);
                break;
            case 1:
                RoundFrameLayout roundFrameLayout = (RoundFrameLayout) target;
                Boolean roundBlurEnabled = (Boolean) obj;
                int i = RoundFrameLayout.s;
                final int aboveColor2 = roundFrameLayout.getContext().getColor(R.color.coui_popup_list_background_color_above_blur);
                final int noBlurColor2 = roundFrameLayout.getContext().getColor(R.color.coui_popup_list_background_color_no_blur);
                final int colorId2 = roundBlurEnabled.booleanValue() ? aboveColor2 : noBlurColor2;
                roundFrameLayout.j.setColor(colorId2);
                // The layout is invalidated so it redraws with the new paint color.
                roundFrameLayout.invalidate();
                Log.i("RoundFrameLayout", "WindowBlurEnabled = " + roundBlurEnabled);
                break;
            // Every kind other than 0 and 1, for example 2, lands here.
            default:
                ResponsiveUIFeature responsiveUIFeature = (ResponsiveUIFeature) target;
                WindowFeature windowFeature = (WindowFeature) obj;
                ResponsiveUIFeature.Companion companion = ResponsiveUIFeature.Companion;
                CloudUtils.requireNonNullParam(responsiveUIFeature, "this$0");
                CloudUtils.requireNonNullParam(windowFeature, "windowFeature");
                MutableLiveData liveData = responsiveUIFeature.b;
                // setValue only on the main thread, post otherwise
                if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // setValue delivers to observers at once; postValue on other threads queues
                    // the value for the main thread, where a later post can replace an undelivered
                    // one.
                    liveData.setValue(windowFeature);
                    break;
                } else {
                    liveData.postValue(windowFeature);
                    break;
                }
        }
    }
}
