/*
 * Pairs an error with an int sync state; when built from the error alone, syncState stays 0, which
 * CloudSyncState.getCloudSyncState reads as DEFAULT.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncStateResult {
    public CloudKitError aldaTorError;
    public int syncState;

    public GetSyncStateResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public GetSyncStateResult(CloudKitError aldaTorError, int syncState) {
        this.aldaTorError = aldaTorError;
        this.syncState = syncState;
    }
}
