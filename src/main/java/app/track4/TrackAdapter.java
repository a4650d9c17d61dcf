/*
 * Subclasses report the insertion-ordered params map when track is called.
 */
package app.track4;

import java.util.LinkedHashMap;

public abstract class TrackAdapter {
    public final LinkedHashMap getParams() {
        return this.params;
    }

    public final LinkedHashMap params = new LinkedHashMap();

    public abstract void track();
}
