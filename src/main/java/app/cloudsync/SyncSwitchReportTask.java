/*
 * Reports one cloud switch change as a tracking event. run fills the view model's switchEvent with
 * the current local time, on or off, and the fixed result "success", then sends it.
 */
package app.cloudsync;

import calradex.dao.CloudStateHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SyncSwitchReportTask implements Runnable {

    public final boolean switchOn;

    public final String result;

    public final WifiCloudSync viewModel;

    public SyncSwitchReportTask(WifiCloudSync cloudSyncViewModel, boolean z) {
        this.viewModel = cloudSyncViewModel;
        this.switchOn = z;
        this.result = "success";
    }

    @Override // java.lang.Runnable
    public final void run() {
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        // The timestamp is formatted with the device's default locale and time zone at the moment
        // the task runs, not when it was created.
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        CloudStateHelper trackSwitchState = cloudSyncViewModel.switchEvent;
        trackSwitchState.put2("timestamp", str);
        boolean switchEnabled = this.switchOn;
        String switchType = switchEnabled ? "on" : "off";
        trackSwitchState.put2("switch_type", switchType);
        trackSwitchState.put2("result", this.result);
        // Sends the event only after all three fields are set on the shared switchEvent.
        trackSwitchState.track();
    }
}
