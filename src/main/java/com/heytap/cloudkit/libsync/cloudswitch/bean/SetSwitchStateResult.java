/*
 * Immutable outcome of setting a switch: it carries only the error, read through getAldaTorError,
 * and returns no state.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class SetSwitchStateResult {
    private final CloudKitError aldaTorError;

    public SetSwitchStateResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }
}
