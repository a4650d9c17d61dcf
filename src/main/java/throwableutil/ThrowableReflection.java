/*
 * Finds Throwable's public addSuppressed(Throwable) method by reflection once, at class load, and
 * keeps it in addSuppressedMethod. The field stays null when no such method exists.
 * ThrowableSuppressor invokes it.
 */
package throwableutil;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableReflection {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
        int length = methods.length;

        Method add = null;
        boolean found = false;
        int i = 0;
        while (i < length) {
            Method method = methods[i];
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] params = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(params, "it.parameterTypes");
                // Only the overload taking exactly one Throwable counts, and the loop stops at the
                // first match.
                if (params.length == 1 && Intrinsics.areEqual(params[0], Throwable.class)) {
                    found = true;
                }
            }
            if (found) {
                add = method;
                break;
            }
            i++;
        }
        addSuppressedMethod = add;

        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
