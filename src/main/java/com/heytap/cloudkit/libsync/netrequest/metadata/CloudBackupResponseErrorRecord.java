/*
 * Describes one record the server rejected during a backup. It holds the system record id and
 * info, the caller's custom record info, an integer error code with its message, and a list of
 * ocloud id strings tied to the failure. It is a plain mutable bean, and CloudBackupResponseData
 * keeps a list of these beside the success records.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import text.StringUtils;

import java.util.List;

public class CloudBackupResponseErrorRecord {
    private String customRecordInfo;
    /**
     * This stays 0 when never set, since it is a primitive int and not a nullable Integer.
     */
    private int errorCode;
    private String errorMsg;
    private List<String> errorOcloudIds;
    private String sysRecordId;
    private String sysRecordInfo;

    public String getCustomRecordInfo() {
        return this.customRecordInfo;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public List<String> getErrorOcloudIds() {
        return this.errorOcloudIds;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public String getSysRecordInfo() {
        return this.sysRecordInfo;
    }

    public void setCustomRecordInfo(String customRecordInfo) {
        this.customRecordInfo = customRecordInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorOcloudIds(List<String> errorOcloudIds) {
        this.errorOcloudIds = errorOcloudIds;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordInfo(String sysRecordInfo) {
        this.sysRecordInfo = sysRecordInfo;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order that ends with errorMsg, which goes with the closing quote
        // to StringUtils.appendAndToString; the error code is the only value appended without
        // quotes.
        return StringUtils.appendAndToString(new StringBuilder("CloudBackupResponseErrorRecord{sysRecordId='").append(this.sysRecordId)
                .append("', errorOcloudIds=").append(this.errorOcloudIds).append(", sysRecordInfo='").append(this.sysRecordInfo)
                .append("', customRecordInfo='").append(this.customRecordInfo).append("', errorCode=").append(this.errorCode)
                .append(", errorMsg='"), this.errorMsg, "'}");
    }
}
