/*
 * Immutable outcome of a cache read of the last sync time: a success flag, a message and the time;
 * the two-argument constructor leaves errorMsg null.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

public class GetLastSyncTimeCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final long lastSyncTime;

    public GetLastSyncTimeCacheResult(boolean isSuccess, long lastSyncTime) {
        this(isSuccess, null, lastSyncTime);
    }

    public GetLastSyncTimeCacheResult(boolean isSuccess, String errorMsg, long lastSyncTime) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.lastSyncTime = lastSyncTime;
    }
}
