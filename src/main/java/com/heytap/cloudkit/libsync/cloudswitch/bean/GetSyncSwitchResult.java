/*
 * Pairs an error with the switch's int state; when built from the error alone, switchState stays
 * 0, the same value SwitchState uses for CLOSE.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncSwitchResult {
    public CloudKitError aldaTorError;
    public int switchState;

    public GetSyncSwitchResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public GetSyncSwitchResult(CloudKitError aldaTorError, int switchState) {
        this.aldaTorError = aldaTorError;
        this.switchState = switchState;
    }
}
