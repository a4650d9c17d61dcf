/*
 * Binds a view model class to the factory callback that InitializerFactory invokes when that class
 * is requested.
 */
package viewmodel;

import androidx.lifecycle.r0_2;

import app.function.Callback;

public final class Initializer {
    public final Class viewModelClass;
    public final Callback factory;

    public Initializer(Class viewModelClass) {
        // Every initializer uses the shared default factory.
        r0_2 initializer = r0_2.b;
        this.viewModelClass = viewModelClass;
        this.factory = initializer;
    }
}
