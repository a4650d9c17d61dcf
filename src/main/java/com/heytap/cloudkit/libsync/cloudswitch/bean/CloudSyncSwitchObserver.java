package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.os.Handler;

import com.heytap.cloudkit.libsync.cloudswitch.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;

import app.cloud.util.CloudAppContext;

/**
 * Observer of the sync switch: on each change of its settings entry it reads the stored state and
 * hands it to onSyncSwitchChange on the observer's handler.
 */
public abstract class CloudSyncSwitchObserver extends CloudSwitchObserver {
    public CloudSyncSwitchObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        GetSwitchCacheResult result = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.appContext,
                AldaTorSwitchConfig.getSyncSwitchName());
        if (result.isSuccess && result.cloudSwitchState != null) {
            onSyncSwitchChange(SwitchState.getSwitchState(result.cloudSwitchState.getSwitchState()), selfChange);
        }
    }

    protected abstract void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk);
}
