/*
 * Background job that decides whether the database-only agent uploads its stored events. Kind 0
 * expects a DbTrackAgent as target and reads enabled as a force flag.
 */
package app.tracking;

import app.cloud.util.CloudAppContext;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

public final class SwitchOrUploadTask implements Runnable {
    public final int kind;
    public final boolean enabled;
    public final Object target;

    public SwitchOrUploadTask(int kind , Object target,boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int count;
        switch (this.kind) {
            case 0 -> {
                DbTrackAgent agent = (DbTrackAgent) this.target;
                boolean force = this.enabled;


                agent.getClass();
                CloudServerConfig config = CloudAppContext.serverConfig;
                // The threshold falls back to 300 while no server config is loaded. It is both the
                // row count that triggers an upload and the batch size.
                int minUpload = (config == null) ? 300 : config.minUploadCount;
                if (force) {

                    DbTrackAgent.uploadPendingTracks(minUpload);
                } else {
                    // Without force nothing is sent until the count reaches the threshold; for
                    // example, 250 stored rows against 300 send nothing.
                    count = TrackDaoHolder.trackDao.queryCount();

                    CloudLog.debug("CloudTrack", "commit queryCount = " + count + ",minTrackUploadCount = " + minUpload);
                    if (count >= minUpload) {

                        DbTrackAgent.uploadPendingTracks(minUpload);
                    }
                }
            }
            // Every kind other than 0 is the settings screen's switch (SwitchOrUploadTaskSwitch), which is
            // out of the build with that screen.
            default -> {
            }
        }

    }
}
