/*
 * Holds the parsed reply to a cloud backup request: the records the server accepted, the records
 * it rejected with their error details, and a transparent string returned with them. Callers read
 * and fill it through plain getters and setters, and toString prints the success records before
 * the error records.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import text.StringUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudBackupResponseData {
    private List<CloudBackupResponseErrorRecord> errorRecords;
    private List<CloudBackupResponseRecord> successRecords;
    private String transparent;

    public List<CloudBackupResponseErrorRecord> getErrorRecords() {
        return this.errorRecords;
    }

    public List<CloudBackupResponseRecord> getSuccessRecords() {
        return this.successRecords;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public void setErrorRecords(List<CloudBackupResponseErrorRecord> errorRecords) {
        this.errorRecords = errorRecords;
    }

    public void setSuccessRecords(List<CloudBackupResponseRecord> successRecords) {
        this.successRecords = successRecords;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    @Override
    public String toString() {
        // The last field and its closing quote are handed to StringUtils.appendAndToString to
        // finish the text, and a null list is appended as null.
        return StringUtils.appendAndToString(new StringBuilder("CloudBackupResponseData{successRecords=").append(this.successRecords)
                .append(", errorRecords=").append(this.errorRecords).append(", transparent='"), this.transparent, "'}");
    }
}
