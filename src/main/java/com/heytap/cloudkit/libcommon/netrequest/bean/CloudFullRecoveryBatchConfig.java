/*
 * Read-only record pairing an appId and a container with a batch size. It has getters but no
 * setters, so values arrive through the no-arg constructor and field reflection such as Gson's.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
class CloudFullRecoveryBatchConfig {

    private String appId;
    private String container;
    private int batchSize;

    /**
     * Gson can instantiate through this empty constructor before it fills the private fields.
     */
    public CloudFullRecoveryBatchConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public String getContainer() {
        return container;
    }

    @Override
    public String toString() {
        return "CloudFullRecoveryBatchConfig{" +
                "appId='" + appId + '\'' +
                ", container='" + container + '\'' +
                ", batchSize='" + batchSize + '\'' +
                '}';
    }
}
