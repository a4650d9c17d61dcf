/*
 * Pairs an ocloud id with a file check payload string. Both are given at construction and can be
 * replaced later through setters. There is no no-argument constructor, so each instance starts
 * with exactly the two values passed, which may be null.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import text.StringUtils;

public class CloudMetaDataFileInfo {
    private String fileCheckPayload;
    private String ocloudId;

    public CloudMetaDataFileInfo(String ocloudId, String fileCheckPayload) {
        this.ocloudId = ocloudId;
        this.fileCheckPayload = fileCheckPayload;
    }

    public String getFileCheckPayload() {
        return this.fileCheckPayload;
    }

    public String getOcloudId() {
        return this.ocloudId;
    }

    public void setFileCheckPayload(String fileCheckPayload) {
        this.fileCheckPayload = fileCheckPayload;
    }

    public void setOcloudId(String ocloudId) {
        this.ocloudId = ocloudId;
    }

    @Override
    public String toString() {
        // Prints ocloudId before fileCheckPayload, in the same order as the constructor arguments.
        return StringUtils.appendAndToString(new StringBuilder("CloudMetaDataFileInfo{ocloudId='").append(this.ocloudId)
                .append("', fileCheckPayload='"), this.fileCheckPayload, "'}");
    }
}
