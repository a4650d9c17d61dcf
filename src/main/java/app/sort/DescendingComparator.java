/*
 * Orders comparables in natural descending order through one shared instance; reversed() returns
 * the ascending singleton instead of wrapping this comparator.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class DescendingComparator implements Comparator<Comparable<Object>> {

    /** 单例。 */
    public static final DescendingComparator INSTANCE;

    @Override
    public final int compare(final Comparable<Object> a, final Comparable<Object> b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping the operands inverts natural order: comparing 1 with 2 yields a positive
        // result, so 2 sorts first.
        return b.compareTo(a);
    }


    @Override
    public final Comparator reversed() {
        return (Comparator)AscendingComparator.INSTANCE;
    }

    static
    {
        INSTANCE = new DescendingComparator();
    }
}
