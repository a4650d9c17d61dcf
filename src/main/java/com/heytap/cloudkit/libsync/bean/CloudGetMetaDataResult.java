package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

/**
 * Result of a metadata lookup: the error, and the records found when it is NO_ERROR.
 */
public class CloudGetMetaDataResult {
    public final CloudKitError aldaTorError;
    public final List<CloudMetaDataRecord> records;

    public CloudGetMetaDataResult(CloudKitError aldaTorError) {
        this(aldaTorError, null);
    }

    public CloudGetMetaDataResult(CloudKitError aldaTorError, List<CloudMetaDataRecord> records) {
        this.aldaTorError = aldaTorError;
        this.records = records;
    }
}
