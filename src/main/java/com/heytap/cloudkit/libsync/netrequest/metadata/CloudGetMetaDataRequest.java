/*
 * Immutable lookup body holding a zone, a request source and record ids. With no getters, only a
 * reflective serializer reads its fields, and @Keep stops the shrinker from removing or renaming
 * them.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Body of records/lookup: the records asked for by id.
 */
@Keep
public class CloudGetMetaDataRequest {
    private final String zone;
    private final String requestSource;
    private final List<String> sysRecordIds;

    public CloudGetMetaDataRequest(String zone, String requestSource, List<String> sysRecordIds) {
        this.zone = zone;
        this.requestSource = requestSource;
        this.sysRecordIds = sysRecordIds;
    }
}
