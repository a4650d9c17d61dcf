/*
 * Mutable long box whose toString prints the held value in decimal.
 */
package reflection;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long element;

    @Override
    public final String toString() {
        return String.valueOf(this.element);
    }
}
