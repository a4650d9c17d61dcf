/*
 * Reacts to the account logout broadcast by turning off the cloud sync switch and posting a
 * CloudSyncTask to the Wi-Fi sync executor, so syncing stops once the account is gone. Any other
 * action is only logged.
 */
package app.account2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.cloud.WifiSyncExecutor;
import app.cloudsync.WifiCloudSync;
import aldator.logging.CloudSyncTask;

public final class LogoutReceiver extends BroadcastReceiver {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("c","onReceive action " + action);
        if ("com.heytap.usercenter.account_logout".equals(action)) {
            Log.d("c","onReceive account logout");

            WifiCloudSync.getInstance();
            // When the switch is already off nothing is posted, so a repeated logout broadcast
            // does no further work.
            if (WifiCloudSync.isSyncSwitchOn()) {
                WifiCloudSync.getInstance().setSwitchEnabled(false);
                WifiSyncExecutor.getInstance().post(new CloudSyncTask(4));

            } else {
                Log.d("c","Current switch state is false,return");
            }
        }
    }
}
