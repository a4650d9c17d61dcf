/*
 * Chooses one ReflectionFactory at class load and creates class references on demand.
 */
package reflection;

import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactory;
        try {
            // Loading the full implementation by name means it is used only when present on the
            // classpath.
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
            reflectionFactory = null;
        }
        // Any caught failure leaves null here, which selects the basic factory.
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        factory = reflectionFactory;
    }

    /**
     * Builds a new ClassReference on every call, with no caching.
     */
    public static kotlin.jvm.internal.ClassReference getOrCreateKotlinClass(Class cls) {
        return new kotlin.jvm.internal.ClassReference(cls);
    }
}
