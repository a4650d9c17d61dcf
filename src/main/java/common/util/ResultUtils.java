/*
 * Extracts the Throwable from a FailureResult and returns null for any other value, null included.
 */
package common.util;

import java.io.Serializable;

public abstract class ResultUtils implements Serializable {

    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof FailureResult ? ((FailureResult) value).exception : null;
    }
}
