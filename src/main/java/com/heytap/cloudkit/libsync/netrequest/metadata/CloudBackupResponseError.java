package com.heytap.cloudkit.libsync.netrequest.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * A record the server refused in a backup; the error's sub server code is the server's code for
 * the record.
 */
public class CloudBackupResponseError {
    private final String sysRecordId;
    private final CloudKitError aldaTorError;

    public CloudBackupResponseError(String sysRecordId, CloudKitError aldaTorError) {
        this.sysRecordId = sysRecordId;
        this.aldaTorError = aldaTorError;
    }

    public String getSysRecordId() {
        return sysRecordId;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    @Override
    public String toString() {
        return "CloudBackupResponseError{sysRecordId='" + sysRecordId + "', aldaTorError=" + aldaTorError + '}';
    }
}
