/*
 * Adapts a recovery run to a caller reached over the binder by wrapping
 * ICloudRecoveryMetaDataInterface in an ICloudRecoveryMetaData. On success the page of records is
 * written as a JSON array to a private file named from the data type, module and zone. Only that
 * file name and the paging counts cross the binder. A failed write is reported as an input-param
 * error instead, and exceptions from the remote interface are logged and dropped.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;

import java.util.List;

import aldator.logging.CloudLog;
import app.cloud.util.CloudAppContext;

/**
 * Recovery run for a caller in another process: the page of records is written as JSON to the
 * run's response file, whose name goes back over the binder.
 */
public class CloudMetaDataRecoveryIpcAdapter extends CloudMetaDataRecoveryNoIpcAdapter {
    private static final String TAG = "CloudMetaDataRecoveryIpcAdapter";

    public CloudMetaDataRecoveryIpcAdapter(String module, String zone, String requestSource, CloudDataType dataType,
                                           int recordTypeVersion, ICloudRecoveryMetaDataInterface recoveryMetaDataInterface) {
        // The callback is built before super runs, so it captures module, zone and the interface
        // from the arguments rather than from fields.
        super(module, zone, requestSource, dataType, recordTypeVersion, new ICloudRecoveryMetaData() {
            @Override
            public void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> data, boolean hasMoreData,
                                  long totalCount, long remainCount) {
                // Type t, module m and zone z give metadata_recovery_response_t_m_z.json. Each
                // page of the same run overwrites this file.
                String path = MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(cloudDataType, module, zone));
                try {
                    // Serialised as a bare JSON array, unlike the backup file's object with two
                    // keys. It is the list the parent kept, which is empty when the server sent no
                    // records.
                    MetaDataFileHelper.writeFile(CloudAppContext.appContext, path, new Gson().toJson(data));
                } catch (Exception e) {
                    CloudLog.error(TAG, "onSuccess write exception " + e.getMessage());
                    try {
                        // Returning right after the error report keeps the caller from getting the
                        // path of a file that was not written.
                        recoveryMetaDataInterface.onError(module, zone, CloudKitError.createByFormat(
                                CloudKitError.ERROR_INPUT_PARAM, String.valueOf(e.getMessage())), cloudDataType);
                    } catch (Exception ex) {
                        CloudLog.error(TAG, "onError exception " + ex.getMessage());
                    }
                    return;
                }
                try {
                    // hasMoreData, totalCount and remainCount pass through unchanged, so the other
                    // process decides from them whether to ask for another page.
                    recoveryMetaDataInterface.onSuccess(module, zone, path, cloudDataType, hasMoreData, totalCount,
                            remainCount);
                } catch (Exception e) {
                    CloudLog.error(TAG, "onSuccess exception " + e.getMessage());
                }
            }

            @Override
            public void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
                try {
                    recoveryMetaDataInterface.onError(module, zone, aldaTorError, cloudDataType);
                } catch (Exception e) {
                    CloudLog.error(TAG, "onError exception " + e.getMessage());
                }
            }
        });
    }
}
