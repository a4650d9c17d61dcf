/*
 * Sends the collected parameters as a custom event through NearMeStatistics after logging them.
 * track wraps the params map in a CustomEvent built from two fixed string ids and submits it with
 * the stored context and the fixed number 20214.
 */
package app.track4;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.BaseEvent;
import com.heytap.statistics.event.CustomEvent;

import app.network.Logger2;

public final class NearMeTrackAdapter extends TrackAdapter {
    public final Context context;
    public final Logger2 logger;

    public NearMeTrackAdapter(Context ctx, Logger2 log) {
        this.context = ctx;
        this.logger = log;
    }

    @Override
    public void track() {
        Logger2.b(logger, "TrackAdapter", "V1TrackAdapter.track " + getParams().toString(), null, 12);
        BaseEvent event = (BaseEvent) new CustomEvent("10000", "10012", getParams());
        NearMeStatistics.onBaseEvent(context, 20214, event);
    }
}
