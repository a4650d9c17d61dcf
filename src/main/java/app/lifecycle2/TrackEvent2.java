/*
 * Immutable event record: name, value, type byte, optional label and optional extras map.
 */
package app.lifecycle2;

import java.util.HashMap;

public final class TrackEvent2 {
    public final Object value;
    public final String name;
    public final byte type;
    public final String label;
    public final HashMap extras;

    /**
     * The argument order (name before value) differs from the field order; callers pass the name
     * first.
     */
    public TrackEvent2(String name, Object value, byte type, String label, HashMap extras) {
        this.value = value;
        this.name = name;
        this.type = type;
        System.currentTimeMillis();
        this.label = label;
        this.extras = extras;
    }
}
