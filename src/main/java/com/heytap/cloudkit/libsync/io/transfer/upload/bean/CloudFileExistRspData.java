package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.bean.CloudFileExist;

import java.util.List;

/**
 * Data of the isFilesInCloud answer: the asked files the cloud already holds.
 */
@Keep
public class CloudFileExistRspData {
    private List<CloudFileExist> cloudExistFiles;

    public List<CloudFileExist> getCloudExistFiles() {
        return cloudExistFiles;
    }
}
