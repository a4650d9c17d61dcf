/*
 * Wraps one int code in a final field as a Coded implementation.
 */
package model;

public final class Code implements Coded {
    public final int value;

    public Code(int value) {
        this.value = value;
    }
}
