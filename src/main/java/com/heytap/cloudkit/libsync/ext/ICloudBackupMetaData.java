/*
 * Two-method callback for a metadata backup; each method also carries the CloudDataType the call
 * refers to.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/**
 * Result of CloudSyncManager.startBackupMetaData: the records the server took and those it refused.
 */
public interface ICloudBackupMetaData {
    /**
     * Accepted and refused records arrive together in this one call, as two separate lists.
     */
    void onSuccess(CloudDataType cloudDataType, List<CloudBackupResponseRecord> successData,
                   List<CloudBackupResponseError> errorData);

    /**
     * Carries only the error, with no record lists.
     */
    void onError(CloudDataType cloudDataType, CloudKitError aldaTorError);
}
