package app.sequences;

import java.util.Iterator;

import markers.MappedMarker;
import text.TextSequence;

/**
 * Lets a sequence be used where an Iterable is expected; each iterator() call is delegated to the
 * sequence.
 */
public final class SequenceIterable implements Iterable, MappedMarker {
    public final Sequence sequence;

    public SequenceIterable(TextSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return this.sequence.iterator();
    }
}
