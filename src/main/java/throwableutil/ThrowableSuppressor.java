package throwableutil;

import java.lang.reflect.Method;

import report.DefaultReporter;
import report.Reporter;

import app.cursor.CloudUtils;

public class ThrowableSuppressor {
    /**
     * If addSuppressed isn't available, the suppressed throwable is silently dropped. Reflection
     * failures are rethrown unchecked, without wrapping.
     */
    public void addSuppressed(Throwable mainThrowable, Throwable suppressed) {
        try {
            CloudUtils.requireNonNullParam(mainThrowable, "cause");
            CloudUtils.requireNonNullParam(suppressed, "exception");
            Method method = ThrowableReflection.addSuppressedMethod;
            if (method != null) {
                method.invoke(mainThrowable, suppressed);
            }
        } catch (Throwable t) {
            throw sneakyThrow2(t);
        }
    }

    /**
     * Returns a new reporter on every call.
     */
    public Reporter createReporter() {
        return new DefaultReporter();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow2(Throwable e) throws T {
        throw (T) e;
    }
}
