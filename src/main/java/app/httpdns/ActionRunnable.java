/*
 * Runnable that calls a Kotlin Function0 each time it runs and throws the result away. Mode 0
 * accepts any result; any other mode rejects a null result by throwing.
 */
package app.httpdns;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

    public final int mode;

    public final Function0 action;

    public ActionRunnable(Function0 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void run() {
        Object result;
        switch (mode) {
            case 0:
                result = action.invoke();
                break;
            default:
                result = action.invoke();
                // Throws when the action returned null, although the value is never used after
                // this check.
                Intrinsics.checkNotNullExpressionValue(result, "invoke(...)");
                break;
        }

    }
}
