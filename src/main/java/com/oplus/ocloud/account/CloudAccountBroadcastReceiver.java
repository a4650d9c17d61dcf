/*
 * Reacts to the user-center account-logout broadcast by turning cloud sync off and clearing
 * locally stored Wi-Fi metadata. register is invoked from account initialization and attaches a
 * new receiver instance to the application for the logout action only.
 */
package com.oplus.ocloud.account;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.ocloud.metadata.repository.CloudWifiMetaDataRepository;
import com.oplus.ocloud.util.SyncThreadRunner;

public class CloudAccountBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = CloudAccountBroadcastReceiver.class.getSimpleName();
    private static final String ACTION_ACCOUNT_LOGOUT = "com.heytap.usercenter.account_logout";
    private static final String PERMISSION = "com.heytap.usercenter.permission.RECIEVE_MESSAGE_ACCOUNT";

    public static void register(Application application) {
        IntentFilter intentFilter = new IntentFilter(CloudAccountBroadcastReceiver.ACTION_ACCOUNT_LOGOUT);
        // Only broadcasts from senders holding this permission are delivered, and the null handler
        // runs onReceive on the main thread.
        application.registerReceiver(new CloudAccountBroadcastReceiver(), intentFilter, CloudAccountBroadcastReceiver.PERMISSION, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action " + action);
        if (ACTION_ACCOUNT_LOGOUT.equals(action)) {
            Log.d(TAG, "onReceive account logout");
            // The sync switch is closed directly on the receiving thread, while the data clear is
            // posted to the sync thread runner and runs afterwards.
            CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE);
            SyncThreadRunner.getInstance().post(() -> CloudWifiMetaDataRepository.getInstance().clearData());

        }
    }
}
