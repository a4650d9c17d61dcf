package app.common;

import app.cursor.CloudUtils;
import app.layout.LayoutHolder;

/**
 * Members of CoreUtils (an R8-merged helper bag) that nothing calls and that need types not built: a copy
 * of a kotlin Intrinsics null check (through the coroutine copies of CloudUtils.kt) and a cast check on a
 * UI-library layout holder. Kept here, out of the build; they go back into CoreUtils with those areas.
 */
public abstract class CoreUtilsMerged {

    public static void requireNonNull(int i10, String message) {
        if (i10 == 0) {
            NullPointerException exception = new NullPointerException(concat(message, " must not be null"));
            CloudUtils.trimStackTrace(CloudUtils.class.getName(), exception);
            throw exception;
        }
    }

    public static void throwIfNonNullTyped(LayoutHolder holder) {
        if (holder != null) {
            throw new ClassCastException();
        }
    }
}
