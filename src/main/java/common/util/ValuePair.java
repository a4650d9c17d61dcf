/*
 * Immutable holder of two nullable objects with value semantics. Two pairs are equal when both
 * components are equal, with nulls handled. The hash is first*31 + second, with null counting as
 * 0, and the text form is "(first, second)".
 */
package common.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ValuePair implements Serializable {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ValuePair)) {
            return false;
        }
        ValuePair pair = (ValuePair) other;
        if (!Intrinsics.areEqual(this.first, pair.first)) {
            return false;
        }
        return Intrinsics.areEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        // Example: a first hash of 2 and a second hash of 5 give 2*31 + 5 = 67.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
