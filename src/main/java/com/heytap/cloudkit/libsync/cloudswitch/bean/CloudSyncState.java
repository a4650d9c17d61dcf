package com.heytap.cloudkit.libsync.cloudswitch.bean;

/**
 * Sync state kept in the settings table beside the switch.
 */
public enum CloudSyncState {
    DEFAULT(0);

    public final int state;

    CloudSyncState(int state) {
        this.state = state;
    }

    /**
     * An unknown value reads as DEFAULT.
     */
    public static CloudSyncState getCloudSyncState(int state) {
        for (CloudSyncState cloudSyncState : values()) {
            if (cloudSyncState.state == state) {
                return cloudSyncState;
            }
        }
        return DEFAULT;
    }
}
