/*
 * Base for callable references: it stores the receiver, owner class, name, signature and top-level
 * flag, lazily caches the reflected callable, and builds an owner view from the class.
 */
package reflection;

import java.io.Serializable;

import app.events.EventCallable;

public abstract class CallableReferenceBase implements EventCallable, Serializable {
    public final String name;
    public final Class owner;
    /**
     * Transient, so a deserialized reference recomputes it on the next getReflected call.
     */
    public transient EventCallable reflected;
    public final Object receiver;
    public final String signature;
    public final boolean isTopLevel;

    public CallableReferenceBase(Object obj, Class cls, String str, String str2, boolean z) {
        this.receiver = obj;
        this.owner = cls;
        this.name = str;
        this.signature = str2;
        this.isTopLevel = z;
    }

    public final EventCallable getReflected() {
        EventCallable reflected = this.reflected;
        // No locking here: concurrent first calls may each run computeReflected, and the last
        // write wins.
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        return reflected;
    }

    public final DeclarationContainer getOwner() {
        Class cls = this.owner;
        if (cls == null) {
            return null;
        }
        // Top-level owners get this package's ClassReference, and others come from
        // Reflection.getOrCreateKotlinClass.
        if (this.isTopLevel) {
            return new ClassReference(cls);
        } else {
            return Reflection.getOrCreateKotlinClass(cls);
        }
    }

    public abstract EventCallable computeReflected();
}
