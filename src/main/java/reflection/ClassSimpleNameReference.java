/*
 * Reference bound to a receiver, whose invocation returns the simple name of the receiver's class.
 */
package reflection;

import app.color.ColorMath;

import app.events.EventCallable;

import app.function.Action0;

public abstract class ClassSimpleNameReference extends AdaptedCallableReference implements Action0 {
    public ClassSimpleNameReference(Object obj) {
        // Flag 1 sets the top-level bit, so getOwner wraps ColorMath in this package's
        // ClassReference.
        super(obj, ColorMath.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final EventCallable computeReflected() {
        return this;
    }

    @Override
    public final Object invoke() {
        return ((kotlinx.coroutines.internal.f) this).receiver.getClass().getSimpleName();
    }
}
