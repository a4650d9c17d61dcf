package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;

/**
 * A read of one switch from the settings table; a null state with isSuccess means none is stored.
 */
public class GetSwitchCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final CloudSwitchState cloudSwitchState;

    public GetSwitchCacheResult(boolean isSuccess, CloudSwitchState cloudSwitchState) {
        this(isSuccess, null, cloudSwitchState);
    }

    public GetSwitchCacheResult(boolean isSuccess, String errorMsg, CloudSwitchState cloudSwitchState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSwitchState = cloudSwitchState;
    }
}
