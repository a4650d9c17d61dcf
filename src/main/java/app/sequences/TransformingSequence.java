package app.sequences;

import java.util.Iterator;

import functions.Callback;
import mappers.ItemMapper;
import text.TextSequence;

public final class TransformingSequence implements Sequence {
    public final Sequence source;
    public final Callback transformer;

    public TransformingSequence(TextSequence sequence, ItemMapper callback) {
        this.source = sequence;
        this.transformer = callback;
    }

    /**
     * Each call opens a fresh source iterator, so the mapping runs again on every pass.
     */
    @Override
    public final Iterator iterator() {
        return new MappingIterator(this);
    }
}
