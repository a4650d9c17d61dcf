/*
 * Packs a target, an argument object and two ints into a Runnable whose kind code picks, at run
 * time, which call receives them. Kind 0 forwards an item click to the popup menu held by a click
 * listener's binding. Kind 1 passes a string to one scheduler helper, and any other kind passes a
 * cloud data type to another.
 */
package app.popup;

import android.view.View;

import com.heytap.aldator.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.aldator.libsync.service.CloudDataType;

import click.ClickListener;
import app.common.CoreUtils;

public final class DispatchTask implements Runnable {

    public final Object target;
    public final Object argument;
    public final int kind;
    public final int intArg1;
    public final int intArg2;

    /**
     * Kind is the last parameter even though it is stored first, so callers must pass it after
     * both ints.
     */
    public DispatchTask(Object target, Object argument, int intArg1, int intArg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }

    @Override
    public final void run() {
        int type = kind;
        int arg2 = intArg2;
        int arg1 = intArg1;
        Object arg = argument;
        Object task = target;
        switch (type) {
            case 0: {
                ClickListener listener = (ClickListener) task;
                View view = (View) arg;
                PopupBinding binding = (PopupBinding) listener.binding;
                // A disabled binding makes the click a no-op, and nothing is forwarded.
                if (binding.enabled) {
                    PopupMenu popupMenu = (PopupMenu) binding.menu;
                    popupMenu.notifyItemClick(view, arg1, arg2);
                    CoreUtils.throwIfNonNull(binding.text);
                    return;
                }
                return;
            }
            case 1: {
                CalraDexScheduler.j((CalraDexScheduler) task, (String) arg, arg1, arg2);
                return;
            }
            default: {
                CalraDexScheduler.k((CalraDexScheduler) task, (CloudDataType) arg, arg1, arg2);
                return;
            }
        }
    }
}
