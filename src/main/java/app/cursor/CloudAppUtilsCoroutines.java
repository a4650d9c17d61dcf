package app.cursor;

import job.BoolValue;

import kotlinx.coroutines.internal.Symbol;

/**
 * The constants of CloudAppUtils (an R8-merged helper bag) that copy kotlinx.coroutines' job states. Only the
 * coroutine copies of CloudUtils.kt read them; kept here, out of the build, with those copies.
 */
public abstract class CloudAppUtilsCoroutines {

    public static final Symbol COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");
    public static final Symbol COMPLETING_WAITING_CHILDREN = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Symbol COMPLETING_RETRY = new Symbol("COMPLETING_RETRY");
    public static final Symbol TOO_LATE_TO_CANCEL = new Symbol("TOO_LATE_TO_CANCEL");
    public static final BoolValue booleanTrue = new BoolValue(true);
    public static final BoolValue booleanFalse = new BoolValue(false);
    public static final Symbol SEALED = new Symbol("SEALED");
}
