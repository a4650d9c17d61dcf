/*
 * Read-only answer with a single flag, which reads false whenever deserialization did not set it.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

@Keep
public class CloudReportEndRspData {
    private boolean needReportDetail;

    public boolean isNeedReportDetail() {
        return needReportDetail;
    }
}
