/*
 * Holder for a metadata query: a zone, a record type and a list of comparators, all fixed at
 * construction, with no getters shown.
 */
package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudQueryMetaDataRequest {
    private final String zone;
    private final String sysRecordType;
    private final List<CloudMetaDataComparator> comparators;

    public CloudQueryMetaDataRequest(String zone, String sysRecordType, List<CloudMetaDataComparator> comparators) {
        this.zone = zone;
        this.sysRecordType = sysRecordType;
        this.comparators = comparators;
    }

    /**
     * Leaves out the comparators list and prints only zone and sysRecordType.
     */
    @Override
    public String toString() {
        return "CloudQueryMetaDataRequest{" +
                "zone='" + zone + '\'' +
                ", sysRecordType='" + sysRecordType + '\'' +
                '}';
    }
}
