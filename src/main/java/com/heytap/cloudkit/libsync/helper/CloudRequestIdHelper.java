package com.heytap.cloudkit.libsync.helper;

import java.util.UUID;

/**
 * Ids that match a binder request with the answer the sync service sends back for it.
 */
public final class CloudRequestIdHelper {
    private CloudRequestIdHelper() {
    }

    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }
}
