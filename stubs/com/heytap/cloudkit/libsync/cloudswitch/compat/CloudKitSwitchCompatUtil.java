package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * Stand-in for the cloud kit's query of the phone's cloud app: whether the installed cloud app
 * keeps the sync switch in the settings table, and its compat hook for an older cloud app's switch.
 * The phone's cloud app can't be had here; this device's cloud app supports the switch and there is
 * no older one.
 */
public final class CloudKitSwitchCompatUtil {
    private CloudKitSwitchCompatUtil() {
    }

    public static CloudKitError isSupportSwitch(Context context) {
        return CloudKitError.NO_ERROR;
    }

    public static ICloudOldSwitchCompat getCloudOldSwitchCompat() {
        return null;
    }
}
