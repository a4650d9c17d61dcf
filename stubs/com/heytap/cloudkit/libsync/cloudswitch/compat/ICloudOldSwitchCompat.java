package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

/**
 * Stand-in for the cloud kit's hook that reads an older phone cloud app's sync switch (see
 * CloudKitSwitchCompatUtil).
 */
public interface ICloudOldSwitchCompat {
    int getOldSyncSwitchState(Context context);
}
