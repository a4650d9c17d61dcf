package com.heytap.cloudkit.libcommon.db;

import app.wifi.cloud.CloudSyncHelper;

/**
 * The members of CloudDataBase that hand the file transfer engine its CloudSyncHelper (a merged class of
 * the decompiled other version, app/wifi/cloud). Kept here, out of the build, until the transfer engine
 * (libsync io/transfer) is built; they then go back into CloudDataBase.
 */
abstract class CloudDataBaseSyncHelper extends CloudDataBase {
    /**
     * Built lazily by getSyncHelper.
     */
    public volatile CloudSyncHelper openHelper = null;

    public final CloudSyncHelper getSyncHelper() {
        if (this.openHelper == null) {
            // Locks on the class rather than the instance, so this monitor is shared by the
            // databases of every type.
            synchronized (CloudDataBase.class) {
                if (this.openHelper == null) {
                    this.openHelper = new CloudSyncHelper(this.type, 17);
                }
            }
        }
        return this.openHelper;
    }
}
