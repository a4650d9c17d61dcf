/*
 * Carries one record between server answers and the app. The sys-prefixed values are the server's
 * bookkeeping, and fields holds the app's payload as one unparsed string. Most values have a
 * getter and a setter, so a record can be built as well as read. sysStatus and sysUpdateTime have
 * getters only, so they hold what deserialization put there, or 0 on a new object.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

/**
 * One metadata record as the server keeps it; fields holds the app's own record as JSON.
 */
@Keep
public class CloudMetaDataRecord {
    private String sysRecordId;
    private String sysRecordType;
    private int sysDataType;
    private long sysProtocolVersion;
    private long sysVersion;
    private int sysStatus;
    private long sysUpdateTime;
    private String operatorType;
    /**
     * A single string that nothing here parses. It is null on a new record until setFields is
     * called.
     */
    private String fields;

    public String getSysRecordId() {
        return sysRecordId;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public String getSysRecordType() {
        return sysRecordType;
    }

    public void setSysRecordType(String sysRecordType) {
        this.sysRecordType = sysRecordType;
    }

    public int getSysDataType() {
        return sysDataType;
    }

    public void setSysDataType(int sysDataType) {
        this.sysDataType = sysDataType;
    }

    public long getSysProtocolVersion() {
        return sysProtocolVersion;
    }

    public void setSysProtocolVersion(long sysProtocolVersion) {
        this.sysProtocolVersion = sysProtocolVersion;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public long getSysUpdateTime() {
        return sysUpdateTime;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }
}
