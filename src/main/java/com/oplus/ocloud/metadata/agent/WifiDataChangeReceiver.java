package com.oplus.ocloud.metadata.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cloud.WifiSyncExecutor;

import app.cloudsync.WifiCloudSync;

import app.sync.WifiSyncTask;

public class WifiDataChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        int isUpdate = intent.getIntExtra("type", 2);

        WifiCloudSync cloudSync = WifiCloudSync.getInstance();
        WifiSyncExecutor.getInstance().execute(new WifiSyncTask(cloudSync, isUpdate, 1));
    }
}
