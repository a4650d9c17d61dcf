package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CalraDexManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import cloud.landevex.CloudHeaderInterceptor;

/**
 * @desc clear user data
 * @pkgName com.heytap.cloudkit.libsync.helper
 */
public class CloudClearDataHelper {

    /**
     * Holds only static clearing routines, so no instance is ever made. Every routine here targets
     * the PRIVATE data type. The biz-app path goes through CloudSyncManager, while the service
     * path calls CalraDexManager and CloudRepeatTransferInterceptor directly. Both paths reset the
     * schr header value to an empty string.
     */
    private CloudClearDataHelper() {

    }

    /**
     * clear user data in bizApp
     */
    public static void clearUserDataByBizApp() {
        // clear biz user status
        CloudSyncManager.getInstance().clearUserStatus();
        // clear user data in app
        clearUserDataInApp();
        // delete transfer files
        CloudSyncManager.getInstance().deleteTransferFilesByDataType(CloudDataType.PRIVATE);
        // delete repeat transfer records
        CloudSyncManager.getInstance().deleteRepeatRecords(CloudDataType.PRIVATE);
    }

    /**
     * clear user data in app
     */
    public static void clearUserDataInApp() {
        // clear app schr
        CloudHeaderInterceptor.schrValue = "";
        // clear sys version
        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
    }

    /**
     * clear user data in service
     */
    public static void clearUserDataInService() {
        // clear schr
        CloudHeaderInterceptor.schrValue = "";
        // delete transfer files
        CalraDexManager.deleteByDataType(CloudDataType.PRIVATE);
        // clear repeat transfer records
        CloudRepeatTransferInterceptor.removeRecords(CloudDataType.PRIVATE);
    }
}
