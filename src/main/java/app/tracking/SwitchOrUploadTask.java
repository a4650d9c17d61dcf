package app.tracking;

import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.room.b0_2;
import androidx.room.e0_2;

import app.cloud.util.CloudAppContext;
import app.cloudsync.WifiCloudSync;
import aldator.logging.CloudLog;
import cloudswitch.CloudSwitchController;
import dao.Renderer;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.WifiBackupRestoreApplication;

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
        // Stays 0 when the count query returns no row.
        int count;
        int value;
        switch (this.kind) {
            case 0 -> {
                DbTrackAgent agent = (DbTrackAgent) this.target;
                boolean force = this.enabled;


                agent.getClass();
                CloudServerConfig config = CloudAppContext.serverConfig;
                // With no server config, 300 pending rows are needed before an upload.
                int minUpload = (config == null) ? 300 : config.minUploadCount;
                // Forced commits upload whatever is pending, whatever the row count.
                if (force) {

                    DbTrackAgent.uploadPendingTracks(minUpload);
                } else {
                    Renderer dao = TrackDaoHolder.trackDao;
                    dao.getClass();
                    e0_2 statement = e0_2.b(0, "select count(track_id) from CloudTrackEntity");
                    ((b0_2)dao.db).b();
                    ((b0_2)dao.db).c();


                    try {
                        Cursor query = ((b0_2)dao.db).j(statement);
                        try {
                            if (query.moveToFirst()) {
                                count = query.getInt(0);
                            } else {
                                count = 0;
                            }
                            ((b0_2)dao.db).k();
                        } finally {

                            // Cursor and statement are released before the outer finally runs.
                            query.close();
                            statement.l0();
                        }
                    } finally {
                        ((b0_2)dao.db).h();
                    }

                    CloudLog.debug("CloudTrack", "commit queryCount = " + count + ",minTrackUploadCount = " + minUpload);
                    // For example, with 299 rows and a threshold of 300, nothing is sent until one
                    // more event is stored.
                    if (count >= minUpload) {

                        DbTrackAgent.uploadPendingTracks(minUpload);
                    }
                }
            }
            // Every kind other than 0 lands here, so target must then be a CloudSwitchController.
            default -> {
                CloudSwitchController switchController = (CloudSwitchController)this.target;
                value = CloudSwitchController.mode;
                switchController.getClass();
                if (enabled) {
                    CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL, false);
                    switchController.switchOn = enabled;
                    switchController.switchView.setChecked(enabled);
                } else {
                    CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
                    switchController.switchOn = enabled;
                    switchController.switchView.setChecked(enabled);
                }
                // Sync manager, view and Wi-Fi sync are all updated before the state is saved.
                WifiCloudSync.getInstance().setSwitchEnabled(enabled);
                SharedPreferences sharedPreferences = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("switch_state", enabled);
                // apply writes in the background, so a read right after may briefly see the old
                // value.
                editor.apply();
            }
        }

    }
}
