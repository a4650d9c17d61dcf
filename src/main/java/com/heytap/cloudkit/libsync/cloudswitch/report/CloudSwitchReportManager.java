/*
 * Keeps the data-sync switch state reported to the server and re-sends it when an earlier upload
 * did not succeed. reportImpl writes NO_SYNC to the stored flag under the sync switch's name
 * before uploading, and writes SYNCED only after a successful response, so a failed or interrupted
 * upload leaves NO_SYNC behind. reportUnSyncSwitchImpl checks login and that flag, then re-uploads
 * the cached switch state through reportImpl. The single instance registers itself as a network
 * observer when it is built, and its first onNetConnected forces one resend without checking the
 * flag. Both Impl methods are synchronized on the instance, so uploads and flag writes from the
 * async wrappers never interleave.
 */
package com.heytap.cloudkit.libsync.cloudswitch.report;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchSyncType;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import com.heytap.cloudkit.libcommon.sp.CloudSpManager;

/**
 * 开关状态上报管理类
 *
 */
public class CloudSwitchReportManager implements CloudNetStateUtil.NetChangeObserver {
    private static final String TAG = "CloudSwitchReportManager";

    /**
     * Starts true and is cleared after the first onNetConnected, so only the first connection seen
     * by this instance forces a resend; later connections do nothing.
     */
    private boolean isOnNetConnectedReport = true;

    private CloudSwitchReportManager() {
        init();
    }

    /**
     * The instance is built when this class is first loaded by getInstance, so the constructor,
     * and with it the observer registration, runs once.
     */
    public static class Holder {
        private static final CloudSwitchReportManager cloudSwitchReportManager = new CloudSwitchReportManager();

        private Holder() {
        }
    }

    public static CloudSwitchReportManager getInstance() {
        return Holder.cloudSwitchReportManager;
    }

    private void init() {
        //注册网络切换监听
        CloudNetStateUtil.registerObserver(this);
    }

    /**
     * 是否需要执行同步开关上报
     */
    private boolean needSyncSwitchReport() {
        if (!CloudAccountManager.INSTANCE.isLogin()) {
            CloudSwitchLogger.w(TAG, "needSyncSwitchReport not login");
            return false;
        }
        boolean needReport = false;
        String syncSwitchName = AldaTorSwitchConfig.getSyncSwitchName();
        // Reads the flag written by setSyncSwitchNeedReport, with -1 returned when nothing is
        // stored; a report is needed only when the stored value equals the NO_SYNC code.
        int syncType = (int) CloudSpManager.getLong(syncSwitchName, -1, CloudDataType.PRIVATE);
        CloudSwitchLogger.i(TAG, "needSyncSwitchReport syncType:" + syncType);
        if (syncType == CloudSwitchSyncType.NO_SYNC.getSyncType()) {
            needReport = true;
        }
        return needReport;
    }

    /**
     * 设置数据同步开关的上报状态
     */
    private void setSyncSwitchNeedReport(CloudSwitchState cloudSwitchState, CloudSwitchSyncType cloudSwitchSyncType) {
        try {
            // Only the configured sync switch has its flag tracked; other switches are still
            // uploaded by reportImpl but leave no flag. A null state throws inside the try and is
            // only logged, so the caller carries on.
            if (AldaTorSwitchConfig.getSyncSwitchName().equals(cloudSwitchState.getSwitchName())) {
                String syncSwitchName = AldaTorSwitchConfig.getSyncSwitchName();
                CloudSpManager.setInt(syncSwitchName, cloudSwitchSyncType.getSyncType(), CloudDataType.PRIVATE);
                CloudSwitchLogger.i(TAG, "setSyncSwitchNeedReport cloudSwitchSyncType:" + cloudSwitchSyncType.getSyncType() + " cloudSwitchState:" + cloudSwitchState);
            }
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSyncSwitchNeedReport exception :" + e.getMessage());
        }
    }

    @Override
    public void onNetChange(int i) {

    }

    @Override
    public void onNetConnected() {
        if (isOnNetConnectedReport) {
            CloudSwitchLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
            // Passing true skips needSyncSwitchReport, so this resend happens even if the user is
            // not logged in or the flag is not NO_SYNC.
            reportUnSyncSwitchImpl(true);
            isOnNetConnectedReport = false;
        }

    }

    /**
     * 上报开关切换状态
     */
    public void report(CloudSwitchState cloudSwitchState) {
        // Returns at once; the upload and flag writes run on the CloudHttpUtils executor, and any
        // exception from reportImpl is not caught here.
        CloudHttpUtils.execute(() -> {
            reportImpl(cloudSwitchState);
        });
    }

    public synchronized void reportImpl(CloudSwitchState cloudSwitchState) {
        CloudSwitchLogger.i(TAG, "reportImpl start " + cloudSwitchState);
        //1、先上报为不成功，之后重试需要更改为成功。
        setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.NO_SYNC);
        //2、上报开关切换状态
        SetSwitchStateResult setSwitchStateResult = CloudHttpSwitchRepository.uploadSwitchState(cloudSwitchState);

        //3、成功则更新本地缓存，不成功则进入重试逻辑
        if (setSwitchStateResult.getAldaTorError().isSuccess()) {
            CloudSwitchLogger.i(TAG, "reportImpl success " + cloudSwitchState);
            // The flag moves to SYNCED only on success; on failure it stays NO_SYNC, so the next
            // reportUnSyncSwitch or the first network connection picks it up again.
            setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.SYNCED);
        } else {
            //重试机制？网络切换或者下次开关切换时上报
            CloudSwitchLogger.e(TAG, "reportImpl error " + setSwitchStateResult.getAldaTorError() + " " + cloudSwitchState);
        }
    }

    /**
     * 上报没有上报成功的开关
     */
    public void reportUnSyncSwitch() {
        // Unlike report, exceptions from the resend are caught and logged here.
        CloudHttpUtils.execute(() -> {
            try {
                reportUnSyncSwitchImpl(false);
            } catch (Exception e) {
                CloudSwitchLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
            }
        });
    }

    /**
     * 上报没有上报成功的开关
     */
    public synchronized void reportUnSyncSwitchImpl(boolean isOnNetConnectedReport) {
        //1、判断没有上报成功的开关（存储在shared）
        if (!isOnNetConnectedReport && !needSyncSwitchReport()) {
            // The parameter shadows the field. With false, the method stops here when the user is
            // not logged in or the flag is anything but NO_SYNC.
            CloudSwitchLogger.i(TAG, "reportUnSyncSwitch no need report ");
            return;
        }

        //2、上报开关
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.appContext,
                AldaTorSwitchConfig.getSyncSwitchName());
        // A failed cache read or a missing state ends the resend without touching the flag, so it
        // stays NO_SYNC.
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail " + getSwitchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
        if (cloudSwitchState == null) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches cloudSwitchState is null ");
            return;
        }
        // Runs reportImpl on the current thread; the monitor is already held and is reentrant, so
        // the whole check-and-upload runs as one locked step.
        reportImpl(cloudSwitchState);
    }
}
