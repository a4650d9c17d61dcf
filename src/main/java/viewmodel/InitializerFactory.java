/*
 * Creates view models by class from a fixed array of Initializer entries, calling each matching
 * entry's factory with the creation extras. A result that is not an x0_2, or a class with no
 * entry, ends in an IllegalArgumentException.
 */
package viewmodel;

import androidx.lifecycle.x0_2;
import androidx.lifecycle.z0_2;

import app.cursor.CloudUtils;

public final class InitializerFactory implements z0_2 {
    public final Initializer[] initializers;

    public InitializerFactory(Initializer... initializer) {
        CloudUtils.requireNonNullParam(
                initializer,
                "initializers"
        );
        initializers = initializer;
    }

    @Override
    public final x0_2 c(Class class_, MutableCreationExtras extras) {
        x0_2 result = null;

        // The last initializer registered for the class wins.
        for (Initializer initializer : initializers) {
            if (CloudUtils.equalsNullable(initializer.viewModelClass, class_)) {
                Object obj = initializer.factory.invoke(extras);
                // Every match overwrites the result, so a later factory returning something other
                // than an x0_2 clears an earlier valid result.
                result = obj instanceof x0_2 ? (x0_2) obj : null;
            }
        }

        if (result == null) {
            // An unmatched class and a non-x0_2 result both end here with the same message.
            throw new IllegalArgumentException("No initializer set for given class " + class_.getName());
        }

        return result;
    }
}
