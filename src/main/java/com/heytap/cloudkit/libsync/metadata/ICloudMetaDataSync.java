/*
 * Every stop method takes a net and a biz error code to report, and the stops narrow from
 * everything, to one data type, to a module, to a single zone; the clearSysVersion methods narrow
 * the same way.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

/**
 * The metadata sync engine (CloudMetaDataSyncImpl): backup and recovery runs, their stops, and the
 * kept sysVersion.
 */
public interface ICloudMetaDataSync {
    /**
     * Clears the sysVersion for one module and zone under a data type; the ByModule and ByDataType
     * variants widen the scope.
     */
    void clearSysVersion(String module, String zone, CloudDataType cloudDataType);

    void clearSysVersionByModule(String module, CloudDataType cloudDataType);

    void clearSysVersionByDataType(CloudDataType cloudDataType);

    /**
     * Closes a recovery run with its outcome and the total count of metadata records it covered.
     */
    void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount);

    /**
     * Returns the count directly rather than through a callback, so the caller waits for the
     * answer.
     */
    CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType,
                                            int recordTypeVersion);

    /**
     * Backup and recovery progress reach the caller through the action object passed in, not
     * through a return value.
     */
    void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion,
                     ICloudMetaDataBackupAction backupAction);

    void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion,
                       ICloudMetaDataRecoveryAction recoveryAction);

    void stopAllBackup(int netErrorCode, int bizErrorCode);

    /**
     * Stops both directions at once; stopAllBackup and stopAllRecovery each stop only one.
     */
    void stopAllBackupAndRecovery(int netErrorCode, int bizErrorCode);

    void stopAllRecovery(int netErrorCode, int bizErrorCode);

    void stopBackup(CloudDataType cloudDataType, String module, String zone, int netErrorCode, int bizErrorCode);

    void stopBackupByDataType(CloudDataType cloudDataType, int netErrorCode, int bizErrorCode);

    void stopBackupByModule(CloudDataType cloudDataType, String module, int netErrorCode, int bizErrorCode);

    void stopRecovery(CloudDataType cloudDataType, String module, String zone, int netErrorCode, int bizErrorCode);

    void stopRecoveryByDataType(CloudDataType cloudDataType, int netErrorCode, int bizErrorCode);

    void stopRecoveryByModule(CloudDataType cloudDataType, String module, int netErrorCode, int bizErrorCode);
}
