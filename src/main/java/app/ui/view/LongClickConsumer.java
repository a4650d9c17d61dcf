/*
 * Consumes every long click: returning true reports it handled, so no default long-press action
 * follows.
 */
package app.ui.view;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
