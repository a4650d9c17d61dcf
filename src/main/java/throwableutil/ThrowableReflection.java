package throwableutil;

import java.lang.reflect.Method;

import app.cursor.CloudUtils;

public abstract class ThrowableReflection {
    public static final Method addSuppressedMethod;

    static {
        // Finds the public addSuppressed(Throwable) by reflection. The first match with that exact
        // signature wins. The field stays null on runtimes that lack the method.
        Method[] methods = Throwable.class.getMethods();
        CloudUtils.checkExpressionValueIsNotNull(methods, "throwableMethods");
        int length = methods.length;

        Method add = null;
        boolean found = false;
        int i = 0;
        while (i < length) {
            Method method = methods[i];
            if (CloudUtils.equalsNullable(method.getName(), "addSuppressed")) {
                Class[] params = method.getParameterTypes();
                CloudUtils.checkExpressionValueIsNotNull(params, "it.parameterTypes");
                if (params.length == 1 && CloudUtils.equalsNullable(params[0], Throwable.class)) {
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
            if (CloudUtils.equalsNullable(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
