package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.service.CalraDexFile;

/**
 * Stand-in for the cloud kit's helper that asks the phone maker's "oiface" performance service
 * whether a transfer's threads are to be bound to it. That device service can't be had here: no
 * transfer is bound, so every transfer runs on the plain pools.
 */
public final class CloudOifaceBindHelper {
    private CloudOifaceBindHelper() {
    }

    public static boolean isOifaceBind(CalraDexFile calraDexFile) {
        return false;
    }
}
