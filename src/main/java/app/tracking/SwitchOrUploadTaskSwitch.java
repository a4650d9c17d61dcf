package app.tracking;

import android.content.SharedPreferences;

import app.cloudsync.WifiCloudSync;
import cloudswitch.CloudSwitchController;

import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.WifiBackupRestoreApplication;

/**
 * The role of SwitchOrUploadTask for every kind other than 0: the older settings screen's sync switch
 * (settings/OcloudSettingsFragment, the target). Kept here, out of the build, with that screen and the Wi-Fi
 * sync copy it drives (app/cloudsync); it goes back into SwitchOrUploadTask.run when they are built.
 */
abstract class SwitchOrUploadTaskSwitch {
    static void run(Object target, boolean enabled) {
        // Every kind other than 0 lands here, so target must then be a CloudSwitchController.
        CloudSwitchController switchController = (CloudSwitchController) target;
        int value = CloudSwitchController.mode;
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
