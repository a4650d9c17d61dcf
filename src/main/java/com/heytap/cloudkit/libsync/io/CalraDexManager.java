package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import app.cloud.route.CalraDexRouteController;

/**
 * desc: CalraDexManager
 */
@SuppressWarnings("all")
public class CalraDexManager {

    /**
     * Throwing here also blocks reflective instantiation. All entry points are static delegates to
     * the CalraDexScheduler singleton.
     */
    private CalraDexManager() {
        throw new IllegalStateException("forbid new CalraDexManager static class");
    }


    /**
     * desc:init
     *
     */
    public static void init() {
        // The scheduler is initialised before the slice-rule refresh hook is installed.
        CalraDexScheduler.getInstance().init();

        //slice rule refresh
        CalraDexRouteController.sliceRuleRefresh = CloudSliceRuleController::saveSliceRule;
    }

    /**
     * desc:deleteAllTransferFiles
     */
    public static void deleteAllTransferFiles() {
        // This removes transfer files of every data type. Use deleteByDataType to limit the
        // removal to one type.
        CalraDexScheduler.getInstance().deleteAll();
    }

    /**
     * desc:transferFile
     *
     * @param ioFile
     * @param dataType
     * @param callback
     */
    public static void transferFile(CalraDexFile ioFile, CloudDataType dataType, CalraDexFileListener callback) {
        CalraDexScheduler.getInstance().transferFile(ioFile, dataType, callback);
    }

    /**
     * desc:queryTransferFilesLimited
     *
     * @param limitType
     * @param dataType
     * @param limitCount
     * @param callback
     */
    public static void queryTransferFilesLimited(String limitType, CloudDataType dataType, int limitCount, ICloudQueryIOCallback callback) {
        CalraDexScheduler.getInstance().query(limitType, dataType, limitCount, callback);
    }


    /**
     * desc:deleteByDataType
     *
     * @param dataType
     */
    public static void deleteByDataType(CloudDataType dataType) {
        // The service-side user clear calls this method with PRIVATE.
        CalraDexScheduler.getInstance().deleteByDataType(dataType);
    }

    /**
     * desc:deleteTransferFileByModuleZone
     *
     * @param appId
     */
    public static void deleteTransferFileByModuleZone(String appId) {
        // This one-argument overload takes an appId, despite sharing its name with the module/zone
        // overload.
        CalraDexScheduler.getInstance().delete(appId);
    }

    /**
     * desc:deleteTransferFileByModuleZone
     *
     * @param module
     * @param zone
     */
    public static void deleteTransferFileByModuleZone(String module, String zone) {
        CalraDexScheduler.getInstance().delete(module, zone);
    }

    /**
     * desc:deleteTransferFile
     *
     * @param ioFile
     * @param dataType
     */
    public static void deleteTransferFile(CalraDexFile ioFile, CloudDataType dataType) {
        CalraDexScheduler.getInstance().delete(ioFile, dataType);
    }


    /**
     * desc:deleteExpireData
     */
    public static void deleteExpireData() {
        // The expiry limits come from CalraDexConfig.
        CalraDexScheduler.getInstance().deleteExpireData();
    }

    /**
     * desc:stopAllTransferFiles
     *
     * @param pauseReason
     */
    public static void stopAllTransferFiles(int pauseReason) {
        // This overload always passes stopType 0.
        CalraDexManager.stopAllTransferFiles(pauseReason, 0);
    }


    /**
     * desc:stopAllTransferFiles
     *
     * @param pauseReason
     * @param stopType
     */
    public static void stopAllTransferFiles(int pauseReason, int stopType) {
        CalraDexScheduler.getInstance().stopAll(pauseReason, stopType);
    }

    /**
     * desc:stopTransferFilesByDataType
     *
     * @param dataType
     * @param pauseReason
     * @param stopType
     */
    public static void stopTransferFilesByDataType(CloudDataType dataType, int pauseReason, int stopType) {
        CalraDexScheduler.getInstance().stopByDataType(dataType, pauseReason, stopType);
    }


    /**
     * desc:stopTransferFilesByModule
     *
     * @param module
     * @param pauseReason
     */
    public static void stopTransferFilesByModule(String module, int pauseReason) {
        // This overload always passes stopType 0.
        CalraDexManager.stopTransferFilesByModule(module, pauseReason, 0);
    }

    /**
     * desc:stopTransferFilesByModule
     *
     * @param module
     * @param pauseReason
     * @param stopType
     */
    public static void stopTransferFilesByModule(String module, int pauseReason, int stopType) {
        CalraDexScheduler.getInstance().stopByModule(module, pauseReason, stopType);
    }

    /**
     * desc:stopTransferFilesByModuleZone
     *
     * @param module
     * @param zone
     * @param pauseReason
     * @param stopType
     */
    public static void stopTransferFilesByModuleZone(String module, String zone, int pauseReason, int stopType) {
        CalraDexScheduler.getInstance().stopByModuleZone(module, zone, pauseReason, stopType);
    }

    /**
     * desc: stopTransferFile
     *
     * @param ioFile
     * @param dataType
     * @param pauseReason
     */
    public static void stopTransferFile(CalraDexFile ioFile, CloudDataType dataType, int pauseReason) {
        // This overload always passes stopType 0.
        CalraDexManager.stopTransferFile(ioFile, dataType, pauseReason, 0);
    }


    /**
     * desc:stopTransferFile
     *
     * @param ioFile
     * @param dataType
     * @param pauseReason
     * @param stopType
     */
    public static void stopTransferFile(CalraDexFile ioFile, CloudDataType dataType, int pauseReason, int stopType) {
        CalraDexScheduler.getInstance().stopTransferFile(ioFile, dataType, pauseReason, stopType);
    }
}
