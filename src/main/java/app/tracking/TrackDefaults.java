/*
 * Holds a single CloudTrackDispatcher created once when the class loads.
 */
package app.tracking;

import app.database.CloudTrackDispatcher;

public abstract class TrackDefaults {
    public static final CloudTrackDispatcher defaults = new CloudTrackDispatcher();
}
