/*
 * Pairs an error with the last sync time; the one-argument constructor leaves lastSyncTime at 0,
 * so check the error before trusting the time.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetLastSyncTimeResult {
    public CloudKitError aldaTorError;
    public long lastSyncTime;

    public GetLastSyncTimeResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public GetLastSyncTimeResult(CloudKitError aldaTorError, long lastSyncTime) {
        this.aldaTorError = aldaTorError;
        this.lastSyncTime = lastSyncTime;
    }
}
