/*
 * Wraps a caught Throwable so it can be passed around as a plain Object result and told apart from
 * a success value by an instanceof check, as ResultUtils.exceptionOrNull and RemoteTrackCommonDao
 * do. Equality, hash and text all come from the wrapped exception.
 */
package common.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class FailureResult implements Serializable {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof FailureResult) {
            Throwable otherException = ((FailureResult) other).exception;
            // Throwable does not override equals, so two failures match only when they wrap the
            // very same exception instance.
            if (Intrinsics.areEqual(this.exception, otherException)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
