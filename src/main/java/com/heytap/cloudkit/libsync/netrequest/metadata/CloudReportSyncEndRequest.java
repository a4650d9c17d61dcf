/*
 * Immutable body: the zone, sysVersion and request source are fixed at construction. With no
 * getters, they are read only by a reflective serializer, which @Keep protects from renaming.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * Body of records/reportEnd.
 */
@Keep
public class CloudReportSyncEndRequest {
    private final String zone;
    private final long sysVersion;
    private final String requestSource;

    public CloudReportSyncEndRequest(String zone, long sysVersion, String requestSource) {
        this.zone = zone;
        this.sysVersion = sysVersion;
        this.requestSource = requestSource;
    }
}
