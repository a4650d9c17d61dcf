package com.oplus.ocloud.metadata.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiDataChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        int isUpdate = intent.getIntExtra("type", 2);

        WifiOCloudAgent.getInstance().handleSync(isUpdate);
    }
}
