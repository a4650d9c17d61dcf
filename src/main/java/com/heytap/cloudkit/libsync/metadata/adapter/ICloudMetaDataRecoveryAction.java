package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;

/**
 * The caller's side of a recovery run (CloudMetaDataSyncImpl.startRecovery): it keeps the page the
 * server answers and reports the end.
 */
public interface ICloudMetaDataRecoveryAction {
    void init();

    CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData);

    void onSuccess(boolean hasMoreData, long totalCount, long remainCount);

    void onError(CloudKitError aldaTorError);

    void afterSuccess(String methodName, long sysVersion, boolean hasMoreData, long totalCount, long remainCount);
}
