/*
 * Persists cloud switch data locally through AldaTorSettingCache. A switch state is stored as JSON
 * under its own name, the sync state as an int and the last sync time as a long. Every method
 * catches exceptions and logs them, then reports a boolean or a result object carrying a success
 * flag, an optional message and a value, rather than throwing. Only getSwitch and setSwitch are
 * synchronized on the class, so switch JSON reads and writes do not interleave with each other;
 * the other methods can run concurrently.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;

/**
 * Description: 云开关本地操作类
 */
public class CloudSwitchCacheDataSource {
    private static final String TAG = "CloudSwitchCacheDataSource";
    /**
     * Shared log fragment for the two last-sync-time methods.
     */
    private static final String LOG = ", lastSyncTime:";

    private CloudSwitchCacheDataSource() {
    }

    /**
     * Produces the JSON text stored as the setting value; the annotation allows a null result.
     */
    @Nullable
    private static String getCacheValue(CloudSwitchState cloudSwitchState) {
        return CloudGsonUtil.toJson(cloudSwitchState);
    }

    /**
     * A setting that was never written gives a successful result with a null state, which differs
     * from a failed read. Any exception during the lookup or JSON parsing gives a failed result
     * that carries the message.
     */
    public synchronized static GetSwitchCacheResult getSwitch(@NonNull Context context, @NonNull String name) {
        try {
            String switchJsonValue = AldaTorSettingCache.getString(context, name);
            CloudSwitchLogger.i(TAG, "getSwitch name:" + name + ", switchJsonValue:" + switchJsonValue);
            if (switchJsonValue == null) {
                return new GetSwitchCacheResult(true, null);
            }
            Gson gson = new Gson();
            CloudSwitchState cloudSwitchState = gson.fromJson(switchJsonValue, CloudSwitchState.class);
            // The name is restored from the lookup key after parsing, so the returned state always
            // carries the key it was read from. If the stored text parses to null, this call
            // throws and the catch turns it into a failed result.
            cloudSwitchState.setSwitchName(name);
            return new GetSwitchCacheResult(true, cloudSwitchState);
        } catch (Exception e) {
            String errorMsg = "getSwitch fail name" + name + ", exception:" + e.getMessage();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetSwitchCacheResult(false, errorMsg, null);
        }
    }

    public static synchronized boolean setSwitch(@NonNull Context context, @Nullable CloudSwitchState cloudSwitchState) {
        // A null state or one without a name has no key to store under, so it is rejected with
        // false before any write.
        if (cloudSwitchState == null || TextUtils.isEmpty(cloudSwitchState.getSwitchName())) {
            CloudSwitchLogger.i(TAG, "setSwitch setCloudSwitchState illegality " + cloudSwitchState);
            return false;
        }

        try {
            // The switch name is the settings key and the JSON is the value, mirroring how
            // getSwitch reads it back.
            boolean result = AldaTorSettingCache.putString(context, cloudSwitchState.getSwitchName(), getCacheValue(cloudSwitchState));
            CloudSwitchLogger.i(TAG, "setSwitch result:" + result + ", setCloudSwitchState:" + cloudSwitchState);
            return result;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSwitch setCloudSwitchState:" + cloudSwitchState + " fail " + e.getMessage());
            return false;
        }
    }

    public static boolean setSyncState(@NonNull Context context, @NonNull String key, @NonNull CloudSyncState cloudSyncState) {
        try {
            // Only the numeric state field is stored; getSyncState maps it back through
            // CloudSyncState.getCloudSyncState.
            boolean result = AldaTorSettingCache.putInt(context, key, cloudSyncState.state);
            CloudSwitchLogger.i(TAG, "setSyncState result:" + result + ", key:" + key + ", cloudSyncState:" + cloudSyncState.state);
            return result;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSyncState fail key:" + key + ", state:" + cloudSyncState.state + " " + e.getMessage());
            return false;
        }
    }

    /**
     * A missing or unparsable value falls back to CloudSyncState.DEFAULT.state inside getInt and
     * still counts as success. Only an exception yields failure, and the failed result also
     * carries DEFAULT, so the value is never null.
     */
    @NonNull
    public static GetSyncStateCacheResult getSyncState(@NonNull Context context, @NonNull String key) {
        try {
            int result = AldaTorSettingCache.getInt(context, key, CloudSyncState.DEFAULT.state);
            CloudSwitchLogger.i(TAG, "getSyncState success key:" + key + ", syncState:" + result);
            return new GetSyncStateCacheResult(true, CloudSyncState.getCloudSyncState(result));
        } catch (Exception e) {
            String errorMsg = "getSyncState fail key" + key + ", throwable:" + e.getMessage();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetSyncStateCacheResult(false, errorMsg, CloudSyncState.DEFAULT);
        }
    }

    /**
     * Returns false both when the settings write reports false and when it throws, and the second
     * case is logged as an error.
     */
    public static boolean setLastSyncTime(@NonNull Context context, @NonNull String key, long lastSyncTime) {
        try {
            boolean result = AldaTorSettingCache.putLong(context, key, lastSyncTime);
            CloudSwitchLogger.i(TAG, "setLastSyncTime result:" + result + ", key:" + key + LOG + lastSyncTime);
            return result;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setLastSyncTime fail key:" + key + LOG + lastSyncTime + " " + e.getMessage());
            return false;
        }
    }

    /**
     * An absent or unparsable value reads as 0 with success, so 0 serves as "never synced". A
     * thrown exception returns failure with 0L as well.
     */
    public static GetLastSyncTimeCacheResult getLastSyncTime(@NonNull Context context, @NonNull String key) {
        try {
            long lastSyncTime = AldaTorSettingCache.getLong(context, key, 0);
            CloudSwitchLogger.i(TAG, "getLastSyncTime success key:" + key + LOG + lastSyncTime);
            return new GetLastSyncTimeCacheResult(true, lastSyncTime);
        } catch (Exception e) {
            String errorMsg = "getLastSyncTime fail key" + key + ", throwable:" + e.getMessage();
            CloudSwitchLogger.e(TAG, errorMsg);
            return new GetLastSyncTimeCacheResult(false, errorMsg, 0L);
        }
    }

    /**
     * Returns true whenever registration does not throw; the observer then receives changes to
     * this switch's secure setting.
     */
    public static boolean registerSwitchObserver(@NonNull Context context, @NonNull String switchName, @NonNull CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger.i(TAG, "registerSwitchObserver switchName:" + switchName + " cloudSwitchObserver:" + cloudSwitchObserver);
        try {
            AldaTorSettingCache.registerSwitchObserver(context, switchName, cloudSwitchObserver);
            return true;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "registerSwitchObserver switchName:" + switchName + " fail " + e.getMessage());
            return false;
        }
    }

    /**
     * The same observer instance that was registered must be passed here for it to be removed.
     */
    public static boolean unRegisterSwitchObserver(@NonNull Context context, @NonNull CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger.i(TAG, "unRegisterSwitchObserver cloudSwitchObserver:" + cloudSwitchObserver);
        try {
            AldaTorSettingCache.unRegisterSwitchObserver(context, cloudSwitchObserver);
            return true;
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail " + e.getMessage());
            return false;
        }
    }
}
