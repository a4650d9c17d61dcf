/*
 * Hands one backup run's records to the driver in windows of batchUploadCount and sums the
 * server's answers across batches. init resets the cursor and the totals. Each prepareNextBackup
 * moves the window, obtainBatchUploadList copies it out, and saveBatchResponseData adds that
 * batch's answers. The cursor fields batchStart and batchEnd and the two total lists are the state
 * these calls share, and onSuccess and afterSuccess read the totals at the end.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseErrorRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup run for a caller in this process: the records come as a list, the server's answers of
 * all batches are gathered and handed to the caller's ICloudBackupMetaData at the end.
 */
public class CloudMetaDataBackupNoIpcAdapter implements ICloudMetaDataBackupAction {
    private final CloudDataType dataType;
    /**
     * Read only through size and subList, so it must not shrink during a run, or subList would
     * throw. The IPC subclass passes a list it fills in checkInputDataSource.
     */
    private final List<CloudMetaDataRecord> metaDataRecords;
    private final ICloudBackupMetaData callback;
    /**
     * Totals of every batch since init. These same list objects go to the callback and to
     * tracking.
     */
    private final List<CloudBackupResponseRecord> successRecords = new ArrayList<>();
    private final List<CloudBackupResponseError> errorRecords = new ArrayList<>();
    /**
     * Window size. A value of 0 keeps batchEnd equal to batchStart, so every batch would be empty.
     */
    private int batchUploadCount;
    /**
     * Half-open window [batchStart, batchEnd) into metaDataRecords.
     */
    private int batchStart;
    private int batchEnd;

    public CloudMetaDataBackupNoIpcAdapter(String module, String zone, String requestSource, CloudDataType dataType,
                                           int recordTypeVersion, List<CloudMetaDataRecord> metaDataRecords,
                                           ICloudBackupMetaData callback) {
        this.dataType = dataType;
        this.metaDataRecords = metaDataRecords;
        this.callback = callback;
    }

    @Override
    public void init(int batchUploadCount) {
        // Must run before the first prepareNextBackup. Setting both ends to 0 puts the first
        // window at the head of the list and lets an adapter be run again.
        this.batchUploadCount = batchUploadCount;
        batchStart = 0;
        batchEnd = 0;
        successRecords.clear();
        errorRecords.clear();
    }

    /**
     * The list itself was checked by CloudMetaDataSyncMgr; an empty one makes an empty run.
     */
    @Override
    public CloudKitError checkInputDataSource() {
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void prepareNextBackup() {
        // Each window starts where the last one ended. With 5 records and a batch of 2 the windows
        // are [0,2), [2,4) and [4,5), then [5,5), which is empty and ends the run.
        batchStart = batchEnd;
        batchEnd = Math.min(batchStart + batchUploadCount, metaDataRecords.size());
    }

    @Override
    public CloudKitError obtainBatchUploadList(ArrayList<CloudMetaDataRecord> batchList) {
        // Clearing first lets the driver reuse one list object for every batch.
        batchList.clear();
        // subList is a view, so addAll copies the window's records into batchList instead of
        // sharing the backing list.
        batchList.addAll(metaDataRecords.subList(batchStart, batchEnd));
        return CloudKitError.NO_ERROR;
    }

    /**
     * Each refused record keeps the server's code as the sub server code of its error.
     */
    @Override
    public CloudKitError saveBatchResponseData(CloudBackupResponseData responseData) {
        // A null response counts as a batch with no answers, not as an error.
        if (responseData == null) {
            return CloudKitError.NO_ERROR;
        }
        if (responseData.getSuccessRecords() != null) {
            successRecords.addAll(responseData.getSuccessRecords());
        }
        if (responseData.getErrorRecords() != null) {
            for (CloudBackupResponseErrorRecord errorRecord : responseData.getErrorRecords()) {
                // The server's code is used twice: as text in the message format and, as a number,
                // as the sub server code. For example, code 1002 with message m gives
                // ERROR_BACKUP_RESPONSE formatted with "1002" and m.
                CloudKitError error = CloudKitError.createByFormat(CloudKitError.ERROR_BACKUP_RESPONSE,
                        String.valueOf(errorRecord.getErrorCode()), errorRecord.getErrorMsg());
                error.setSubServerErrorCode(errorRecord.getErrorCode());
                errorRecords.add(new CloudBackupResponseError(errorRecord.getSysRecordId(), error));
            }
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess() {
        // Passes the live totals, not copies, so afterSuccess tracks exactly the lists the
        // callback received.
        callback.onSuccess(dataType, successRecords, errorRecords);
    }

    @Override
    public void onError(CloudKitError aldaTorError) {
        callback.onError(dataType, aldaTorError);
    }

    @Override
    public void afterSuccess(String methodName) {
        CloudMetaDataTrack.startBackupMetaDataSuccessData(methodName, successRecords, null, dataType.getType());
        CloudMetaDataTrack.startBackupMetaDataErrorData(methodName, errorRecords, null, dataType.getType());
    }
}
