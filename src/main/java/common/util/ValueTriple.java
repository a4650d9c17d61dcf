/*
 * Immutable holder of three nullable objects, compared component by component with nulls handled.
 * The constructor accepts only an Integer as first, while the field itself is typed Object. The
 * text form is "(first, second, third)".
 */
package common.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ValueTriple implements Serializable {

    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Integer first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueTriple)) {
            return false;
        }
        ValueTriple triple = (ValueTriple) obj;
        if (!Intrinsics.areEqual(first, triple.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(second, triple.second)) {
            return false;
        }
        if (!Intrinsics.areEqual(third, triple.third)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = (first == null ? 0 : first.hashCode()) * 31;
        // The hash folds the components with multiplier 31, and null counts as 0. Example: hashes
        // 1, 2 and 3 give ((1*31) + 2)*31 + 3 = 1026.
        result = (result + (second == null ? 0 : second.hashCode())) * 31;
        return result + (third != null ? third.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
