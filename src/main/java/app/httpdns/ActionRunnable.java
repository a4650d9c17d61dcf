package app.httpdns;

import app.cursor.CloudUtils;
import app.function.Action0;

public final class ActionRunnable implements Runnable {

    public final int mode;

    public final Action0 action;

    public ActionRunnable(Action0 action, int mode) {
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
                CloudUtils.requireNonNullState(result, "invoke(...)");
                break;
        }

    }
}
