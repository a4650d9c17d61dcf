package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * Body of records/reportVersion: the version a recovery reached and the app's record count (-1
 * when unknown).
 */
@Keep
public class CloudReportSysVersionRequest {
    private final String zone;
    private final long sysVersion;
    private final long bizTotalCount;

    public CloudReportSysVersionRequest(String zone, long sysVersion, long bizTotalCount) {
        this.zone = zone;
        this.sysVersion = sysVersion;
        this.bizTotalCount = bizTotalCount;
    }
}
