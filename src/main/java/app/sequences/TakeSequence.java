/*
 * Sequence limited to the first count elements of another. A negative count throws
 * IllegalArgumentException at construction. Each iterator call builds a new Kotlin TakeSequence
 * over the stored sequence and returns its iterator.
 */
package app.sequences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class TakeSequence implements Sequence {
    public final int count;
    public final Sequence sequence;

    public TakeSequence(Sequence sequence, int count) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = sequence;
        this.count = count;
        if (!(count >= 0)) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + count + ".").toString());
        }
    }

    @Override
    public final Iterator iterator() {
        return new kotlin.sequences.TakeSequence(this.sequence, this.count).iterator();
    }
}
