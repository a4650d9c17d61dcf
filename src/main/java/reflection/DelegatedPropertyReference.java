/*
 * Property reference whose owner class comes from the listener and whose receiver is the shared
 * serializable singleton.
 */
package reflection;

import common.util.CircularReferenceException;

import app.events.CompositeEventSink;
import app.events.EventCallable;
import app.events.EventProperty;

public final class DelegatedPropertyReference extends AdaptedCallableReference implements CompositeEventSink {
    public DelegatedPropertyReference(CallEventListener callEventListener, String str, String str2) {
        super(SerializableObject.instance, callEventListener.getJClass(), str, str2, 0);
    }

    @Override
    public final EventCallable computeReflected() {
        return this;
    }

    /**
     * Follows the chain of reflected references and throws CircularReferenceException when one
     * reflects to itself; since computeReflected returns this, that happens unless the public
     * reflected field was first set to another reference.
     */
    public final void resolveLoop() {
        EventCallable reflected = getReflected();
        if (reflected == this) {
            throw new CircularReferenceException();
        }
        ((DelegatedPropertyReference) ((CompositeEventSink) ((EventProperty) reflected))).resolveLoop();
    }

    @Override
    public final Object invoke(Object obj) {
        resolveLoop();
        throw null;
    }
}
