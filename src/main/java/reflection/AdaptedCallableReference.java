/*
 * Callable reference whose identity is its owner, name, signature and receiver, shared by equals
 * and hashCode, while toString prefers the reflected callable's text.
 */
package reflection;

import app.common.CoreUtils;

import app.cursor.CloudUtils;

import app.events.EventCallable;
import app.events.EventProperty;

public abstract class AdaptedCallableReference extends CallableReferenceBase implements EventProperty {
    public AdaptedCallableReference(Object obj, Class cls, String str, String str2, int i) {
        // Only bit 0 of the int counts: 1 or 3 make the owner top-level, 0 or 2 do not.
        super(obj, cls, str, str2, (i & 1) == 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AdaptedCallableReference) {
            AdaptedCallableReference generifyContext = (AdaptedCallableReference) obj;
            if (!(getOwner().equals(generifyContext.getOwner())
                    && this.name.equals(generifyContext.name)
                    && this.signature.equals(generifyContext.signature)
                    && CloudUtils.equalsNullable(this.receiver, generifyContext.receiver))) {
                return false;
            }
            return true;
        } else if (obj instanceof EventProperty) {
            // A different property type is compared against the reflected callable rather than
            // against this reference.
            return obj.equals(getReflected());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The receiver is left out of the hash, and equal references still hash alike because
        // equality requires equal owner, name and signature.
        return this.signature.hashCode()
                + CoreUtils.hashMix(this.name, getOwner().hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        EventCallable reflected = getReflected();
        // When computeReflected returns this, the fixed fallback text is used instead.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + this.name + " (Kotlin reflection is not available)";
    }
}
