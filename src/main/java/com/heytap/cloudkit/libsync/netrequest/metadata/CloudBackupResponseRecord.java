package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * A record the server accepted in a backup, with the version it now has.
 */
@Keep
public class CloudBackupResponseRecord {
    private String sysRecordId;
    private long sysVersion;
    private String operatorType;

    public String getSysRecordId() {
        return sysRecordId;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public String getOperatorType() {
        return operatorType;
    }

    @Override
    public String toString() {
        return "CloudBackupResponseRecord{sysRecordId='" + sysRecordId + "', sysVersion=" + sysVersion
                + ", operatorType='" + operatorType + "'}";
    }
}
