/*
 * Orders comparables in natural ascending order through one shared instance; reversed() returns
 * the descending singleton instead of wrapping this comparator.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class AscendingComparator implements Comparator<Comparable<Object>> {

    /** 单例。 */
    public static final AscendingComparator INSTANCE;

    @Override
    public final int compare(final Comparable<Object> a, final Comparable<Object> b) {
        // A null argument fails the Kotlin intrinsic check with an exception before any
        // comparison.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
 }

    @Override
    public final Comparator reversed() {
        return (Comparator)DescendingComparator.INSTANCE;
    }


    static {
        INSTANCE = new AscendingComparator();
    }
}
