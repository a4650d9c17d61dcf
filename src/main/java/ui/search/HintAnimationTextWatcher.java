/*
 * After each edit, checks whether layout.n holds text: if so it stops pending work on the layout
 * and hides and resets its hint parts, otherwise it shows layout.g in layout.f when g is
 * non-empty.
 */
package ui.search;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.coui.appcompat.searchview.COUIHintAnimationLayout;
import com.google.android.material.internal.TextWatcherAdapter;

public final class HintAnimationTextWatcher extends TextWatcherAdapter {

    public final COUIHintAnimationLayout layout;

    public HintAnimationTextWatcher(COUIHintAnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void afterTextChanged(@NonNull Editable s) {

        // Reads layout.n's current text rather than the edited text s.
        if (!TextUtils.isEmpty(layout.n.getText().toString())) {

            layout.removeCallbacks(layout.c);

            layout.d.setVisibility(View.GONE);
            layout.e.setVisibility(View.GONE);

            // layout.i and layout.h are each null-checked and cancelled only while running.
            if (layout.i != null && layout.i.isRunning()) {
                layout.i.cancel();
            }
            if (layout.h != null && layout.h.isRunning()) {
                layout.h.cancel();
            }

            layout.p = false;

        } else if (!TextUtils.isEmpty(layout.g)) {
            layout.f.setText(layout.g);
            layout.f.setVisibility(View.VISIBLE);
            COUIHintAnimationLayout.a(layout).setVisibility(View.GONE);
        }
    }
}
