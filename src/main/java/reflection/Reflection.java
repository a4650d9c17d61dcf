package reflection;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactory;
        try {
            // Uses the full Kotlin reflection factory when that class is present and castable;
            // otherwise the basic factory is used.
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
            reflectionFactory = null;
        }
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        factory = reflectionFactory;
    }

    /**
     * Builds a new CallEventListener on every call, with no caching.
     */
    public static CallEventListener getOrCreateKotlinClass(Class cls) {
        return new CallEventListener(cls);
    }
}
