/*
 * Abstract serializable base whose writeReplace and toString both throw a NullPointerException
 * through throw null.
 */
package app.serial;

import java.io.Serializable;

public abstract class SerialStub implements Serializable {
    private static final long serialVersionUID = 0;

    public final Object writeReplace() {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }
}
