/*
 * Read-only answer to a lookup. Nothing but reflective deserialization sets records, so it stays
 * null whenever the answer had none.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudGetMetaDataRspData {
    private List<CloudMetaDataRecord> records;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
