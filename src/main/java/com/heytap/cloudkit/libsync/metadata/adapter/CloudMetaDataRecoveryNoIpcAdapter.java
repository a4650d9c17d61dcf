/*
 * Holds the single page of records that one recovery request returns and passes it, with the
 * paging counts, to the caller's ICloudRecoveryMetaData. init starts an empty page,
 * saveBatchResponseData replaces it, and onSuccess and afterSuccess both read that same list.
 * Pages are therefore not accumulated across requests.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Recovery run for a caller in this process: the page the server answers goes to the caller's
 * ICloudRecoveryMetaData as a list.
 */
public class CloudMetaDataRecoveryNoIpcAdapter implements ICloudMetaDataRecoveryAction {
    private final String module;
    private final String requestSource;
    private final CloudDataType dataType;
    private final ICloudRecoveryMetaData callback;
    /**
     * Replaced rather than filled by saveBatchResponseData, so it may be the response object's own
     * list.
     */
    private List<CloudMetaDataRecord> records = new ArrayList<>();

    public CloudMetaDataRecoveryNoIpcAdapter(String module, String zone, String requestSource, CloudDataType dataType,
                                             int recordTypeVersion, ICloudRecoveryMetaData callback) {
        this.module = module;
        this.requestSource = requestSource;
        this.dataType = dataType;
        this.callback = callback;
    }

    @Override
    public void init() {
        // A new list rather than clear(), since records may still point at a previous response's
        // list that a callback holds.
        records = new ArrayList<>();
    }

    @Override
    public CloudKitError saveBatchResponseData(CloudRecoveryResponseData responseData) {
        // A null response, or one without a record list, leaves the current page in place. Right
        // after init that page is the empty list.
        if (responseData != null && responseData.getRecords() != null) {
            records = responseData.getRecords();
        }
        return CloudKitError.NO_ERROR;
    }

    @Override
    public void onSuccess(boolean hasMoreData, long totalCount, long remainCount) {
        callback.onSuccess(dataType, records, hasMoreData, totalCount, remainCount);
    }

    @Override
    public void onError(CloudKitError aldaTorError) {
        callback.onError(dataType, aldaTorError);
    }

    @Override
    public void afterSuccess(String methodName, long sysVersion, boolean hasMoreData, long totalCount, long remainCount) {
        // Tracks the request with the sysVersion it used and the paging counts, then tracks the
        // records of the page under the same method name.
        CloudMetaDataTrack.startRecoveryMetaDataImpl(module, methodName, requestSource, dataType.getType(), null,
                sysVersion, hasMoreData, totalCount, remainCount);
        CloudMetaDataTrack.startRecoveryMetaDataResponseData(methodName, dataType.getType(), records, null);
    }
}
