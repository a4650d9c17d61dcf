/*
 * Manages the cloud sync switch, the sync state and the last sync time through
 * CloudSwitchCacheDataSource, behind one lazily created instance. Switch, state and observer
 * operations check CloudKitSwitchCompatUtil.isSupportSwitch and hand back its error when it fails.
 * The state and time getters check login before that check. initSwitchState loads the switch into
 * the volatile cacheSwitchResult on a background thread, keeps it current through a switch
 * observer, and publishes a SwitchConfig to SwitchRegistry that answers from that cache. Reading
 * the switch falls back to an older switch source when the new one is unsupported or holds
 * nothing.
 */
package com.heytap.cloudkit.libsync.cloudswitch;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;

import cloud.landevex.CloudHeaderInterceptor;

import app.cloud.util.CloudAppContext;

import app.config.SwitchConfig;
import app.config.SwitchRegistry;

import cloud.landevex.TimestampUtil;

import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat;
import com.heytap.cloudkit.libsync.cloudswitch.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetLastSyncTimeCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSyncStateCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;

/**
 * description: 云开关管理类
 */
public class CloudSwitchManager {

    private static final String TAG = "CloudSwitchManager";

    /**
     * Read by the SwitchConfig built in initSwitchState. It is null until getAppSettingSyncSwitch
     * first runs, which then replaces it whole; the observer edits only its switchState. It is
     * volatile so that threads calling the registry see the latest reference.
     */
    private volatile GetAppSettingResult cacheSwitchResult;

    /**
     * Initialization-on-demand holder: the JVM creates sInstance when Holder is first touched, so
     * getInstance is lazy and thread-safe without locking.
     */
    public static class Holder {
        private static final CloudSwitchManager sInstance = new CloudSwitchManager();

        private Holder() {
        }
    }

    private CloudSwitchManager() {
    }

    public static CloudSwitchManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Starts a dedicated HandlerThread. Its handler runs the first cache load and is also handed
     * to the switch observer.
     */
    public void initSwitchState() {
        HandlerThread handlerThread = new HandlerThread("CloudSwitch");
        handlerThread.start();
        final Handler mainHandler = new Handler(handlerThread.getLooper());
        // The first load is posted rather than run inline, so the calling thread does not wait on
        // the cache read; until it runs, cacheSwitchResult may still be null.
        mainHandler.post(() -> {
            getAppSettingSyncSwitch();
        });

        // Keeps the cached switch in step with changes. A change that arrives before the first
        // load is dropped, because there is no cache object to update yet.
        CloudSyncSwitchObserver cloudSyncSwitchObserver = new CloudSyncSwitchObserver(mainHandler) {
            @Override
            public void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                CloudLog.warn(TAG, "switchState:" + switchState + " isChangeBySdk:" + isChangeBySdk);
                if (cacheSwitchResult != null) {
                    cacheSwitchResult.switchState = switchState.state;
                }
            }
        };
        // Goes through registerSyncSwitchObserver, so when the switch is unsupported nothing is
        // observed and the returned false is ignored.
        getInstance().registerSyncSwitchObserver(CloudAppContext.appContext, cloudSyncSwitchObserver);

        SwitchConfig switchConfig = new SwitchConfig() {
            @Override
            public ArrayMap<String, Integer> getSwitchMap() {
                // If the posted load has not run yet, the first caller loads the switch on its own
                // thread. getAppSettingSyncSwitch assigns a non-null result on every branch, so
                // the dereference below always has an object.
                if (cacheSwitchResult == null) {
                    getAppSettingSyncSwitch();
                }
                // A null state covers an unsupported switch, a failed read and a read that found
                // nothing stored; in each case the config reports no map.
                if (cacheSwitchResult.switchState == null) {
                    return null;
                }
                ArrayMap<String, Integer> map = new ArrayMap<>();
                map.put(AldaTorSwitchConfig.getSyncSwitchName(), cacheSwitchResult.switchState);
                return map;
            }

            @Override
            public boolean isSwitchClose() {
                // True only when the map holds the sync switch name with the CLOSE value; a null
                // or empty map counts as not closed. For example, a cached state equal to
                // SwitchState.CLOSE.state gives true, and any other value gives false.
                ArrayMap<String, Integer> switchMap = this.getSwitchMap();
                return switchMap != null && !switchMap.isEmpty()
                        && switchMap.get(AldaTorSwitchConfig.getSyncSwitchName()) == SwitchState.CLOSE.state;
            }
        };
        // Published after the observer is registered. The config reads the cache lazily, so it
        // answers even if the posted load has not finished.
        SwitchRegistry.defaultHolder.value = switchConfig;
    }

    /**
     * Rebuilds cacheSwitchResult from the stored sync switch. An unsupported switch or a failed
     * read gives (false, null); a successful read with nothing stored gives (true, null);
     * otherwise it gives (true, stored state). A new object is built on each call.
     */
    private void getAppSettingSyncSwitch() {
        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (getCloudVersionResult.isSuccess()) {
            GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, AldaTorSwitchConfig.getSyncSwitchName());
            if (getSwitchCacheResult.isSuccess) {
                CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
                if (cloudSwitchState == null) {
                    cacheSwitchResult = new GetAppSettingResult(true, null);
                } else {
                    cacheSwitchResult = new GetAppSettingResult(true, cloudSwitchState.getSwitchState());
                }
            } else {
                CloudLog.warn(TAG, "getAppSettingSyncSwitch error" + getSwitchCacheResult.errorMsg);
                cacheSwitchResult = new GetAppSettingResult(false, null);
            }

        }else {
            CloudLog.warn(TAG, "getAppSettingSyncSwitch is not isSupportSwitch");
            cacheSwitchResult = new GetAppSettingResult(false, null);
        }
        CloudLog.warn(TAG, "cacheSwitchResult:" + cacheSwitchResult);
    }

    //region #setSyncSwitch 设置同步开关
    //1、设置开关；2、上报设置结果

    /**
     * 设置同步开关
     * 注意点1、不允许插队设置；
     * 注意点2、相同设置静默忽略并返回;
     *
     * @param switchState 开关状态
     * @param isChangeBySdk 本次设置是否由SDK触发，是的话上报设置结果。
     */
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean isChangeBySdk) {

        // The flag is set only for SDK-driven changes, before the synchronized overload runs;
        // nothing in this class clears it.
        if (isChangeBySdk)
        {
            CloudHeaderInterceptor.forceAllow = true;
        }

        return setSyncSwitch(AldaTorSwitchConfig.getSyncSwitchName(), switchState, isChangeBySdk);
    }


    /**
     * 设置同步开关
     * 注意点1、不允许插队设置；
     * 注意点2、相同设置静默忽略并返回;
     *
     * @param switchName  开关名称
     * @param switchState 开关状态
     * @param isChangeBySdk 本次设置是否由SDK触发，是的话上报设置结果。
     */
    private synchronized CloudKitError setSyncSwitch(String switchName, SwitchState switchState, boolean isChangeBySdk) {
        // Steps run in order: support check, duplicate check, write with a fresh timestamp, then
        // report. Setting a state equal to the stored one returns success without touching the
        // update time or reporting. Being synchronized, two callers cannot both pass the duplicate
        // check before either writes.
        int state = switchState.state;
        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setSyncSwitch error name: " + switchName + ", " + switchState.state + ", getCloudVersionResult:" + getCloudVersionResult);
            return getCloudVersionResult;
        }

        //相等就静默忽略并返回
        GetSwitchCacheResult getPreSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, switchName);
        // The read's isSuccess is not consulted; only a non-null stored state with the same value
        // counts as a duplicate, so any other outcome goes on to the write.
        CloudSwitchState preSwitchCache = getPreSwitchCacheResult.cloudSwitchState;
        if (preSwitchCache != null && preSwitchCache.getSwitchState() == state) {
            CloudSwitchLogger.w(TAG, "setSyncSwitch duplication preSwitchCache:" + getPreSwitchCacheResult.cloudSwitchState + ", ignore switchState:" + switchState);
            return CloudKitError.createSuccess("no need set, duplication state");
        }

        //每次开关设置都要改时间
        CloudSwitchState cloudSwitchState = new CloudSwitchState();
        cloudSwitchState.setSwitchName(switchName);
        cloudSwitchState.setSwitchState(state);
        // Each accepted write carries a fresh TimestampUtil.now(), so the stored update time
        // follows the last real change.
        cloudSwitchState.setSwitchUpdateTime(TimestampUtil.now());
        boolean setResult = CloudSwitchCacheDataSource.setSwitch(context, cloudSwitchState);
        if (!setResult) {
            CloudSwitchLogger.i(TAG, "setSyncSwitch fail "
                    + "name: " + switchName
                    + ", " + cloudSwitchState + "");
            return CloudKitError.SET_SWITCH_FAIL;
        }

        CloudSwitchLogger.i(TAG, "setSyncSwitch success "
                + "name: " + switchName
                + ", isReport:" + isChangeBySdk
                + ", " + cloudSwitchState + "");
        // Only SDK-driven changes are reported, and only after the write succeeded, so a failed
        // write never reaches the report manager.
        if (isChangeBySdk) {
            CloudSwitchReportManager.getInstance().report(cloudSwitchState);
        }

        return CloudKitError.NO_ERROR;
    }

    //endregion

    //region #getSyncSwitch 获取同步开关
    // 1、缓存获取；2、非失败平滑处理；3、平滑逻辑有老版本兼容

    /**
     * 获取同步开关
     *
     * @return 同步开关
     */
    public synchronized GetSyncSwitchResult getSyncSwitchCompat() {
        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            //如果是版本问题，并且老接口场景，尝试走下老逻辑
            if (getCloudVersionResult.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode()
                    && CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null) {
                // Only a SWITCH_NOT_SUPPORT error with an old-switch source available gets this
                // fallback. An old value of at least CLOSE.state is returned with NO_ERROR; a
                // smaller one is taken as invalid, and the original error is returned.
                CloudSwitchLogger.w(TAG, "getSyncSwitchCompat fail " + getCloudVersionResult);
                int oldSyncSwitchState = CloudKitSwitchCompatUtil.getCloudOldSwitchCompat().getOldSyncSwitchState(context);
                CloudSwitchLogger.i(TAG, "getSyncSwitchCompat try getOldSyncSwitchState:" + oldSyncSwitchState);
                if (oldSyncSwitchState >= SwitchState.CLOSE.state) {
                    return new GetSyncSwitchResult(CloudKitError.NO_ERROR, oldSyncSwitchState);
                }
            } else {
                CloudSwitchLogger.e(TAG, "getSyncSwitchCompat error " + getCloudVersionResult);
            }
            // Reached for every other support error and for an invalid old value; it carries the
            // support error.
            return new GetSyncSwitchResult(getCloudVersionResult);
        }

        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, AldaTorSwitchConfig.getSyncSwitchName());
        if (!getSwitchCacheResult.isSuccess) {
            return new GetSyncSwitchResult(CloudKitError.createByFormat(CloudKitError.SWITCH_GET_SWITCH_FAIL, getSwitchCacheResult.errorMsg));
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;

        // When nothing is stored, the old source is asked only if it exists and the OS is at most
        // Android 14 (UPSIDE_DOWN_CAKE); otherwise a missing value is reported as CLOSE.
        GetSyncSwitchResult getSyncSwitchResult = new GetSyncSwitchResult(CloudKitError.NO_ERROR);
        //如果是空的，并且云盘版本支持老逻辑，就获取一下老开关。
        if (cloudSwitchState == null && CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null
                && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            int switchState = queryCloudOldSwitchCompat(context, CloudKitSwitchCompatUtil.getCloudOldSwitchCompat());
            getSyncSwitchResult.switchState = switchState;
            CloudSwitchLogger.i(TAG, "getSyncSwitchCompat null try getCloudOldSwitchCompat switchState:" + switchState);
        } else {
            CloudSwitchLogger.i(TAG, "getSyncSwitchCompat success " + cloudSwitchState);
            int switchState = cloudSwitchState == null ? SwitchState.CLOSE.state : cloudSwitchState.getSwitchState();
            getSyncSwitchResult.switchState = switchState;
        }

        return getSyncSwitchResult;
    }

    /**
     * 设置同步状态
     *
     * @param cloudSyncState 同步状态
     */
    public synchronized CloudKitError setSyncState(CloudSyncState cloudSyncState) {

        // Writes the state first, then the last sync time. A state other than DEFAULT stamps the
        // current wall-clock time, while DEFAULT resets it to 0 without checking whether that
        // write succeeds. A failed state write returns before the time is touched.
        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setSyncState error cloudSyncState:" + cloudSyncState.state + ", getCloudVersionResult:" + getCloudVersionResult);
            return getCloudVersionResult;
        }

        boolean setResult = CloudSwitchCacheDataSource.setSyncState(context, AldaTorSwitchConfig.getSyncStateKey(), cloudSyncState);
        if (!setResult) {
            CloudSwitchLogger.i(TAG, "setSyncState fail "
                    + " " + cloudSyncState + "");
            return CloudKitError.SET_SYNC_STATE_FAIL;
        }

        if (cloudSyncState != CloudSyncState.DEFAULT) {
            long lastSyncTime = System.currentTimeMillis();
            setResult = CloudSwitchCacheDataSource.setLastSyncTime(context, AldaTorSwitchConfig.getLastSyncTimeKey(), lastSyncTime);
            if (!setResult) {
                CloudSwitchLogger.i(TAG, "setLastSyncTime fail "
                        + " " + lastSyncTime + "");
                return CloudKitError.SET_LAST_SYNC_TIME_FAIL;
            }
        } else {
            //将上次同步时间重置为0
            CloudSwitchCacheDataSource.setLastSyncTime(context, AldaTorSwitchConfig.getLastSyncTimeKey(), 0L);
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 获取同步状态
     */
    public synchronized GetSyncStateResult getSyncState() {
        // Being signed out is not an error here: the result is NO_ERROR with DEFAULT. It is
        // checked before the support check, so it holds even where the switch is unsupported.
        if (!CloudAccountManager.INSTANCE.isLogin()) {
            CloudSwitchLogger.e(TAG, "getSyncState not login");
            return new GetSyncStateResult(CloudKitError.NO_ERROR, CloudSyncState.DEFAULT.state);
        }

        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            return new GetSyncStateResult(getCloudVersionResult);
        }

        GetSyncStateCacheResult getSyncStateCacheResult = CloudSwitchCacheDataSource.getSyncState(context, AldaTorSwitchConfig.getSyncStateKey());
        if (!getSyncStateCacheResult.isSuccess) {
            return new GetSyncStateResult(CloudKitError.createByFormat(CloudKitError.GET_SYNC_STATE_FAIL, getSyncStateCacheResult.errorMsg));
        }

        return new GetSyncStateResult(CloudKitError.NO_ERROR, getSyncStateCacheResult.cloudSyncState.state);
    }

    /**
     * 获取最近一次同步时间
     */
    public synchronized GetLastSyncTimeResult getLastSyncTime() {

        // Signed out yields NO_ERROR with 0, the same value setSyncState stores for DEFAULT.
        if (!CloudAccountManager.INSTANCE.isLogin()) {
            CloudSwitchLogger.e(TAG, "getLastSyncTime not login");
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, 0L);
        }

        Context context = CloudAppContext.appContext;
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            return new GetLastSyncTimeResult(getCloudVersionResult);
        }

        GetLastSyncTimeCacheResult getLastSyncTimeCacheResult = CloudSwitchCacheDataSource.getLastSyncTime(context, AldaTorSwitchConfig.getLastSyncTimeKey());
        if (!getLastSyncTimeCacheResult.isSuccess) {
            return new GetLastSyncTimeResult(CloudKitError.createByFormat(CloudKitError.GET_LAST_SYNC_TIME_FAIL, getLastSyncTimeCacheResult.errorMsg));
        }
        return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, getLastSyncTimeCacheResult.lastSyncTime);
    }
    //endregion


    //region 查询老版本兼容开关逻辑
    private int queryCloudOldSwitchCompat(Context context, ICloudOldSwitchCompat cloudOldSwitchCompat) {

        // Without the cloud app installed, the old switch counts as CLOSE and the compat source is
        // not asked. Any value below CLOSE.state is raised to it, so the result is never below
        // CLOSE.state.
        boolean cloudInstall = CloudDeviceInfoUtil.isCloudAppInstall(context);
        if (!cloudInstall) {
            CloudSwitchLogger.w(TAG, "queryCloudOldSwitchCompat CloudAppInstall not install ");
            return SwitchState.CLOSE.state;
        }

        int switchState = cloudOldSwitchCompat.getOldSyncSwitchState(context);
        if (switchState < SwitchState.CLOSE.state) {
            CloudSwitchLogger.w(TAG, "queryCloudOldSwitchCompat switchState illegal switchState:" + SwitchState.CLOSE.state);
            switchState = SwitchState.CLOSE.state;
        }

        return switchState;
    }


    //region 开关监听注册
    public boolean registerSyncSwitchObserver(Context context,
                                              CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        // Both calls return false when the switch is unsupported. Only registration binds the
        // observer to the sync switch name; unregistration removes it by the observer alone.
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "registerSyncSwitchObserver fail , because not support " + getCloudVersionResult);
            return false;
        }

        return CloudSwitchCacheDataSource.registerSwitchObserver(context, AldaTorSwitchConfig.getSyncSwitchName(), cloudSyncSwitchObserver);
    }

    public boolean unRegisterSwitchObserver(Context context,
                                            CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        CloudKitError getCloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!getCloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail , because not support " + getCloudVersionResult);
            return false;
        }

        return CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, cloudSyncSwitchObserver);
    }

    //endregion

    public class GetAppSettingResult {
        /**
         * Snapshot of the stored switch: isSuccess reflects the support check and the cache read,
         * and switchState is null when the switch is unsupported, the read failed or nothing is
         * stored. Being a non-static inner class, each instance keeps a reference to the manager.
         */
        public boolean isSuccess;
        public Integer switchState;


        public GetAppSettingResult(boolean isSuccess,  Integer switchState) {
            this.isSuccess = isSuccess;
            this.switchState = switchState;
        }

        @Override
        public String toString() {
            return "GetAppSettingResult{" +
                    "isSuccess=" + isSuccess +
                    ", switchState=" + switchState +
                    '}';
        }
    }
}
