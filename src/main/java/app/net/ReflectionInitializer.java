/*
 * Loading this class creates its Kotlin class object and touches the Reflection factory.
 */
package app.net;

import reflection.Reflection;

public final class ReflectionInitializer {
    static {
        Reflection.getOrCreateKotlinClass(ReflectionInitializer.class);
        Reflection.factory.getClass();
    }
}
