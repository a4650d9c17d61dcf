/*
 * Mutable holder that gathers one event's parameters, app id and environment before a
 * TrackSnapshot captures them.
 */
package app.tracking;

import java.util.HashMap;

public final class TrackBuilder {
    public final HashMap params;

    public final String appId;

    public final String env;

    public final boolean debug;

    public int schemaVersion = 1;


    public TrackBuilder() {
        this.params = new HashMap();
        this.appId = "";
        this.env = "";
        this.debug = false;
    }

    /**
     * The constructors that take an id set the environment to development; only the two-argument
     * form turns debug on.
     */
    public TrackBuilder(String appId) {
        this.appId = appId;
        this.env = "development";
        this.params = new HashMap();
        this.debug = false;
    }

    public TrackBuilder(String appId, int mode) {
        this.appId = appId;
        this.env = "development";
        this.params = new HashMap();
        this.debug = true;
    }

    /**
     * The value comes first and the key second, the reverse of Map.put.
     */
    public final void putParam(Object value,String key) {
        this.params.put(key, value);
    }
}
