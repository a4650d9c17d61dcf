/*
 * Supplies a fixed add-task failure text on each get(), embedding the string form of the context
 * held since construction.
 */
package aldator.logging;

import android.content.Context;

import message.MessageProvider;

public final class AddTaskFailedMessage implements MessageProvider {
    public final Context context;

    public AddTaskFailedMessage(Context context) {
        this.context = context;
    }

    @Override
    public final String get() {
        return "add Task failed: bean or context is null. context=" + this.context;
    }
}
