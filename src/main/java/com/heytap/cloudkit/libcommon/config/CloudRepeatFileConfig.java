package com.heytap.cloudkit.libcommon.config;

/**
 * How often one file may be transferred in a day before CloudRepeatTransferInterceptor refuses it:
 * after this many successes, or this many failures.
 */
public class CloudRepeatFileConfig {
    private final int maxSuccessCount = 3;
    private final int maxFailCount = 3;

    public int getMaxSuccessCount() {
        return maxSuccessCount;
    }

    public int getMaxFailCount() {
        return maxFailCount;
    }
}
