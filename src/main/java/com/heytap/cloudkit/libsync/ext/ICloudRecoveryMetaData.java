package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

/**
 * Result of CloudSyncManager.startRecoveryMetaData: one page of records; the caller ends it with
 * completeRecoveryMetaData and asks for the next page while hasMoreData.
 */
public interface ICloudRecoveryMetaData {
    void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> data, boolean hasMoreData,
                   long totalCount, long remainCount);

    void onError(CloudDataType cloudDataType, CloudKitError aldaTorError);
}
