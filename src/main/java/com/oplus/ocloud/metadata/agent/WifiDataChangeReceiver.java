/*
 * Forwards each received broadcast's sync type to the WifiOCloudAgent instance, defaulting to
 * backup when the intent has no "type" extra.
 */
package com.oplus.ocloud.metadata.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.ocloud.metadata.MetaDataConstants;

public class WifiDataChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        int syncType = intent.getIntExtra("type", MetaDataConstants.SYNC_TYPE_BACKUP);

        WifiOCloudAgent.getInstance().handleSync(syncType);
    }
}
