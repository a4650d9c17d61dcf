/*
 * Builds view outlines for four layouts, with `kind` choosing which one and the type `target` must
 * have. Kind 0 copies a card item's path, and kind 1 gives a dialog a plain or smooth rounded
 * rectangle. Kind 2 rounds a popup with a radius taken from the theme, and any other kind rounds a
 * `RoundFrameLayout` rectangle, optionally smoothed. Smooth corners go through `OplusOutline` in
 * place of the standard `setRoundRect`.
 */
package app.outline;

import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.dialog.widget.COUIAlertDialogClipCornerLinearLayout;
import com.coui.appcompat.poplist.RoundFrameLayout;
import com.oplus.graphics.OplusOutline;
import com.oplus.wifibackuprestore.R;

import app.support.AldaTorUtils;

import app.popup.PopupContentWindow;

import app.debug.DebugLog;

public final class ClipOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object target;

    public ClipOutlineProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        boolean flag;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                outline.setPath(((COUICardListSelectedItemLayout) target).k);
                ((COUICardListSelectedItemLayout) target).r = true;
                break;
            case 1:
                COUIAlertDialogClipCornerLinearLayout dialogLayout = (COUIAlertDialogClipCornerLinearLayout) target;
                flag = dialogLayout.b;
                int radius = dialogLayout.a;
                // Smooth corners need `d` set and this value false. For example, `b` true with `c`
                // false gives a plain rounded rectangle even when `d` is set.
                boolean notUseRoundCornerWhenBlur = flag && !dialogLayout.c;
                if (dialogLayout.d && !notUseRoundCornerWhenBlur) {
                    // If the dimension is missing or not a float, the failure is logged and the
                    // weight stays at zero instead of being thrown.
                    float weight = 0.0f;
                    TypedValue typedValue = new TypedValue();
                    try {
                        dialogLayout.getContext().getResources().getValue(R.dimen.coui_round_corner_xl_weight, typedValue, true);
                        weight = typedValue.getFloat();
                    } catch (NumberFormatException | Resources.NotFoundException e) {
                        Log.e("COUIContextUtil", "getFloat: failed error=" + e);
                    }
                    // The dialog's measured size is used here, not the size of the `view`
                    // argument.
                    new OplusOutline(outline).setSmoothRoundRect(0, 0, dialogLayout.getMeasuredWidth(), dialogLayout.getMeasuredHeight(), radius, weight);
                } else {
                    outline.setRoundRect(0, 0, dialogLayout.getMeasuredWidth(), dialogLayout.getMeasuredHeight(), radius);
                }
                DebugLog.log("COUIAlertDialogClipCorner", "getOutline: notUseRoundCornerWhenBlur" + notUseRoundCornerWhenBlur + " mBlurBackgroundWindow=" + dialogLayout.b + " mIsSupportRoundCornerWhenBlur=" + dialogLayout.c + " mIsSupportSmoothRoundCorner=" + dialogLayout.d + " mRadius=" + radius);
                break;
            case 2:
                PopupContentWindow popup = (PopupContentWindow) target;
                // The view's current size is used, with the corner radius resolved from a theme
                // attribute against the popup content's context.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AldaTorUtils.getThemeDimensionPixelSize(popup.getContentView().getContext(), R.attr.couiRoundCornerM));
                break;
            default:
                RoundFrameLayout roundFrameLayout = (RoundFrameLayout) target;
                // A non-empty `b` takes priority and also sets the outline alpha from `f`.
                // Otherwise `d` is used, truncated by the int casts, so a left edge of 10.7
                // becomes 10.
                flag = roundFrameLayout.b.isEmpty();
                // The layout's rectangle `a` is reused and overwritten on every call.
                Rect rect = roundFrameLayout.a;
                if (!flag) {
                    outline.setAlpha(roundFrameLayout.f);
                    rect.set(roundFrameLayout.b);
                } else {
                    RectF rectF = roundFrameLayout.d;
                    rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                }
                if (roundFrameLayout.o) {
                    float smoothRadius = roundFrameLayout.n;
                    // Smooth corners need `o` set, a nonzero `n`, and either `i` false or `p`
                    // true. Returning here skips the plain round rectangle below.
                    if (smoothRadius != 0.0f && (!roundFrameLayout.i || roundFrameLayout.p)) {
                        new OplusOutline(outline).setSmoothRoundRect(rect, roundFrameLayout.e, smoothRadius);
                        return;
                    }
                }
                outline.setRoundRect(rect, roundFrameLayout.e);
                break;
        }
    }
}
