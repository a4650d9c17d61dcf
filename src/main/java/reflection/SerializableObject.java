/*
 * Serializable singleton where readResolve replaces deserialized copies with the one instance, so
 * identity comparisons still hold.
 */
package reflection;

import java.io.Serializable;

public final class SerializableObject implements Serializable {
    public static final SerializableObject instance = new SerializableObject();

    private Object readResolve() {
        return instance;
    }
}
