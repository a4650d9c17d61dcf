/*
 * Discovers startup initializer classes listed in manifest metadata and creates each one once,
 * dependencies first. One process-wide instance keeps the set of discovered classes and a cache of
 * created results. discoverInitializers fills the set and then calls initializeComponent for each
 * class. That method walks dependencies depth first, stores each result in createdInstances and
 * uses the caller's in-progress set to catch cycles. Every initializer receives the application
 * context.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import com.oplus.wifibackuprestore.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;


public final class AppInitializer {
    public static final Object lock = new Object();
    /**
     * Volatile so that a thread reading a non-null value outside the lock sees a fully constructed
     * object.
     */
    public static volatile AppInitializer instance;

    public final HashSet discoveredClasses;

    public final HashMap createdInstances;

    public final Context context;

    public AppInitializer(@NonNull Context context) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to a shorter-lived context.
        this.context = context.getApplicationContext();
        discoveredClasses = new HashSet<>();
        createdInstances = new HashMap<>();
    }

    @NonNull
    @SuppressWarnings("unused")
    public static AppInitializer getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (lock) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(@Nullable Bundle metadata) {
        String startup = context.getString(R.string.androidx_startup);
        if (metadata == null)
            return;

        try {
            HashSet initializerStackTrack = new HashSet<>();
            for (String key : metadata.keySet()) {
                String value = metadata.getString(key, null);
                // Only keys whose value equals the startup marker string are treated as class
                // names; other metadata entries are left alone.
                if (startup.equals(value)) {
                    Class<?> clazz = Class.forName(key);
                    // Classes not implementing Initializer are ignored; a class that cannot be
                    // found aborts discovery and is rethrown as StartupException.
                    if (Initializer.class.isAssignableFrom(clazz)) {
                        Class<? extends Initializer> component = (Class<? extends Initializer>) clazz;
                        discoveredClasses.add(component);
                    }
                }
            }

            // Every discovered class starts with the same in-progress set, which is empty again
            // after a successful chain because each finished component removes itself.
            for (Class item : (HashSet<Class>) discoveredClasses) {
                initializeComponent(item, initializerStackTrack);
            }

        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }

    }

    @NonNull
    public final Object initializeComponent(@NonNull Class component, @NonNull HashSet initializing) {
        if (androidx.tracing.Trace.isEnabled()) {
            Trace.beginSection(component.getSimpleName());
        }

        Object result;
        try {
            // A component already in progress means a cycle, e.g. A needs B and B needs A. Thrown
            // from a nested call, it reaches each caller wrapped as StartupException.
            if (initializing.contains(component)) {
                String message =
                        String.format(
                                "Cannot initialize %s. Cycle detected.",
                                component.getName()
                        );
                throw new IllegalStateException(message);
            }

            // A cached result is returned as is, so a component whose create succeeded is never
            // built again.
            if (!createdInstances.containsKey(component)) {
                initializing.add(component);
                try {
                    Initializer initializer =
                            (Initializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class clazz : (List<Class>) dependencies) {
                            // Dependencies are created before this component's create call. For A
                            // depending on B, A enters the in-progress set, B is built and cached,
                            // then A.create runs.
                            if (!createdInstances.containsKey(clazz)) {
                                initializeComponent(clazz, initializing);
                            }
                        }
                    }

                    result = initializer.create(context);

                    // Removed only after success; when construction or create fails, the component
                    // stays in the set.
                    initializing.remove(component);
                    createdInstances.put(component, result);
                } catch (Throwable throwable) {
                    // Reflective construction errors and failures inside create are wrapped as
                    // StartupException.
                    throw new StartupException(throwable);
                }
            } else {
                result = createdInstances.get(component);
            }
        } finally {
            Trace.endSection();
        }


        return result;
    }
}
