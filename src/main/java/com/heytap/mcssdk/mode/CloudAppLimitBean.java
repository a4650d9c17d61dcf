/*
 * Holds one integer limit, apiMaxCount, with a no-argument constructor and a setter so the value
 * can also be filled in after construction.
 */
package com.heytap.mcssdk.mode;

import androidx.annotation.Keep;

@Keep
public class CloudAppLimitBean {
    int apiMaxCount;

    public CloudAppLimitBean(int apiMaxCount) {
        this.apiMaxCount = apiMaxCount;
    }

    public CloudAppLimitBean() {
    }

    public int getApiMaxCount() {
        return apiMaxCount;
    }

    public void setApiMaxCount(int apiMaxCount) {
        this.apiMaxCount = apiMaxCount;
    }
}
