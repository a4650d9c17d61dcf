/*
 * Wraps a BufferedReader as an iterator of strings, holding at most one line read ahead in
 * nextLine.
 */
package app.io;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Read-only, single-pass iterator over the lines of a BufferedReader.
 */
public final class LineIterator implements Iterator, KMappedMarker {
    public String nextLine;
    public boolean done;
    public final BufferedReader reader;

    public LineIterator(BufferedReader reader2) {
        this.reader = reader2;
    }

    @Override
    public final boolean hasNext() {
        try {
            // Reads one line ahead; marks the iterator done at the end of the stream.
            if (this.nextLine == null && !this.done && (this.nextLine = this.reader.readLine()) == null) {
                // Once done is set, hasNext never touches the reader again, even if more data
                // arrives later.
                this.done = true;
            }
            return this.nextLine != null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object next() {
        // next relies on hasNext to fetch the line, then clears nextLine so the following hasNext
        // reads a fresh one; calling next after the end throws NoSuchElementException.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String str = this.nextLine;
        this.nextLine = null;
        Intrinsics.checkNotNull(str);
        return str;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Rethrows an IOException from readLine unchanged, since Iterator.hasNext cannot declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
