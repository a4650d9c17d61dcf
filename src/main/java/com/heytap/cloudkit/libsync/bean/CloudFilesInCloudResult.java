package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

/**
 * Result of CloudSyncManager.isFilesExist: the error, and the asked files the cloud holds.
 */
public class CloudFilesInCloudResult {
    private CloudKitError aldaTorError;
    private List<CloudFileExist> cloudFileExists;

    public void setAldaTorError(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public void setCloudFileExists(List<CloudFileExist> cloudFileExists) {
        this.cloudFileExists = cloudFileExists;
    }
}
