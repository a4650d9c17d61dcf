/*
 * Lazy map over a sequence. It holds the source and a one-argument function, and each iterator
 * call returns a new MappingIterator that applies the function per element.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class TransformingSequence implements Sequence {
    public final Sequence source;
    public final Function1 transformer;

    public TransformingSequence(Sequence sequence, Function1 callback) {
        this.source = sequence;
        this.transformer = callback;
    }

    @Override
    public final Iterator iterator() {
        return new MappingIterator(this);
    }
}
