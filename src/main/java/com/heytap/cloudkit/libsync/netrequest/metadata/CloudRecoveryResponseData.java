/*
 * Read-only page of an answer: every field has only a getter, so every value comes from reflective
 * deserialization. A field the answer leaves out stays 0, false or null.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Answer of records/fetch: one page of records changed since the sent version.
 */
@Keep
public class CloudRecoveryResponseData {
    private long sysVersion;
    private boolean hasMore;
    private String transparent;
    private long totalCount;
    private long remainderCount;
    /**
     * Null when the answer carried no records, so a caller iterating it must handle null.
     */
    private List<CloudMetaDataRecord> records;

    public long getSysVersion() {
        return sysVersion;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getTransparent() {
        return transparent;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getRemainderCount() {
        return remainderCount;
    }

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
