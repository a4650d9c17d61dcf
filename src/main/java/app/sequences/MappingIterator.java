/*
 * Iterator handed out by TransformingSequence. It walks the source sequence's iterator and applies
 * the transformer lazily, one element per next call. Removal always throws.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final TransformingSequence mapper;
    public final Iterator iterator;

    public MappingIterator(TransformingSequence sequence) {
        this.mapper = sequence;
        // The source iterator is taken once, at construction, so each MappingIterator makes a
        // single pass over its own iterator.
        this.iterator = sequence.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.mapper.transformer.invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
