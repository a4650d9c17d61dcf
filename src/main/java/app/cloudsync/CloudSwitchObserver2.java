/*
 * Reacts to changes of the cloud sync switch by posting work to the shared WifiSyncExecutor. Any
 * state other than CLOSE starts sync work. A close posts a task only if the switch was stored as
 * on.
 */
package app.cloudsync;

import android.os.Handler;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.oplus.WifiBackupRestoreApplication;

import app.cloud.WifiSyncExecutor;
import app.sync.WifiSyncTask;
import aldator.logging.CloudSyncTask;

public final class CloudSwitchObserver2 extends CloudSyncSwitchObserver {

    public static final int defaultState;

    public final WifiCloudSync viewModel;

    static {
        defaultState = 0;
    }

    public CloudSwitchObserver2(WifiCloudSync cloudSyncViewModel, Handler handler) {
        super(handler);
        this.viewModel = cloudSyncViewModel;
    }

    @Override // com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver
    public final void onSyncSwitchChange(SwitchState switchState, boolean z) {
        int state = switchState.state;
        int i = SwitchState.CLOSE.state;
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        // Any state other than CLOSE posts CloudSyncTask code 8 and a WifiSyncTask for the view
        // model, then returns.
        if (state != i) {
            WifiSyncExecutor.getInstance().post(new CloudSyncTask(8));
            WifiSyncExecutor.getInstance().post(new WifiSyncTask(cloudSyncViewModel, 2, 1));
            return;
        }
        // switch_state in the cloud_switch_state preferences is read with false as default, so a
        // missing key posts nothing on close.
        boolean wasOn = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", 0).getBoolean("switch_state", false);
        if (wasOn) {
            WifiSyncExecutor.getInstance().post(new CloudSyncTask(7));
        }
    }
}
