/*
 * Stores service instances in a concurrent map, keyed by the class name of the type they are
 * registered under.
 */
package app.network;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
    public final ConcurrentHashMap services = new ConcurrentHashMap();

    public final void register(Class type, Object instance) {
        if (!type.isInstance(instance)) {
            throw new IllegalArgumentException("make sure you have correct service, current " + instance + " is not instance of " + type);
        }
        // Registering the same type again replaces the earlier instance.
        String key = type.getName();
        services.put(key, instance);
    }
}
