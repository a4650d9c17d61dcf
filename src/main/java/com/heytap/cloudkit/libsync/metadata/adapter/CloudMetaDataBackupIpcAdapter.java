/*
 * Adapts a backup run to a caller reached over the binder. The caller's JSON file is parsed into a
 * list that the parent class batches from. The parent's end callback becomes a response file plus
 * a call on ICloudBackupMetaDataInterface. The constructor passes one list instance both to the
 * parent as its record source and to the records field, so checkInputDataSource has to fill it
 * before the first prepareNextBackup reads its size. Exceptions thrown by the remote interface are
 * logged and dropped, so they do not reach the run.
 */
package com.heytap.cloudkit.libsync.metadata.adapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aldator.logging.CloudLog;
import app.cloud.util.CloudAppContext;

/**
 * Backup run for a caller in another process: the records are read from the JSON file the caller
 * names, and the server's answers are written to the run's response file, whose name goes back
 * over the binder.
 */
public class CloudMetaDataBackupIpcAdapter extends CloudMetaDataBackupNoIpcAdapter {
    private static final String TAG = "CloudMetaDataBackupIpcAdapter";

    /**
     * Opened with FileReader, so it is a filesystem path this process can read. The response file,
     * by contrast, is a bare name inside the app's private files.
     */
    private final String metaDataFilePath;
    /**
     * The same list object the parent batches from. It is filled in place and never replaced,
     * because the parent keeps its own reference to it.
     */
    private final List<CloudMetaDataRecord> records;

    public CloudMetaDataBackupIpcAdapter(String module, String zone, String requestSource, CloudDataType dataType,
                                         int recordTypeVersion, String metaDataFilePath,
                                         ICloudBackupMetaDataInterface backupMetaDataInterface) {
        // The list is created here, not in a field initialiser, because the parent constructor
        // must receive it before this class's fields can be set.
        this(module, zone, requestSource, dataType, recordTypeVersion, metaDataFilePath, new ArrayList<>(),
                backupMetaDataInterface);
    }

    private CloudMetaDataBackupIpcAdapter(String module, String zone, String requestSource, CloudDataType dataType,
                                          int recordTypeVersion, String metaDataFilePath, List<CloudMetaDataRecord> records,
                                          ICloudBackupMetaDataInterface backupMetaDataInterface) {
        // The anonymous callback captures module, zone and backupMetaDataInterface from the
        // constructor arguments, since this object's fields are not yet set while super runs.
        super(module, zone, requestSource, dataType, recordTypeVersion, records, new ICloudBackupMetaData() {
            @Override
            public void onSuccess(CloudDataType cloudDataType, List<CloudBackupResponseRecord> successData,
                                  List<CloudBackupResponseError> errorData) {
                // Type t, module m and zone z give metadata_backup_response_t_m_z.json. A later
                // run with the same key overwrites that file, because writeFile opens it in
                // MODE_PRIVATE.
                String path = MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(cloudDataType, module, zone));
                // The keys successRecords and errorRecords are the JSON object the other process
                // reads, so renaming them changes the file format.
                Map<String, Object> response = new HashMap<>();
                response.put("successRecords", successData);
                response.put("errorRecords", errorData);
                try {
                    MetaDataFileHelper.writeFile(CloudAppContext.appContext, path, new Gson().toJson(response));
                } catch (Exception e) {
                    CloudLog.error(TAG, "onSuccess write exception " + e.getMessage());
                    try {
                        // A failed write is reported as ERROR_INPUT_PARAM carrying the exception
                        // text. The return below keeps onSuccess from sending the path of a file
                        // that may be missing or partial.
                        backupMetaDataInterface.onError(module, zone, CloudKitError.createByFormat(
                                CloudKitError.ERROR_INPUT_PARAM, String.valueOf(e.getMessage())), cloudDataType);
                    } catch (Exception ex) {
                        CloudLog.error(TAG, "onError exception " + ex.getMessage());
                    }
                    return;
                }
                try {
                    // The binder call can throw, for example when the other process is gone. It is
                    // only logged because the run's result has already been produced.
                    backupMetaDataInterface.onSuccess(module, zone, path, cloudDataType);
                } catch (Exception e) {
                    CloudLog.error(TAG, "onSuccess exception " + e.getMessage());
                }
            }

            @Override
            public void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
                try {
                    backupMetaDataInterface.onError(module, zone, aldaTorError, cloudDataType);
                } catch (Exception e) {
                    CloudLog.error(TAG, "onError exception " + e.getMessage());
                }
            }
        });
        this.metaDataFilePath = metaDataFilePath;
        this.records = records;
    }

    /**
     * The records file holds a JSON array of CloudMetaDataRecord; an unreadable file is an input
     * error.
     */
    @Override
    public CloudKitError checkInputDataSource() {
        // Try-with-resources closes the reader on both paths. A missing file, malformed JSON or
        // fields of the wrong type all end in the catch.
        try (Reader reader = new FileReader(metaDataFilePath)) {
            List<CloudMetaDataRecord> fileRecords = new Gson().fromJson(reader,
                    new TypeToken<List<CloudMetaDataRecord>>() { }.getType());
            // Clearing before adding lets a repeated check start from the file alone instead of
            // appending a second copy of the records.
            records.clear();
            // Gson yields null for an empty file. That leaves the list empty, which gives a
            // successful run with no batches.
            if (fileRecords != null) {
                records.addAll(fileRecords);
            }
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudLog.error(TAG, "checkInputDataSource " + metaDataFilePath + " exception " + e.getMessage());
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to the error format.
            return CloudKitError.createByFormat(CloudKitError.ERROR_INPUT_PARAM, String.valueOf(e.getMessage()));
        }
    }
}
