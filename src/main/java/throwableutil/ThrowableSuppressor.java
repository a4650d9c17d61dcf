/*
 * Attaches a suppressed throwable to another through the reflective method cached by
 * ThrowableReflection, doing nothing when that method is null, and hands out a
 * FallbackThreadLocalRandom.
 */
package throwableutil;

import java.lang.reflect.Method;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor {
    public void addSuppressed(Throwable mainThrowable, Throwable suppressed) {
        try {
            Intrinsics.checkNotNullParameter(mainThrowable, "cause");
            Intrinsics.checkNotNullParameter(suppressed, "exception");
            Method method = ThrowableReflection.addSuppressedMethod;
            if (method != null) {
                method.invoke(mainThrowable, suppressed);
            }
        } catch (Throwable t) {
            // Failures from the null checks or from the reflective call are rethrown unchanged
            // without a throws clause.
            throw sneakyThrow2(t);
        }
    }

    public Random createReporter() {
        return new FallbackThreadLocalRandom();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow2(Throwable e) throws T {
        throw (T) e;
    }
}
