package com.heytap.cloudkit.libcommon.db.kv;

/**
 * One row of the CloudKeyValue table: the cloud kit's own settings (sys versions, recovery tags, user id...).
 */
public class CloudKeyValue {
    public String cloudKey = "";
    public String cloudValue = "";

    public void setCloudKey(String cloudKey) {
        this.cloudKey = cloudKey;
    }

    public void setCloudValue(String cloudValue) {
        this.cloudValue = cloudValue;
    }

    @Override
    public String toString() {
        return "CloudKeyValue{cloudKey='" + cloudKey + "', cloudValue='" + cloudValue + "'}";
    }
}
