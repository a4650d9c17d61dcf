/*
 * Reports the collected parameters through the TrackEvent API: after logging, it copies each entry
 * into an event built with an empty string and "10012", then commits it to the TrackContext
 * obtained for 20214.
 */
package app.track4;

import com.heytap.nearx.track.TrackContext;
import com.heytap.nearx.track.event.TrackEvent;

import java.util.Map;
import java.util.Set;

import app.network.Logger2;

public final class TrackAdapterV2 extends TrackAdapter {
    public final Logger2 logger;

    public TrackAdapterV2(Logger2 log) {
        this.logger = log;
    }

    @Override
    public void track() {
        Logger2.b(logger, "TrackAdapter", "V2TrackAdapter.track " + getParams().toString(), null, 12);
        TrackEvent event = new TrackEvent("", "10012");
        for (Map.Entry entry : (Set<Map.Entry>) getParams().entrySet()) {
            // Keys and values are cast to String, so a non-string entry throws ClassCastException.
            event.add((String) entry.getKey(), (String) entry.getValue());
        }
        event.commit(TrackContext.Companion.get(20214));
    }
}
