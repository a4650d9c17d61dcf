package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.ArrayList;

/**
 * The caller's side of a backup run (CloudMetaDataSyncImpl.startBackup): it hands out the records
 * batch by batch, keeps what the server answers, and reports the end.
 */
public interface ICloudMetaDataBackupAction {
    void init(int batchUploadCount);

    CloudKitError checkInputDataSource();

    /**
     * Moves to the next batch of records.
     */
    void prepareNextBackup();

    /**
     * Fills batchList with the current batch; an empty list ends the run.
     */
    CloudKitError obtainBatchUploadList(ArrayList<CloudMetaDataRecord> batchList);

    CloudKitError saveBatchResponseData(CloudBackupResponseData responseData);

    void onSuccess();

    void onError(CloudKitError aldaTorError);

    void afterSuccess(String methodName);
}
