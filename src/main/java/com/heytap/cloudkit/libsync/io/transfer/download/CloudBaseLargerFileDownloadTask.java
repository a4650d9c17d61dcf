/*
 * Downloads a large file as slices that run in parallel into a local cache file, then checks the
 * whole file's MD5 and reports the result. run gets the cache file and stores its URI, clears old
 * slice records when the download starts fresh, and then runs downloadSlices, validDownloadFileMd5
 * and downloadSuccess in order; a false return from any step ends run. Each step checks the shared
 * transferContext for a stop and reports through onFinish, which writes the error onto
 * calraDexFile before calling the listener. Slice records in the database decide which slices are
 * skipped on resume, and subclasses supply the work for each slice through
 * createCloudSliceCallable.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;
import android.text.TextUtils;

import app.cloud.util.CloudHttpUtils;
import util.ExceptionReportHost;

import calradex.dao.CloudSliceDao;
import calradex.dao.CloudSliceFile;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CalraDexConfig;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.report.CalraDexTrack;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

abstract class CloudBaseLargerFileDownloadTask implements ICalraDexTransferTask {
  private static final String TAG = "CloudBaseLargerFileDownloadTask";
  /**
   * Supplied by the caller, so a stop recorded by anyone holding this context is seen by the
   * checks in this class.
   */
  private final TransferContext transferContext;
  private final CalraDexFile calraDexFile;
  private final CalraDexTransferListener calraDexTransferListener;
  private final CloudDataType cloudDataType;
  /**
   * The thread count is the maximum parallel slice count for this file; all slice tasks of this
   * download are submitted here.
   */
  private final ExecutorService executorService;
  /**
   * Turns the progress of each slice into whole-file progress for the listener, starting from the
   * bytes that were already downloaded.
   */
  private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);
  /**
   * Set at the start of run and read in downloadSuccess to log the total time, which includes the
   * cache file setup, the slices and the MD5 check.
   */
  private long startDownloadTs;

  public CloudBaseLargerFileDownloadTask(TransferContext transferContext, CalraDexFile calraDexFile, CloudDataType cloudDataType,
      CalraDexTransferListener calraDexTransferListener) {
    this.transferContext = transferContext;
    this.calraDexFile = calraDexFile;
    this.calraDexTransferListener = calraDexTransferListener;
    this.cloudDataType = cloudDataType;
    this.executorService = CloudHttpUtils.createExecutorService(CalraDexConfig.getMaxParallelSliceCount(calraDexFile));
  }

  private boolean checkStop(String from) {
    if (this.transferContext.isStop()) {
      CalraDexLogger.i(TAG, "download big file stop success by " + from + this.getLogMsg());
      // A stop found here reports the stop error through this class's onFinish, and returning true
      // tells the caller that the finish has already been reported.
      this.onFinish(CloudBaseDownloadTask.getDownloadStopError(this.calraDexFile, this.transferContext.getStopType(), this.transferContext.getLimitErrorCode()));
      return true;
    } else {
      return false;
    }
  }

  /**
   * 分片下载任务
   * 分片下载任务中存在分片是否已经下载的逻辑
   */
  private boolean downloadSlices() {
    if (this.checkStop("download big file downloadSlices1 checkStop ")) {
      return false;
    } else {
      long fileSize = this.calraDexFile.getFileSize();
      // A size of zero or less cannot be split into slices, so the download ends with the size
      // error.
      if (fileSize <= 0L) {
        CalraDexLogger.e(TAG, "download big file downloadSlices fileSize <= 0");
        this.onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_SIZE_FAIL);
        return false;
      } else {
        long sliceSize = CloudSliceRuleController.getSliceSize(this.calraDexFile.getSliceRuleId(), fileSize);
        // A slice size of zero or less from the slice rule gives the same size error as a bad file
        // size.
        if (sliceSize <= 0L) {
          CalraDexLogger.e(TAG, "download big file downloadSlices get slice size fail " + this.getLogMsg());
          this.onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_SIZE_FAIL);
          return false;
        } else {
          /*
          将下载失败的分片结果重置为初始状态
           */
          CloudSliceDao sliceFileDao = this.getCloudDataBase().getSliceFileDao();
          // Slices that failed in an earlier attempt go back to INIT, so the loop below treats
          // them as pending and downloads them again.
          int resetFailSliceResultCount = sliceFileDao.updateStatusByStatus(CloudSliceStatus.INIT.getStatus(), 0, "", this.calraDexFile.getId(),
              CloudSliceStatus.FAIL.getStatus());
          int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
          List<CloudSliceFile> allCloudSliceFileList = CloudSliceHelper.getAllCloudSliceFileList(fileSize, sliceSize, sliceCount, this.calraDexFile, this.cloudDataType);
          CalraDexLogger.i(TAG,
              "download big file downloadSlices calraDexFileId:" + this.calraDexFile.getId() + " db.allCloudSliceFileList.size: " + allCloudSliceFileList.size()
                  + " sliceCount:" + sliceCount + " resetFailSliceResultCount:" + resetFailSliceResultCount);
          List<Future<CloudSliceFileResult>> futures = new ArrayList<>();
          List<Integer> resumeSliceIndexList = new ArrayList<>();
          List<Integer> successSliceIndexList = new ArrayList<>();
          long byteSuccessCount = 0L;
          for (int index = 0; index < allCloudSliceFileList.size(); ++index) {
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(index);
            /*
              判断分片是否已经下载成功
             */
            if (cloudSliceFile.status != CloudSliceStatus.SUCCESS.getStatus()) {
              resumeSliceIndexList.add(index);
              //开启任务下载分片
              Callable<CloudSliceFileResult> cloudSliceCallable = this.createCloudSliceCallable(this.transferContext, cloudSliceFile, this.calraDexFile, this.cloudDataType, new CloudSliceFileListener() {
                @Override
                public void onFinish(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, CloudKitError cloudSyncError) {
                }

                @Override
                public void onProgress(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, long currentBytes, long totalBytes) {
                  // Every slice reports its progress to the same helper, which combines it into a
                  // single whole-file progress for the outer listener.
                  CloudBaseLargerFileDownloadTask.this.limitFileProgressHelper.onLargeFileTotalProcess(calraDexFile, CloudBaseLargerFileDownloadTask.this.cloudDataType,
                      currentBytes, CloudBaseLargerFileDownloadTask.this.calraDexTransferListener);
                }
              });
              // Submitting inside the loop lets early slices start downloading before later slices
              // have been examined.
              futures.add(this.executorService.submit(new ExceptionReportHost(cloudSliceCallable, CloudOifaceBindHelper.isOifaceBind(this.calraDexFile))));
            } else {
              // For example, with slices of chunkSize 4, 4 and 2 where only the first two are
              // SUCCESS, byteSuccessCount ends at 8 and only index 2 is submitted.
              byteSuccessCount += cloudSliceFile.chunkSize;
              successSliceIndexList.add(index);
            }
          }

          CalraDexLogger.i(TAG,
              "download big file downloadSlices alreadySuccessSliceCount:" + successSliceIndexList.size() + ", resumeSliceCount:" + resumeSliceIndexList.size()
                  + ", byteSuccessCount:" + byteSuccessCount + ",successSliceIndexList:" + successSliceIndexList + ", resumeSliceIndexList:" + resumeSliceIndexList
                  + getLogMsg());
          // The bytes already downloaded are reported before waiting, so progress on a resumed
          // download starts from them instead of from zero.
          limitFileProgressHelper.resumePreProgress(calraDexFile, cloudDataType, byteSuccessCount, calraDexTransferListener);
          // Blocks until every submitted slice has finished; a list with no futures returns at
          // once.
          return this.waitCloudSliceDownloadTaskResult(futures);
        }
      }
    }
  }

  /**
   * 分片下载成功
   */
  private void downloadSuccess() {
    if (this.checkStop("download big file downloadSuccess checkStop")) {
      return;
    }

    CloudSliceDao sliceFileDao = this.getCloudDataBase().getSliceFileDao();
    // Removing the slice records means a later download under the same task id finds no SUCCESS
    // slices to skip.
    int deleteSliceResultCount = sliceFileDao.deleteByTaskId(this.calraDexFile.getId());
    long downloadCost = System.currentTimeMillis() - startDownloadTs;
    CalraDexLogger.i(TAG, "download big file and save success downloadCost:" + downloadCost + ", deleteSliceResultCount:" + deleteSliceResultCount + this.getLogMsg());
    this.onFinish(CloudKitError.NO_ERROR);
  }

  private CloudDataBase getCloudDataBase() {
    return CloudDataBase.getDatabase(this.cloudDataType);
  }

  private String getLogMsg() {
    return " fileTaskId:" + this.calraDexFile.getId() + CalraDexLogger.getPrintLog(this.cloudDataType, this.calraDexFile);
  }

  private void onFinish(CloudKitError cloudSyncError) {
    // The code and message are written onto the file before the listener is called, so the file
    // already shows the result when the callback runs.
    this.calraDexFile.setErrorCode(cloudSyncError.getInnerErrorCode());
    this.calraDexFile.setErrorMsg(cloudSyncError.getErrorMsg());
    this.calraDexTransferListener.onFinish(this.calraDexFile, this.cloudDataType, cloudSyncError);
  }

  private boolean validDownloadFileMd5() {
    if (this.checkStop("download big file validDownloadFileMd5 checkStop ")) {
      return false;
    } else {
      // Stays empty when hashing throws, and an empty value below is treated as a failure to
      // compute the MD5.
      String md5 = "";
      // Without a server MD5 nothing can be compared, so the check passes.
      if (TextUtils.isEmpty(this.calraDexFile.getServerMd5())) {
        CalraDexLogger.i(TAG, "download big file serverMd5 is empty no need validDownloadFileMd5, " + this.getLogMsg());
        return true;
      } else {
        try {
          long calculateMd5Start = System.currentTimeMillis();
          Uri cacheDirUri = Uri.parse(this.calraDexFile.getCacheUri());
          CalraDexLogger.d(TAG, "download big file calculateMd5 start " + cacheDirUri);
          md5 = CloudFileIOUtil.getMd5(this.transferContext.getContext(), cacheDirUri);
          long calculateMd5Cost = System.currentTimeMillis() - calculateMd5Start;
          CalraDexLogger.i(TAG, "download big file calculateMd5 " + md5 + " cost:" + calculateMd5Cost + this.getLogMsg());
        } catch (Exception e) {
          CalraDexLogger.e(TAG, "download big file calculateMd5 getMd5 exception " + e.getMessage());
          md5 = "";
        }

        // Hashing the whole file can take a long time, so the stop state is checked again before
        // the result is used.
        if (this.checkStop("download big file validDownloadFileMd5 checkStop ")) {
          return false;
        } else if (TextUtils.isEmpty(md5)) {
          CalraDexLogger.e(TAG, "download big file calculateFileMd5 is null, " + this.getLogMsg());
          this.onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_MD5_NULL);
          return false;
        } else {
          boolean isEqual = md5.equals(this.calraDexFile.getServerMd5());
          // On a mismatch the cache file is deleted, the mismatch is tracked, and the error
          // reports both MD5 values along with the local and server sizes.
          if (!isEqual) {
            Uri cacheDirUri = Uri.parse(this.calraDexFile.getCacheUri());
            long fileSize = 0L;
            if (cacheDirUri != null) {
              File cacheFile = new File(cacheDirUri.getPath());
              // The length is read before the delete, so the size in the error is the size that
              // was downloaded, not 0.
              fileSize = cacheFile.length();
              boolean isSuccess = cacheFile.delete();
              CalraDexTrack.downloadFileInValidMd5(this.calraDexFile, md5, fileSize);
              CalraDexLogger.w(TAG, "download big file md5 not match server delete file:" + isSuccess);
            }

            CalraDexLogger.e(TAG, "download big file md5 not match server, calculateFileMd5:" + md5 + ", ServerMd5:" + this.calraDexFile.getServerMd5() + this.getLogMsg());
            CloudKitError cloudSyncError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_NOT_MATCH_MD5, "calculateFileMd5:" + md5 + ", ServerMd5:" + this.calraDexFile.getServerMd5() + ", localFileSize:" + fileSize + ", serverSize:" + this.calraDexFile.getFileSize());
            this.onFinish(cloudSyncError);
          }

          return isEqual;
        }
      }
    }
  }

  /**
   * Waits on the futures in the order they were submitted and does not cancel the rest after a
   * failure, so every slice runs to the end. Only the first failure in list order is kept, even if
   * a later slice failed earlier in time. An exception from get becomes SLICE_FUTURE_FAIL.
   */
  private boolean waitCloudSliceDownloadTaskResult(List<Future<CloudSliceFileResult>> futures) {
    CloudSliceFileResult errorSliceResult = null;
    int index = 0;

    while (index < futures.size()) {
      Future<CloudSliceFileResult> future = futures.get(index);

      try {
        CloudSliceFileResult cloudSliceFileResult = future.get();
        if (cloudSliceFileResult.getCloudSyncError().getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
          // 只记录第一个失败的分片结果
          if (errorSliceResult == null) {
            errorSliceResult = cloudSliceFileResult;
          }
        }
      } catch (Exception e) {
        if (errorSliceResult == null) {
          errorSliceResult = new CloudSliceFileResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
        }

        CalraDexLogger.e(TAG, "download big file downloadSlices fail exception :" + e.getMessage() + this.getLogMsg());
      }

      ++index;
    }

    // A stop takes priority over slice errors, so a stopped download reports the stop error even
    // when slices failed.
    if (this.checkStop("download big file downloadSlices checkStop ")) {
      return false;
    } else if (errorSliceResult != null) {
      CalraDexLogger.e(TAG, "download big file downloadSlices fail " + this.getLogMsg());
      this.onFinish(errorSliceResult.getCloudSyncError());
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void abort(CalraDexFile calraDexFile, CloudKitError cloudSyncError) {
  }

  /**
   * Each returned Callable downloads one slice and reports its progress through the listener; its
   * result's error decides whether the whole download fails.
   */
  public abstract Callable<CloudSliceFileResult> createCloudSliceCallable(TransferContext transferContext, CloudSliceFile cloudSliceFile, CalraDexFile calraDexFile,
      CloudDataType cloudDataType, CloudSliceFileListener cloudSliceFileListener);

  @Override
  public CloudDataType getCloudDataType() {
    return this.cloudDataType;
  }

  @Override
  public CalraDexFile getCalraDexFile() {
    return this.calraDexFile;
  }

  @Override
  public boolean isAbortOtherTask() {
    return false;
  }

  @Override
  public void run() {
    if (this.checkStop("download big file first checkStop ")) {
      return;
    }

    this.startDownloadTs = System.currentTimeMillis();
    // The result reports whether the cache file was obtained, whether a failure was due to lack of
    // space, and whether an existing file can be continued.
    GetDownloadCacheFileResult getDownloadCacheFileResult = CloudDownloadCacheUtil.getDownloadCacheFile(this.transferContext.getContext(), this.calraDexFile);
    if (!getDownloadCacheFileResult.isSuccess) {
      CloudKitError cloudSyncError = CloudKitError.DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL;
      // The failure cause is formatted into the cache error's message; a lack of space replaces it
      // with the dedicated no-space error.
      String errorMsg = String.format(cloudSyncError.getErrorMsg(), getDownloadCacheFileResult.errorMsg);
      CalraDexLogger.e(TAG, errorMsg + this.getLogMsg());
      if (getDownloadCacheFileResult.isNoSpace) {
        cloudSyncError = CloudKitError.DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE;
      } else {
        cloudSyncError = CloudKitError.createByFormat(cloudSyncError, errorMsg);
      }

      this.onFinish(cloudSyncError);
      return;
    }

    CalraDexLogger.i(TAG, "download big file cache file: " + getDownloadCacheFileResult.file + this.getLogMsg());
    // 更新cacheUri到db，用于分片下载等操作
    this.calraDexFile.setCacheUri(getDownloadCacheFileResult.file.toURI().toString());
    this.getCloudDataBase().getCalraDexFileDao().updateCacheUri(this.calraDexFile.getCacheUri(), this.calraDexFile);
    /*新开始下载，需要删除历史分片*/
    if (!getDownloadCacheFileResult.isContinue) {
      CloudSliceDao sliceFileDao = this.getCloudDataBase().getSliceFileDao();
      int deleteSliceResultCount = sliceFileDao.deleteByTaskId(calraDexFile.getId());
      CalraDexLogger.i(TAG, "download big file new cache file, delete preSliceCount:" + deleteSliceResultCount + this.getLogMsg());
    }
    //分片下载
    if (!this.downloadSlices()) {
      return;
    }

    //整个文件的md5校验
    if (!this.validDownloadFileMd5()) {
      return;
    }

    //最后更新状态，下载成功
    this.downloadSuccess();
  }

  @Override
  public void stop(int stopType, int limitErrorCode) {
    // Records the stop on the shared context, and the next checkStop in this task reports it.
    transferContext.stop(stopType, limitErrorCode);
  }
}
