/*
 * Stores the first argument of a two-argument callback into a shared long reference and returns
 * Unit, so a caller can read the value from that reference once the callback has run.
 */
package track.upload;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.LongRef;

// Callback that stores the first (long) argument into the shared reference
public final class SetLongAction extends Lambda implements Function2 {
    /**
     * Picks a branch in invoke, but every value, 0 or any other, leads to the same store into
     * target.
     */
    public final int kind;
    public final LongRef target;

    public SetLongAction(LongRef longRef, int kind) {
        // Declares an arity of two, matching the two-argument invoke.
        super(2);
        this.kind = kind;
        target = longRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        LongRef langRef = target;
        int kind = this.kind;
        switch (kind) {
            case 0: {
                    // The first argument must be a Number or the cast throws; the second argument
                    // is also cast and converted, but its value is discarded.
                    long aLong = ((Number) obj).longValue();
                    ((Number) obj2).intValue();
                    switch (kind) {
                        case 0:
                            langRef.element = aLong;
                            break;
                        default:
                            langRef.element = aLong;
                            break;
                    }

                    break;
                }
            default:
                {
                    long aLong = ((Number) obj).longValue();
                    ((Number) obj2).intValue();
                    switch (kind) {
                        case 0:
                            langRef.element = aLong;
                            break;
                        default:
                            langRef.element = aLong;
                            break;
                    }

                    break;
                }
        }
        // Returns Unit for every kind, so the result carries nothing and only the side effect on
        // target matters.
        return unit;
    }
}
