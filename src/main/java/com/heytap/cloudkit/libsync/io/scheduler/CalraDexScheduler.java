/*
 * Schedules cloud file transfers and clears their local records, keyed by file plus data type.
 * transferFile runs a synchronized path: it checks repeat-transfer interception, joins an already
 * registered task by adding the listener, or builds a task, submits it to the thread pool and
 * records it in executingCalraDexFileTaskMap. When a task ends, its listener calls onFinishCall,
 * which notifies listeners, drops the map entry, may abort every other registered task, and
 * records the result. Stop requests filter the map through an IStopMatcher, stop the matching
 * tasks, call get() on the ones still running, and then release cloud space. Delete requests stop
 * the affected tasks first and only then remove database rows, slice rows and download cache
 * files.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import android.annotation.SuppressLint;
import android.content.Context;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CalraDexConfig;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.report.CalraDexTrack;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferFactory;
import com.heytap.cloudkit.libsync.io.transfer.CloudReportTransferTaskListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudDownloadCacheUtil;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CalraDexFileDaoImpl;
import calradex.dao.CloudSliceFileDao;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import app.cloud.util.CloudSliceUploadRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance, reached through getInstance(); the constructor is private, so the only
 * instance is the one in CalraDexSchedulerHolder.
 */
public class CalraDexScheduler {
    private static final String TAG = "CalraDexScheduler";
    private static final String TAG_EXCEPTION = ", exception:";
    /**
    * 在调用init之前context为null，表示还没有init
    */
    private volatile Context context = null;

    /**
     * Holds the listeners per file and data type; transferFileImpl registers into it, onFinishCall
     * and the progress callback read from it.
     */
    private final CalraDexFileListenerMgr calraDexFileListenerMgr = new CalraDexFileListenerMgr();
    // Map<calraDexFile的key, 异步任务> 等待执行和运行中的任务，都会放入，任务执行完会清除数据。
    private final Map<String, CloudSliceUploadRunnable> executingCalraDexFileTaskMap = new ConcurrentHashMap<>();


    /**
     * 删除所有ioFile
     */
    void deleteAllImpl() {
        // Runs the stop before any database work, so no task still holding a row keeps writing
        // while the tables are cleared for each data type.
        CalraDexLogger.i(TAG, "deleteAllImpl ");
        // 终止所有传输任务
        stopAllImpl(1, 0);
        // Calls the per-type overload once for each value CloudDataType.forEach yields; the same
        // loop pattern is used by the other delete and release paths below.
        CloudDataType.forEach(cloudDataType -> deleteAllImpl(cloudDataType));
    }


    /**
     * Public entry point that hands deleteImpl to CloudHttpUtils.execute; any exception is caught
     * and logged inside the lambda, so the caller never sees a failure.
     */
    public void delete(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        // The first argument is true for every delete, stop and query entry point, while
        // transferFile passes the file's isOifaceBind result instead.
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteImpl(calraDexFile, cloudDataType);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "delete exception " + e.getMessage());
                    }
                });
    }

    /**
     * Private so that CalraDexSchedulerHolder holds the only instance.
     */
    private CalraDexScheduler() { }

    /**
     * Removes every record of one module across all data types; errors are only logged, with the
     * module name included.
     */
    public void delete(String module) {
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteModuleImpl(module);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "delete module:" + module + TAG_EXCEPTION + e.getMessage());
                    }
                });
    }

    /**
     * 删除所有ioFile
     */
    void deleteAllImpl(CloudDataType cloudDataType) {
        // Clears one data type's database: file rows and slice rows are both wiped, without regard
        // to module or status.
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
        // The DAO getters are cast to CalraDexFileDaoImpl and CloudSliceFileDao to reach the bulk
        // methods; the same casts are used throughout this class.
        int cloudFileCount = ((CalraDexFileDaoImpl) db.getIoFileDao()).deleteAllRows();
        CalraDexLogger.i(TAG, "deleteAllImpl cloudFileResult:" + cloudFileCount
                + "," + cloudDataType);
        int cloudSliceFileCount = ((CloudSliceFileDao)db.getSliceFileDao()).deleteAll();
        CalraDexLogger.i(TAG, "deleteAllImpl cloudSliceFileResult:" + cloudSliceFileCount
                + "," + cloudDataType);

        // Reads CloudAppContext.appContext directly instead of the context field, which stays null
        // until init() runs.
        CloudDownloadCacheUtil.deleteAllDownloadCacheFile(CloudAppContext.appContext);
    }

    /**
     * 删除一个模块下的所有ioFile
     */
    private void deleteModuleImpl(String module) {
        // Stops the module's tasks before looking up rows, so a running task cannot add slice
        // records after they have been removed.
        CalraDexLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        // 先停止所有操作module下的任务
        stopModuleImpl(module, 1, 0);
        // Each data type has its own database, so the module is cleared in every one of them.
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, cloudDataType));
    }

    /**
     * 删除一个模块zone下的所有ioFile
     */
    private void deleteModuleImpl(String module, String zone) {
        // Same order as the module-only overload: stop first, then clear each data type's
        // database.
        CalraDexLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        // 先停止所有操作module下的任务
        stopModuleImpl(module, 1, 0);
        CloudDataType.forEach(cloudDataType -> deleteModuleImpl(module, zone, cloudDataType));
    }


    /**
     * Public entry point for removing one module and zone; an exception is logged with both values
     * and not passed back to the caller.
     */
    public void delete(String module, String zone) {
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteModuleImpl(module, zone);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "delete module:" + module + ", zone:" + zone + TAG_EXCEPTION
                                + e.getMessage());
                    }
                });
    }

    /** 数据库删除module zone下的所有ioFile */
    private void deleteModuleImpl(String module, String zone, CloudDataType cloudDataType) {
        // Rows are fetched first because their ids are needed to find the slice records and cache
        // files; deleting the file rows first would lose those ids.
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
        List<CalraDexFile> calraDexFileList = ((CalraDexFileDaoImpl) db.getIoFileDao())
                .findByModuleAndZone(module, zone);
        for (CalraDexFile calraDexFile : calraDexFileList) {
            // Uses the context field, which is assigned by init(); each matched file's download
            // cache is removed before its row goes.
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, calraDexFile);
            int cloudSliceFileCount = ((CloudSliceFileDao)db.getSliceFileDao()).deleteByTaskId(calraDexFile.getId());
            CalraDexLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType
                    + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }
        // Runs after the loop, so the list read above still matched the rows that are removed
        // here.
        int calraDexFileCount = ((CalraDexFileDaoImpl) db.getIoFileDao())
                .deleteFileByModuleAndZone(module, zone);
        CalraDexLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType
                + ", calraDexFileCount:" + calraDexFileCount);
    }

    /** 数据库删除module下的所有ioFile*/
    private void deleteModuleImpl(String module, CloudDataType cloudDataType) {
        // Same flow as the zone overload, but matching on module only: read rows, delete cache and
        // slices per row id, then delete the rows.
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
        // 删除ioFile
        List<CalraDexFile> calraDexFileList = ((CalraDexFileDaoImpl) db.getIoFileDao())
                .findByModule(module);
        for (CalraDexFile calraDexFile : calraDexFileList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, calraDexFile);
            int cloudSliceFileCount = ((CloudSliceFileDao)db.getSliceFileDao()).deleteByTaskId(calraDexFile.getId());
            CalraDexLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType
                    + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }
        // The returned count is only logged; a count of zero is not treated as an error.
        int calraDexFileCount = ((CalraDexFileDaoImpl) db.getIoFileDao())
                .deleteFileByModule(module);
        CalraDexLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType
                + ", calraDexFileCount:" + calraDexFileCount);
    }

    /** 结束的任务要求中止其他任务时，中止所有执行中的任务 */
    private void checkAbortWaitingTask(CloudSliceUploadRunnable cloudFutureTask, CloudKitError aldaTorError,
                                       String printLog) {
        // Runs after the finished task has been removed from the map, so the abort goes only to
        // the other registered tasks, both waiting and running.
        ICalraDexTransferTask calraDexTransferTask = (ICalraDexTransferTask) cloudFutureTask.transferTask;
        // Nothing happens unless the finished task itself asks for the others to be aborted.
        if (!calraDexTransferTask.isAbortOtherTask()) {
            return;
        }
        CalraDexLogger.i(TAG, "checkAbortWaitingTask AbortOtherTask executingCalraDexFileTaskMap.size:"
                + executingCalraDexFileTaskMap.size() + " by " + printLog);
        for (Map.Entry<String, CloudSliceUploadRunnable> entry : executingCalraDexFileTaskMap.entrySet()) {
            ICalraDexTransferTask task = (ICalraDexTransferTask) entry.getValue().transferTask;
            // Each remaining task gets the finished task's file and its error, so a shared failure
            // is reported to all of them with the same error.
            task.abort(calraDexTransferTask.getCalraDexFile(), aldaTorError);
        }
        CalraDexLogger.i(TAG, "checkAbortWaitingTask end");
    }

    /** 删除cloudDataType所有云文件 */
    private void deleteByDataTypeImpl(CloudDataType cloudDataType) {
        // Stops every task of this data type before its tables are cleared; the stop also releases
        // cloud space for that type's uploaded files.
        CalraDexLogger.i(TAG, "deleteByDataTypeImpl " + cloudDataType);
        stopByDataTypeImpl(cloudDataType, 1, 0);
        deleteAllImpl(cloudDataType);
    }

    /** 删除过期文件 */
    void deleteExpireDataImpl() {

        // Expiry cutoff is now minus expiredDay days; for example, expiredDay 7 gives 7*24*60*60 =
        // 604800 in int math, then times 1000L = 604800000 ms before now.
        int expiredDay = CalraDexConfig.getExpiredDay();
        long currentTs = System.currentTimeMillis();
        long expiredTs = currentTs - expiredDay * 24 * 60 * 60 * 1000L;

        // Age-based cleanup and the count limits below look only at the PRIVATE database; PUBLIC
        // is touched only by the repeat-record cleanup at the end.
        CloudDataType cloudDataType = CloudDataType.PRIVATE;
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);

        // Selects rows whose update time is before expiredTs.
        List<CalraDexFile> expiredCloudList =
                ((CalraDexFileDaoImpl) db.getIoFileDao())
                        .queryFilesUpdatedBefore(expiredTs);
        CalraDexLogger.i(TAG, "deleteExpireDataImpl currentTs:" + currentTs
                + ",expiredDay:" + expiredDay + ", expiredTs:" + expiredTs
                + ", expiredCloudList.size:" + expiredCloudList.size());
        for (CalraDexFile calraDexFile : expiredCloudList) {
            // Only download records own a local cache file, so upload records skip this step.
            if (calraDexFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                    CloudDownloadCacheUtil.deleteDownloadCacheFile(CloudAppContext.appContext, calraDexFile);
            }

            // Each expired row is tracked, passed to updateFileRecord, and has its slice rows
            // deleted by id; the update result is only logged.
            CalraDexTrack.fileTimeExpire(calraDexFile);
            int updateResult = ((CalraDexFileDaoImpl) db.getIoFileDao()).updateFileRecord(calraDexFile);
            // 删除对应的 CloudSliceFile
            ((CloudSliceFileDao) db.getSliceFileDao()).deleteByTaskId(calraDexFile.getId());
            CalraDexLogger.w(TAG, "deleteExpireDataImpl expiredTask result:" + updateResult
                    + " " + CalraDexLogger.getPrintLog(calraDexFile));
        }
        // 文件数量超过一定数量，全部删除
        int fileCount = ((CalraDexFileDaoImpl) db.getIoFileDao())
                .getCountCloudFileRecord();
        // Limit check uses >=, so a count exactly equal to getExpiredFileDbCount() already clears
        // all file and slice rows of the PRIVATE database.
        if (fileCount >= CalraDexConfig.getExpiredFileDbCount()) {
            CalraDexTrack.fileTaskCountExceed(fileCount);
            // 数据库删除所有任务
            ((CalraDexFileDaoImpl) db.getIoFileDao()).deleteAllRows();
            // The slice table is emptied together with the file table so no slice row is left
            // without its file row.
            int sliceCount = ((CloudSliceFileDao)db.getSliceFileDao()).deleteAll();
            CalraDexLogger.w(TAG, "deleteExpireDataImpl "
                    + "fileCount:" + fileCount + ", sliceCount:" + sliceCount);
        }

        // Counted again after the steps above, so slices already removed here no longer push the
        // count over its own limit.
        int sliceFileRecordCount = ((CloudSliceFileDao)db.getSliceFileDao()).getCountCloudSliceFileRecord();
        // With the same >= rule, reaching getExpiredSliceFileDbCount() empties the slice table
        // even when the file table is under its limit.
        if (sliceFileRecordCount >= CalraDexConfig.getExpiredSliceFileDbCount()) {
            CalraDexTrack.fileSliceRecordCountExceed(sliceFileRecordCount);
            ((CloudSliceFileDao)db.getSliceFileDao()).deleteAll();
            CalraDexLogger.w(TAG, "deleteExpireDataImpl sliceCount:" + sliceFileRecordCount);
        }

        // Cache files are aged with the same currentTs and expiredDay used for the database rows
        // above.
        int deleteDownloadCacheFileCount = CloudDownloadCacheUtil.deleteExpiredDownloadCacheFile(
                CloudAppContext.appContext, currentTs, expiredDay);
        // Tracking and logging happen only when at least one cache file was deleted.
        if (deleteDownloadCacheFileCount > 0) {
            CalraDexTrack.fileDownloadFileCountExceed(deleteDownloadCacheFileCount);
            CalraDexLogger.w(TAG, "deleteExpireDataImpl deleteDownloadCacheFileCount:"
                    + deleteDownloadCacheFileCount);
        }
        // Repeat-transfer records are trimmed for both data types, unlike the database cleanup
        // above, which covers PRIVATE only.
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PUBLIC);
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PRIVATE);
    }

    /**
     * 停止正在运行的任务
     * 删除本地任务
     */
    private void deleteImpl(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        // Removes one file's local state after stopping its task, for the given data type only.
        CalraDexLogger.i(TAG, "deleteImpl " + cloudDataType + " "
                + CalraDexLogger.getPrintLog(calraDexFile));

        // Taken before the stop so the same database handle is used for the lookup and the deletes
        // below.
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);

        // 先停止异步传输任务
        stopTransferFileImpl(1, calraDexFile, cloudDataType, 0);

        // The stop runs even when no row exists; a missing row only ends the method early, after
        // the task has already been stopped.
        CalraDexFile queryCloudIOIOFile = ((CalraDexFileDaoImpl) db.getIoFileDao()).queryExistCalraDexFile(calraDexFile);
        if (queryCloudIOIOFile == null) {
            CalraDexLogger.e(TAG, "deleteImpl error, queryExistCalraDexFile fail " + CalraDexLogger.getPrintLog(calraDexFile));
            return;
        }

        // Uses the row read back from the database rather than the caller's object, so stored
        // fields such as the id are the ones used.
        CloudDownloadCacheUtil.deleteDownloadCacheFile(context, queryCloudIOIOFile);
        // 删除数据库记录
        int cloudFileCount = ((CalraDexFileDaoImpl) db.getIoFileDao()).updateFileRecord(queryCloudIOIOFile);
        CalraDexLogger.i(TAG, "deleteImpl deleteDbFile result:" + cloudFileCount
                + " " + CalraDexLogger.getPrintLog(queryCloudIOIOFile));

        // 删除对应的 CloudSliceFile
        int cloudSliceFileCount = ((CloudSliceFileDao)db.getSliceFileDao()).deleteByTaskId(queryCloudIOIOFile.getId());
        // The count is only logged; zero slice rows is a normal result for a file that was never
        // split.
        CalraDexLogger.i(TAG, "deleteImpl cloudSliceFileCount:" + cloudSliceFileCount);
    }

    /**
     * 执行异步任务
     * @param calraDexFile
     * @param calraDexFileListener
     * @return CloudSliceUploadRunnable null 执行失败
     */
    private CloudSliceUploadRunnable execute(CalraDexFile calraDexFile, CloudDataType cloudDataType,
                                             CalraDexFileListener calraDexFileListener) {
        // A null context means init() has not run; the caller's listener is told right away with
        // ERROR_INPUT_PARAM, and null is returned so nothing is put into the map.
        if (context == null) {
            CalraDexLogger.e(TAG, "execute fail context is null");
            onFinish(CloudKitError.ERROR_INPUT_PARAM, calraDexFile, cloudDataType, calraDexFileListener);
            return null;
        }
        // The task listener calls super.onFinish first, then routes the result into onFinishCall,
        // which fans it out to every listener registered for the key.
        ICalraDexTransferTask task = CalraDexTransferFactory.create(context, calraDexFile, cloudDataType,
                new CloudReportTransferTaskListener() {
            @Override
            public void onFinish(CalraDexFile finishTaskIOFile, CloudDataType cloudDataType, CloudKitError aldaTorError) {
                super.onFinish(finishTaskIOFile, cloudDataType, aldaTorError);
                CalraDexLogger.d(TAG, "onFinish " + aldaTorError + " "
                        + CalraDexLogger.getPrintLog(cloudDataType, finishTaskIOFile));
                CalraDexScheduler.this.onFinishCall(finishTaskIOFile, cloudDataType, aldaTorError);
            }

            @Override
            public void onProcessLimitCall(CalraDexFile finishTaskIOFile, CloudDataType cloudDataType,
                                           long processSize, long totalSize) {
                // Progress is a fraction, not a percentage; for example, 512 of 2048 bytes gives
                // 0.25.
                double progress = (double)processSize / totalSize;
                calraDexFileListenerMgr.onProgress(finishTaskIOFile, cloudDataType, progress);
            }
        });
        // Read before submitting; it is used only to fill in the text of the queue-full error.
        int maxWaitQueueFileCount = CalraDexConfig.getMaxWaitQueueFileCount(calraDexFile);
        // Wraps the transfer task with the same isOifaceBind flag that transferFile used when
        // choosing how to run it.
        CloudSliceUploadRunnable fullTask = new CloudSliceUploadRunnable(CloudOifaceBindHelper.isOifaceBind(calraDexFile),
                task);
        // 等待队列满，在对应监听器返回错误信息
        if (!CalraDexThreadPoolMgr.executeIoFileRunnable(calraDexFile, fullTask)) {
            // A false result from executeIoFileRunnable means the waiting queue is full; the error
            // code follows the direction, download or upload, with the limit filled in.
            CloudKitError aldaTorError;
            if (calraDexFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                aldaTorError = CloudKitError.createByFormat(
                        CloudKitError.DOWNLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            } else {
                aldaTorError = CloudKitError.createByFormat(
                        CloudKitError.UPLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            }
            CalraDexLogger.e(TAG, "execute fail exceedMaxWaitQueue maxWaitQueueFileCount:"
                    + maxWaitQueueFileCount + " " + aldaTorError + " "
                    + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile));
            // The queue-full error reaches the caller's listener directly, because the listener
            // was never registered with the listener manager.
            onFinish(aldaTorError, calraDexFile, cloudDataType, calraDexFileListener);
            return null;
        }
        // transferFileImpl stores this in the map; it and onFinishCall are both synchronized on
        // this scheduler, so a finish callback cannot remove the key before it is put.
        return fullTask;
    }

    /**
     * Holder idiom: the JVM creates the instance when CalraDexSchedulerHolder is first
     * initialized, without extra locking.
     */
    public static CalraDexScheduler getInstance() {
        return CalraDexScheduler.CalraDexSchedulerHolder.calraDexScheduler;
    }

    // 任务是否已经在执行列表中
    private boolean isRunning(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        // The same file under a different data type gives a different key, so it counts as a
        // separate task.
        String key = calraDexFile.getKey(cloudDataType);
        return executingCalraDexFileTaskMap.containsKey(key);
    }

    /**
     * isStop picks which tasks in executingCalraDexFileTaskMap to stop. getReleaseSpaceFiles is
     * called once per data type after those tasks have ended. getCallMethod only labels log lines.
     */
    public interface IStopMatcher {
        /**
         * Called once for each entry in executingCalraDexFileTaskMap during a stop.
         */
        boolean isStop(ICalraDexTransferTask iCloudFileTransferTask);
        /**
         * May return null or an empty list; releaseSpace skips both.
         */
        List<CalraDexFile> getReleaseSpaceFiles(CloudDataType cloudDataType);
        String getCallMethod();
    }

    // 根据条件停止任务
    // limitErrorCode 停止后返回错误码
    private void stop(int stopCategory, int limitErrorCode, IStopMatcher matcher) {
        // Exceptions from stopImpl are caught and logged here, so a failed stop never reaches the
        // delete or public callers.
        try {
            stopImpl(stopCategory, limitErrorCode, matcher);
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "stop exception:" + e.getMessage());
        }
    }

    /**
     * The category and error code are passed unchanged to each matching task's stop().
     */
    public void stopAll(int stopCategory, int limitErrorCode) {
        CalraDexLogger.i(TAG, "stopAll stopType:" + stopCategory + ",  limitErrorCode:" + limitErrorCode);
        CloudHttpUtils.execute(true,
                () -> {
                    stopAllImpl(stopCategory, limitErrorCode);
                });
    }


    /**
     * Stops only tasks whose data type string equals the given one, then releases space for that
     * type alone.
     */
    public void stopByDataType(CloudDataType cloudDataType, int stopCategory, int limitErrorCode) {
        CalraDexLogger.i(TAG, "stopByDataType cloudDataType:" + cloudDataType + ","
                + "stopType:" + stopCategory
                + ",limitErrorCode:" + limitErrorCode);

        CloudHttpUtils.execute(true,
                () -> {
                    stopByDataTypeImpl(cloudDataType, stopCategory, limitErrorCode);
                });
    }


    /**
     * Matches on the file's module with equals, so a task whose module is null would throw inside
     * the matcher.
     */
    public void stopByModule(String module, int stopCategory, int limitErrorCode) {
        CalraDexLogger.i(TAG, "stopByModule module:" + module + ", limitErrorCode:" + limitErrorCode);
        CloudHttpUtils.execute(true,
                () -> {
                    stopModuleImpl(module, stopCategory, limitErrorCode);
                });
    }


    /**
     * Both module and zone must match for a task to be stopped.
     */
    public void stopByModuleZone(String module, String zone, int stopCategory, int limitErrorCode) {
        CalraDexLogger.i(TAG, "stopByModuleZone module:" + module + ", limitErrorCode:" + limitErrorCode);
        CloudHttpUtils.execute(true,
                () -> {
                    stopModuleZoneImpl(module, zone, stopCategory, limitErrorCode);
                });
    }


    /**
     * Stops the one task whose key equals this file's key for this data type.
     */
    public void stopTransferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType,
                                 int stopCategory, int limitErrorCode) {
        CalraDexLogger.i(TAG, "stopTransferFile stopType:" + stopCategory
                + ",,limitErrorCode:" + limitErrorCode
                + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile));
        CloudHttpUtils.execute(true,
                () -> {
                    stopTransferFileImpl(stopCategory, calraDexFile, cloudDataType,
                            limitErrorCode);
                });
    }

    /**
     * Must be called before transferFile; until then the context is null and execute() fails every
     * request.
     */
    public void init() {
        context = CloudAppContext.appContext;
    }

    /**
     * Any exception is turned into IO_QUERY_EXCEPTION_ERROR on the callback with an empty list, so
     * the callback is called on both success and failure.
     */
    public void query(String module, CloudDataType cloudDataType,
                      int limitSize, ICloudQueryIOCallback cloudQueryIOCallback) {
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        queryImpl(module, cloudDataType, limitSize, cloudQueryIOCallback);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "query module:" + module
                                + ", cloudDataType:" + cloudDataType
                                + ", exception:" + e.getMessage());
                        // getMessage() may be null, so an empty message is used in that case.
                        String errorMsg = e.getMessage() != null ? e.getMessage() :"";
                        cloudQueryIOCallback.onResult(
                                CloudKitError.createByFormat(CloudKitError.IO_QUERY_EXCEPTION_ERROR, errorMsg),
                                new ArrayList<>());
                    }
                });
    }

    /**
     * 文件传输
     * @param calraDexFile 云文件信息
     * @param cloudDataType 业务类型
     * @param calraDexFileListener 传输回调
     */
    public void transferFile(CalraDexFile calraDexFile, CloudDataType cloudDataType,
                             CalraDexFileListener calraDexFileListener) {
        // The run mode passed to CloudHttpUtils.execute follows the file's isOifaceBind result; an
        // exception is only logged, and the listener is not told.
        CloudHttpUtils.execute(CloudOifaceBindHelper.isOifaceBind(calraDexFile),
                () -> {
                    try {
                        transferFileImpl(calraDexFile, cloudDataType, calraDexFileListener);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "transferFile exception " + e.getMessage());
                    }
                });
    }

    private void onFinish(CloudKitError aldaTorError, CalraDexFile calraDexFile,
                          CloudDataType cloudDataType, CalraDexFileListener calraDexFileListener) {
        // Error code and message are copied onto the file before the listener sees it, so the
        // listener can read them from the file or from the error.
        calraDexFile.setErrorCode(aldaTorError.getInnerErrorCode());
        calraDexFile.setErrorMsg(aldaTorError.getErrorMsg());
        calraDexFileListener.onFinish(calraDexFile, cloudDataType, aldaTorError);
    }

    /**
     * Synchronized with transferFileImpl, so a finishing task and a new request for the same key
     * cannot interleave between map checks and updates.
     */
    private synchronized void onFinishCall(CalraDexFile finishTaskIOFile,
                                           CloudDataType cloudDataType,
                                           CloudKitError aldaTorError) {
        String printLog = CalraDexLogger.getPrintLog(cloudDataType, finishTaskIOFile);
        CalraDexLogger.d(TAG, "onFinishCall start " + aldaTorError + " " + printLog);

        // Listeners are told first; the map entry is still present at this point, so isRunning is
        // true for this key until the remove below.
        calraDexFileListenerMgr.finish(finishTaskIOFile, cloudDataType, aldaTorError);

        String key = finishTaskIOFile.getKey(cloudDataType);
        // Read before the remove because checkAbortWaitingTask needs the finished task's
        // isAbortOtherTask flag.
        CloudSliceUploadRunnable cloudFutureTask = executingCalraDexFileTaskMap.get(key);
        executingCalraDexFileTaskMap.remove(key);

        // 检测异常. 有可能中止其他正在执行的任务
        checkAbortWaitingTask(cloudFutureTask, aldaTorError, printLog);

        // 重复文件检测记录
        CloudRepeatTransferInterceptor.recordTransferResult(cloudDataType, finishTaskIOFile, aldaTorError);
        CalraDexLogger.d(TAG, "onFinishCall end executing.size:"
                + executingCalraDexFileTaskMap.size()
                + " " + aldaTorError + " calraDexFile:" + printLog);
    }

    private void queryImpl(String module, CloudDataType cloudDataType,
                           int limitSize, ICloudQueryIOCallback cloudQueryIOCallback) {
        // limitSize is passed to the DAO together with the module; the callback gets NO_ERROR
        // together with whatever list the DAO returns.
        CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
        List<CalraDexFile> calraDexFileList = ((CalraDexFileDaoImpl)db.getIoFileDao())
                .queryFilesByModule(limitSize, module);
        int resultSize = calraDexFileList.size();
        CalraDexLogger.i(TAG, String.format("queryImpl module:%s, cloudDataType:%s, limitSize:%s, resultSize:%s",
                module, cloudDataType, limitSize, resultSize));
        cloudQueryIOCallback.onResult(CloudKitError.NO_ERROR, calraDexFileList);
    }

    private void stopImpl(int stopCategory, int limitErrorCode, IStopMatcher stopMatcher) {
        // Tasks that could not be taken out of the queue are collected here so they are waited on
        // only after every match has been told to stop.
        List<CloudSliceUploadRunnable> realRunningTaskList = new ArrayList<>();
        String callMethod = stopMatcher.getCallMethod();

        CalraDexLogger.i(TAG, "stop " + callMethod + " stopType:" + stopCategory
                + ",limitErrorCode:" + limitErrorCode
                + " executing.size" + executingCalraDexFileTaskMap.size());

        // Iterating a ConcurrentHashMap does not throw if onFinishCall removes entries at the same
        // time; such changes may or may not be seen here.
        for (Map.Entry<String, CloudSliceUploadRunnable> entry : executingCalraDexFileTaskMap.entrySet()) {
            CloudSliceUploadRunnable cloudFutureTask = entry.getValue();
            ICalraDexTransferTask calraDexTransferTask = (ICalraDexTransferTask) cloudFutureTask.transferTask;
            if (stopMatcher.isStop(calraDexTransferTask)) {
                //先干掉等待队列中的任务
                boolean removeResult = CalraDexThreadPoolMgr.removeIoFileRunnable(
                        calraDexTransferTask.getCalraDexFile(), cloudFutureTask);
                CalraDexLogger.i(TAG, "stop removeQueueResult:" + removeResult
                        + " stop " + CalraDexLogger.getPrintLog(calraDexTransferTask.getCalraDexFile()));
                // Every matched task gets stop(), whether it was waiting or running.
                calraDexTransferTask.stop(stopCategory, limitErrorCode);

                // A task taken out of the queue would no longer be run by the pool, so it is run
                // here on this thread, with its stop state already set.
                if (removeResult) {
                    // 任务已从等待队列移除，在当前线程直接运行
                    calraDexTransferTask.run();
                } else {
                    realRunningTaskList.add(cloudFutureTask);
                }
            }
        }
        CalraDexLogger.i(TAG, "stop " + callMethod + " realRunningTaskList.size:" + realRunningTaskList.size());

        // Runs only after all matches are stopped, so waits on several tasks overlap instead of
        // each stop waiting for the one before it.
        for (CloudSliceUploadRunnable cloudFutureTask : realRunningTaskList) {
            String printLog = CalraDexLogger.getPrintLog(((ICalraDexTransferTask) cloudFutureTask.transferTask).getCalraDexFile());
            try {
                CalraDexLogger.d(TAG, "stop cloudFutureTask get start " + printLog);
                // Each get() sits in its own try, so one task failing does not skip the waits on
                // the rest.
                cloudFutureTask.get();
                CalraDexLogger.d(TAG, "stop cloudFutureTask get end " + printLog);
            } catch (Exception e) {
                CalraDexLogger.e(TAG, "stop stop get exception " + e.getMessage() + printLog);
            }
        }

        // 把已传输成功的文件释放云空间
        CloudDataType.forEach(cloudDataType -> releaseSpace(stopMatcher, cloudDataType));

        // Logged only after get() has returned for every running match and space release has
        // finished.
        CalraDexLogger.i(TAG, "stop over " + callMethod + " stopType:"
                + stopCategory + ",  limitErrorCode:" + limitErrorCode);
    }

    /**
     * Asks the matcher which files to release for this data type; null and empty lists skip the
     * controller call.
     */
    static void releaseSpace(IStopMatcher stopMatcher, CloudDataType cloudDataType) {
        List<CalraDexFile> localCancelTask = stopMatcher.getReleaseSpaceFiles(cloudDataType);
        if (localCancelTask != null && !localCancelTask.isEmpty()) {
            CloudSpaceController.releaseSpace(cloudDataType, localCancelTask);
        }
    }

    /**
     * Matches every registered task; space is released for all upload-success files of each data
     * type.
     */
    public void stopAllImpl(int stopCategory, int limitErrorCode) {
        stop(stopCategory, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICalraDexTransferTask iCloudFileTransferTask) {
                return true;
            }

            @Override
            public List<CalraDexFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
                return ((CalraDexFileDaoImpl) db.getIoFileDao()).queryUploadSuccessFiles();
            }

            @Override
            public String getCallMethod() {
                return "stopAllImpl";
            }
        });
    }

    /**
     * The type is compared by getType() string equality, both when choosing tasks and when
     * choosing which database to release.
     */
    private void stopByDataTypeImpl(CloudDataType cloudDataType,
                                    int stopCategory, int limitErrorCode) {

        stop(stopCategory, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICalraDexTransferTask iCloudFileTransferTask) {
                return iCloudFileTransferTask.getCloudDataType().getType()
                        .equals(cloudDataType.getType());
            }

            @Override
            public List<CalraDexFile> getReleaseSpaceFiles(CloudDataType tmpCloudDataType) {
                // For any other data type an empty list is returned, so releaseSpace does nothing
                // there.
                if (tmpCloudDataType.getType().equals(cloudDataType.getType())) {
                    CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
                    return ((CalraDexFileDaoImpl) db.getIoFileDao()).queryUploadSuccessFiles();
                } else {
                    return new ArrayList<>();
                }
            }

            @Override
            public String getCallMethod() {
                return "stopByDataTypeImpl";
            }
        });
    }


    /**
     * Stops tasks of the module in every data type; release uses rows with SUCCESS status and
     * UPLOAD type for that module.
     */
    private void stopModuleImpl(String module, int stopCategory, int limitErrorCode) {
        stop(stopCategory, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICalraDexTransferTask iCloudFileTransferTask) {
                return iCloudFileTransferTask.getCalraDexFile().getModule().equals(module);
            }

            @Override
            public List<CalraDexFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
                // The same query runs against each data type's database in turn.
                return ((CalraDexFileDaoImpl)db.getIoFileDao())
                        .queryCalraDexFiles(CloudIOStatus.SUCCESS.getStatus(),
                                CloudIOType.UPLOAD.getType(),
                                module);
            }

            @Override
            public String getCallMethod() {
                return "stopModuleImpl2 module:" + module;
            }
        });
    }

    /**
     * Release lists successful uploads matching both the module and the zone in each data type's
     * database.
     */
    void stopModuleZoneImpl(String module, String zone, int stopCategory, int limitErrorCode) {
        stop(stopCategory, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICalraDexTransferTask iCloudFileTransferTask) {
                // The zone is compared with equals on the task's value, so a null zone on a
                // matching-module task would throw.
                return iCloudFileTransferTask.getCalraDexFile().getModule().equals(module)
                        && iCloudFileTransferTask.getCalraDexFile().getZone().equals(zone);
            }

            @Override
            public List<CalraDexFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase db = CloudDataBase.getDatabase(cloudDataType);
                return ((CalraDexFileDaoImpl)db.getIoFileDao())
                        .listFiles(CloudIOStatus.SUCCESS.getStatus(),
                                module, zone,
                                CloudIOType.UPLOAD.getType());
            }

            @Override
            public String getCallMethod() {
                return "stopModuleZoneImpl module:" + module
                        + ", zone:" + zone;
            }
        });
    }

    /**
     * The key is computed once here; the matcher compares it against each task's key built from
     * that task's own data type.
     */
    void stopTransferFileImpl(int stopCategory, CalraDexFile calraDexFile,
                                      CloudDataType cloudDataType, int limitErrorCode) {
        String currentTaskKey = calraDexFile.getKey(cloudDataType);
        stop(stopCategory, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICalraDexTransferTask iCloudFileTransferTask) {
                // Every task's key is built with the task's own data type, so only the requested
                // data type's task matches.
                return iCloudFileTransferTask.getCalraDexFile()
                        .getKey(iCloudFileTransferTask.getCloudDataType()).equals(currentTaskKey);
            }

            // Called for each data type, so a row for the same file in either database is
            // released.
            @Override
            public List<CalraDexFile> getReleaseSpaceFiles(CloudDataType tmpCloudDataType) {
                CloudDataBase db = CloudDataBase.getDatabase(tmpCloudDataType);

                List<CalraDexFile> releaseSpaceList = new ArrayList<>();
                // queryExistCalraDexFile returning null for a type gives an empty list for that
                // type.
                CalraDexFile queryCalraDexFile = ((CalraDexFileDaoImpl) db.getIoFileDao()).queryExistCalraDexFile(calraDexFile);
                if (queryCalraDexFile != null) {
                    releaseSpaceList.add(queryCalraDexFile);
                }
                return releaseSpaceList;
            }

            @Override
            public String getCallMethod() {
                return "stopTransferFileImpl ";
            }
        });
    }


    /**
     * Order: repeat interception, then join an existing task, then start a new one; each earlier
     * case ends the method.
     */
    private synchronized void transferFileImpl(CalraDexFile calraDexFile,
                                               CloudDataType cloudDataType,
                                               CalraDexFileListener calraDexFileListener) {
        String printLog = CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);
        // An intercepted repeat is failed through the caller's listener and never reaches the
        // thread pool.
        if (CloudRepeatTransferInterceptor.intercept(cloudDataType, calraDexFile)) {
            CalraDexLogger.e(TAG, "transferFileImpl intercept true " + printLog);
            onFinish(CloudKitError.IO_REPEAT_FILE_TRANSFER_ERROR, calraDexFile,
                    cloudDataType, calraDexFileListener);
            return;
        }

        // 任务是否已经在执行，直接添加监听，回调不丢
        if (isRunning(calraDexFile, cloudDataType)) {
            // The listener is added to the existing task rather than starting a second one, so it
            // still receives that task's finish callback.
            CalraDexLogger.i(TAG, "transferFileImpl already run executing.size:"
                    + executingCalraDexFileTaskMap.size() + " " + printLog);
            calraDexFileListenerMgr.addCalraDexFileListener(calraDexFile, cloudDataType,
                    calraDexFileListener);
            return;
        }

        // On failure execute() has already informed the listener, so nothing is registered in the
        // else branch.
        CloudSliceUploadRunnable cloudFutureTask = execute(calraDexFile, cloudDataType,
                calraDexFileListener);

        if (cloudFutureTask != null) {
            // The map entry and the listener are both added under this lock, so onFinishCall
            // cannot run between them.
            executingCalraDexFileTaskMap.put(calraDexFile.getKey(cloudDataType), cloudFutureTask);
            calraDexFileListenerMgr.addCalraDexFileListener(calraDexFile, cloudDataType,
                    calraDexFileListener);
            CalraDexLogger.i(TAG, "transferFileImpl execute success executing.size:"
                    + executingCalraDexFileTaskMap.size()
                    + " " + printLog);
        } else {
            // Only logged; the map and the listener manager are left unchanged.
            CalraDexLogger.i(TAG, "transferFileImpl execute fail executing.size:"
                    + executingCalraDexFileTaskMap.size()
                    + " " + printLog);
        }
    }

    /**
     * Stops all tasks, then clears every data type's tables and all download cache; errors are
     * only logged.
     */
    public void deleteAll() {
        CalraDexLogger.i(TAG, "deleteAll ");
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteAllImpl();
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "deleteAll exception:" + e.getMessage());
                    }
                });
    }

    /**
     * Stops and clears only one data type's database.
     */
    public void deleteByDataType(CloudDataType cloudDataType) {
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteByDataTypeImpl(cloudDataType);
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "deleteByDataType cloudDataType:" + cloudDataType
                                + ", exception:" + e.getMessage());
                    }
                });
    }

    /** 删除过期文件*/
    public void deleteExpireData() {
        // Runs the age and count cleanup; an exception is logged and ends that run.
        CloudHttpUtils.execute(true,
                () -> {
                    try {
                        deleteExpireDataImpl();
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "deleteExpireData exception:" + e.getMessage());
                    }
                });
    }

    /**
     * Holds the scheduler's only instance; it is public, but its constructor is private.
     */
    public static class CalraDexSchedulerHolder {
        /**
         * The instance keeps an application Context only, obtained from CloudAppContext.appContext
         * in init().
         */
        @SuppressLint("StaticFieldLeak")
        public static final CalraDexScheduler calraDexScheduler = new CalraDexScheduler();

        private CalraDexSchedulerHolder() { }
    }
}
