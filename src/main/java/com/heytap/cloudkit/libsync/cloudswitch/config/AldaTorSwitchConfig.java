/*
 * Builds the per-app secure-setting keys for the switch, the sync state and the last sync time by
 * appending the configured app id to a fixed prefix. Each getter reads the app id at call time.
 * Each one throws IllegalStateException when the id is null or empty, so the cloud config must
 * hold an app id before any key is asked for.
 */
package com.heytap.cloudkit.libsync.cloudswitch.config;

import android.text.TextUtils;

import app.cloud.util.CloudAppContext;

public class AldaTorSwitchConfig {

    /**
     * 开关名前缀，后接 appId
     */
    private static final String SYN_SWITCH_PRE = "cloud_sync_switch_";

    /**
     * 同步状态
     */
    private static final String SYN_STATE_PRE = "cloud_sync_state_";

    /**
     * 上次同步时间
     */
    private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";
    public static final String ALDATOR_SDK_SOURCE = "aldator_sdk";

    /**
     * Text of the IllegalStateException that all three getters throw when no app id is configured.
     */
    private static final String ERROR_MSG = "please cloudConfig set appId, get appId from open server register info";

    /**
     * Only static members, so instantiation is blocked.
     */
    private AldaTorSwitchConfig() {

    }

    public static String getLastSyncTimeKey() {
        String appKey = CloudAppContext.cloudConfig.getAppId();
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        // For example, app id "123" yields "cloud_last_sync_time_123", which keeps each app's
        // values apart in the shared settings table.
        return LAST_SYN_TIME_PRE + appKey;
    }

    public static String getSyncStateKey() {
        String appKey = CloudAppContext.cloudConfig.getAppId();
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return SYN_STATE_PRE + appKey;
    }

    public static String getSyncSwitchName() {
        String appKey = CloudAppContext.cloudConfig.getAppId();
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return SYN_SWITCH_PRE + appKey;
    }
}
