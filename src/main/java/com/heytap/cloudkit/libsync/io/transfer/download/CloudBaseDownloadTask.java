/*
 * Prepares a file download and then hands it to a real task that a subclass supplies. run checks
 * the abort and stop state and reports start. Unless the file is a non-SHARE thumbnail, it
 * registers the task record and fills in a slice rule id. It then checks stop again, rejects the
 * download when free storage would drop to the configured minimum, and finally runs
 * getRealDownloadTask. stop only records the request on transferContext; checkStop turns a
 * recorded stop into a finish that carries the stop error, and the wrapped listener sends finishes
 * through that same check.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

public abstract class CloudBaseDownloadTask extends CalraDexBaseTask {
  private static final String TAG = "CloudBaseDownloadTask";

  public CloudBaseDownloadTask(Context context, CalraDexFile calraDexFile, CloudDataType cloudDataType,
      CalraDexTransferListener calraDexTransferListener) {
    // Each task wraps the context in its own new TransferContext, so stop state recorded here
    // belongs to this task alone.
    super(new TransferContext(context), calraDexFile, cloudDataType, calraDexTransferListener);
  }

  /**
   * Stop type 2 maps to the limit error, and any other value maps to the manual error. As a side
   * effect it writes the code, message and limitErrorCode onto calraDexFile, so the file record
   * shows the stop reason too.
   */
  public static CloudKitError getDownloadStopError(CalraDexFile calraDexFile, int stopType, int limitErrorCode) {
    // For example, stopType 2 gives STOP_DOWNLOAD_LIMIT, while 0, 1 or any other value gives
    // STOP_DOWNLOAD_MANUAL; limitErrorCode is passed through unchanged in both cases.
    CloudKitError cloudSyncError;
    if (stopType == 2) {
      cloudSyncError = CloudKitError.STOP_DOWNLOAD_LIMIT;
    } else {
      cloudSyncError = CloudKitError.STOP_DOWNLOAD_MANUAL;
    }

    calraDexFile.setErrorCode(cloudSyncError.getInnerErrorCode());
    calraDexFile.setErrorMsg(cloudSyncError.getErrorMsg());
    calraDexFile.setSubErrorCode(limitErrorCode);
    return CloudKitError.createStopError(cloudSyncError, limitErrorCode);
  }

  /**
   * 插入或更新任务记录
   */
  private void insertOrUpdateTask(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
    // Passes the DAO's migrate result for this file to the three-argument overload, which performs
    // the actual insert or update.
    insertOrUpdateTask(calraDexFile, CloudDataBase.getDatabase(cloudDataType).getCalraDexFileDao().migrateCalraDexFile2To3(calraDexFile), cloudDataType);
  }

  @Override
  public void abort(CalraDexFile calraDexFile, CloudKitError cloudSyncError) {
    // Errors that needAbort rejects are ignored, so not every abort call marks the task aborted.
    if (needAbort(cloudSyncError)) {
      CloudLog.debug(TAG, "download abort " + getLogMsg());
      setAbort(cloudSyncError);
    }
  }

  /**
   * When this returns false, run stops at once and reports no finish of its own.
   */
  public abstract boolean preGetDownloadInfo();

  /**
   * 检查任务是否已停止，已停止则回调结束
   */
  public boolean checkStop(String from) {
    // A true result means the finish has already been reported with the stop error, and the error
    // fields are written onto calraDexFile, so callers must return without reporting again.
    if (transferContext.isStop()) {
      CloudLog.info(TAG, "download checkStop stop success call finish stopType:" + transferContext.getStopType() + ", limitErrorCode"
          + transferContext.getLimitErrorCode() + ", from:" + from + getLogMsg());
      onFinishUpdateStatus(getDownloadStopError(calraDexFile, transferContext.getStopType(), transferContext.getLimitErrorCode()),
          calraDexFile, calraDexTransferListener, cloudDataType);
      return true;
    }

    return false;
  }

  public CalraDexTransferListener createDownloadFileTransferListener(CalraDexTransferListener calraDexTransferListener) {
    // Forwards every callback unchanged except onFinish, which first checks for a stop so that a
    // stopped task reports the stop error instead of the real result.
    return new CalraDexTransferListener() {
      @Override
      public void onStart(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        calraDexTransferListener.onStart(calraDexFile, cloudDataType);
      }

      @Override
      public void onProcess(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes) {
        calraDexTransferListener.onProcess(calraDexFile, cloudDataType, currentBytes, totalBytes);
      }

      @Override
      public void onProcessLimitCall(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes) {
        calraDexTransferListener.onProcessLimitCall(calraDexFile, cloudDataType, currentBytes, totalBytes);
      }

      @Override
      public void onFinish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError cloudSyncError) {
        if (checkStop("onFinish download stop")) {
          return;
        }
        // Goes through onFinishUpdateStatus rather than calling the wrapped listener directly, so
        // the task's status update happens together with the finish callback.
        onFinishUpdateStatus(cloudSyncError, calraDexFile, calraDexTransferListener, cloudDataType);
      }

      @Override
      public void onResumeProgress(long progress, CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        calraDexTransferListener.onResumeProgress(progress, calraDexFile, cloudDataType);
      }
    };
  }

  public CloudDataBase getCloudDataBase() {
    // Resolves the database for the current data type on each call.
    return CloudDataBase.getDatabase(cloudDataType);
  }

  @Override
  public CloudDataType getCloudDataType() {
    return this.cloudDataType;
  }

  @Override
  public CalraDexFile getCalraDexFile() {
    return this.calraDexFile;
  }

  public abstract ICalraDexTransferTask getRealDownloadTask();

  @Override
  public void run() {
    // The abort check comes before the stop check, so an aborted task that was also stopped
    // returns without reporting any finish here.
    if (checkAbort("run first download abort")) {
      return;
    }

    if (checkStop("run first download stop ")) {
      return;
    }

    CalraDexLogger.i(TAG, "run start " + getLogMsg());
    calraDexTransferListener.onStart(calraDexFile, cloudDataType);

    // 非分享类型的缩略图下载不需要分片规则
    if (!cloudDataType.equals(CloudDataType.SHARE) && !TextUtils.isEmpty(calraDexFile.getCloudThumbInfo())) {
      CalraDexLogger.i(TAG, "download thumb file don not need getSliceRuleId");
    } else {
      insertOrUpdateTask(calraDexFile, cloudDataType);
      if (!preGetDownloadInfo()) {
        return;
      }

      // Only a file with no slice rule id takes the last known rule; an empty result fails the
      // download, and a found id is kept on the file and saved to the database.
      if (TextUtils.isEmpty(calraDexFile.getSliceRuleId())) {
        String sliceRuleId = CloudSliceRuleController.getLastSliceRuleId(calraDexFile.getModule(), cloudDataType);
        if (TextUtils.isEmpty(sliceRuleId)) {
          CalraDexLogger.e(TAG, "run getLastSliceRuleId failed,  " + getLogMsg());
          onFinishUpdateStatus(CloudKitError.GET_LAST_SLICE_RULE_FAIL, calraDexFile, calraDexTransferListener, cloudDataType);
          return;
        }

        calraDexFile.setSliceRuleId(sliceRuleId);
        CalraDexLogger.i(TAG,
            "run lastSliceRuleId:" + sliceRuleId + " result:" + getCloudDataBase().getCalraDexFileDao().updateSliceRuleId(sliceRuleId, calraDexFile));
      }
    }

    // The registration and rule lookup above may give a stop request time to arrive, so the stop
    // state is checked again before anything is transferred.
    if (checkStop("run ready download but real stop ")) {
      return;
    }

    long availableStorage = CloudDownloadCacheUtil.availableStorage();
    // The check reads the space left after the download: with 500 available, a file size of 400
    // and a minimum of 100, 500 - 400 = 100 is not above 100, so the download fails with both
    // numbers in the error.
    if (availableStorage - calraDexFile.getFileSize() <= CloudAppContext.cloudConfig.getMinAvailableLocalSpace()) {
      CloudKitError cloudSyncError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_NOT_LOCAL_SPACE, String.valueOf(availableStorage),
          String.valueOf(CloudAppContext.cloudConfig.getMinAvailableLocalSpace()));
      CalraDexLogger.e(TAG, "download fail no local space " + cloudSyncError.getErrorMsg() + " " + getLogMsg());
      onFinishUpdateStatus(cloudSyncError, calraDexFile, calraDexTransferListener, cloudDataType);
      return;
    }

    // From here on, the real task reports the finish itself.
    getRealDownloadTask().run();
  }

  @Override
  public void stop(int stopType, int limitErrorCode) {
    // Only records the request; it takes effect at the next checkStop in this task or in code that
    // shares the same transferContext.
    transferContext.stop(stopType, limitErrorCode);
  }
}
