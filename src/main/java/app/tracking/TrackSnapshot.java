/*
 * Captures a builder's fields for background delivery. params is the same map object, not a copy,
 * so a later change on either side shows in both.
 */
package app.tracking;

import java.util.Map;

public final class TrackSnapshot {

    public final Map params;


    public final boolean debug;

    public final int schemaVersion;

    public final String env;


    public final String appId;

    public TrackSnapshot(TrackBuilder trackBuilder) {
        this.params = trackBuilder.params;
        this.appId = trackBuilder.appId;
        this.env = trackBuilder.env;
        this.debug = trackBuilder.debug;
        this.schemaVersion = trackBuilder.schemaVersion;
    }
}
