/*
 * Routes tracking snapshots to one of three sinks and forwards setup calls. report sends
 * schemaVersion 1 snapshots to sdkTrack when it is set, and to statisticsTrack through
 * CloudHttpUtils.execute when it is not; every other version goes to defaultTrack. init and
 * setRequestNetEnabled reach sdkTrack, when non-null, and always defaultTrack. commit flushes only
 * defaultTrack, and only after setRequestNetEnabled(true) has set enableReport. The fields are
 * typed Object and cast on each use, so they must hold a TrackAgent, or an ICloudStatistics for
 * statisticsTrack.
 */
package app.database;

import android.app.Application;

import com.heytap.cloudkit.libcommon.track.ICloudStatistics;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import app.cloud.util.CloudAppContext;
import app.tracking.DbTrackAgent;
import app.tracking.TrackAgent;
import app.tracking.TrackAgentV3;
import app.tracking.TrackSnapshot;
import app.cloud.util.CloudHttpUtils;
import aldator.logging.CloudLog;

public final class CloudTrackDispatcher implements TrackAgent {
    public Object sdkTrack;
    public Object statisticsTrack;
    public boolean enableReport;
    public final Object defaultTrack;


    /**
     * statisticsTrack stays null here, but sdkTrack is always set, so schemaVersion 1 snapshots go
     * to the sdk agent; commit does nothing until reporting is enabled.
     */
    public CloudTrackDispatcher() {
        this.enableReport = false;
        this.defaultTrack = new DbTrackAgent();
        this.sdkTrack = new TrackAgentV3();
    }

    /**
     * sdkTrack may be null, which routes schemaVersion 1 snapshots to statisticsTrack;
     * defaultTrack is used without a null check and must not be null.
     */
    public CloudTrackDispatcher(TrackAgent defaultTrack, TrackAgent sdkTrack, ICloudStatistics statisticsTrack, boolean enableReport) {
        this.defaultTrack = defaultTrack;
        this.sdkTrack = sdkTrack;
        this.statisticsTrack = statisticsTrack;

        this.enableReport = enableReport;

    }

    @Override
    public final void setRequestNetEnabled(final boolean enabled) {
        this.enableReport = enabled;
        final TrackAgent agent01;
        // sdkTrack is optional and so is checked; defaultTrack below is called unconditionally.
        final TrackAgent agent01NullTest = (TrackAgent) this.sdkTrack;
        if (agent01NullTest != null) {
            agent01 = (TrackAgent) this.sdkTrack;
            agent01.setRequestNetEnabled(enabled);
        }
        ((TrackAgent) this.defaultTrack).setRequestNetEnabled(enabled);
    }

    @Override
    public final void report(final TrackSnapshot snapshot) {
        // Only sampled snapshots (debug, from TrackBuilder(appId, mode)) obey the server switch; with no
        // server config loaded, they still go through.
        if (snapshot.debug) {
            final CloudServerConfig serverConfig = CloudAppContext.serverConfig;
            if (serverConfig != null && !serverConfig.isReport) {
                return;
            }
        }
        // When schemaVersion is 1, sdkTrack takes priority; statisticsTrack is only a fallback.
        if (snapshot.schemaVersion == 1) {
            if ((TrackAgent) this.sdkTrack != null) {
                CloudLog.debug("CloudTrackManager", "track data by sdk");
                ((TrackAgent) this.sdkTrack).report(snapshot);
            } else {
                CloudLog.debug("CloudTrackManager", "track data by statistics");
                // Without a statistics object, the event is dropped.
                if (this.statisticsTrack != null) {
                    // The export is handed to CloudHttpUtils.execute with the snapshot's env,
                    // appId and params instead of being called inline.
                    CloudHttpUtils.execute(() -> ((ICloudStatistics) this.statisticsTrack).export(snapshot.env, snapshot.appId, snapshot.params));
                }
            }
        } else {
            ((TrackAgent) this.defaultTrack).report(snapshot);
        }
    }

    @Override
    public final void init(final Application application, final boolean enabled) {
        final TrackAgent agent01;
        final TrackAgent agent01NullTest = (TrackAgent) this.sdkTrack;
        if (agent01NullTest != null) {
            agent01 = (TrackAgent) this.sdkTrack;
            agent01.init(application, enabled);
        }
        ((TrackAgent) this.defaultTrack).init(application, enabled);
    }

    @Override
    public final void commit() {
        final StringBuilder sb = new StringBuilder("commit enableReport = ");
        sb.append(this.enableReport);
        sb.append(",forceUpload = false");
        CloudLog.debug("CloudTrackUtils", sb.toString());
        // enableReport starts false in the no-arg constructor, so queued data reaches
        // defaultTrack.commit only after setRequestNetEnabled(true).
        if (!this.enableReport) {
            return;
        }
        ((TrackAgent) this.defaultTrack).commit();
    }
}
