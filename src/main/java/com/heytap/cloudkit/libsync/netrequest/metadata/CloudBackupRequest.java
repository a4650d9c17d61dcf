/*
 * Body of one backup batch, serialised from its fields.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Body of records/operator: one batch of records to back up.
 */
@Keep
public class CloudBackupRequest {
    private final String zone;
    private final String requestSource;
    private final long sysVersion;
    private final int recordTypeVersion;
    private final List<CloudMetaDataRecord> records;

    public CloudBackupRequest(String zone, String requestSource, long sysVersion, int recordTypeVersion,
                              List<CloudMetaDataRecord> records) {
        this.zone = zone;
        this.requestSource = requestSource;
        this.sysVersion = sysVersion;
        this.recordTypeVersion = recordTypeVersion;
        // Stores the list reference as given, with no copy of its own.
        this.records = records;
    }
}
