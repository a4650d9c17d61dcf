/*
 * Builds dollar-prefixed JSON keys, so that event_id becomes $event_id.
 */
package app.track;

public final class JsonKeys {
    public static String prefixDollar(String str) {
        return "$".concat(str);
    }
}
