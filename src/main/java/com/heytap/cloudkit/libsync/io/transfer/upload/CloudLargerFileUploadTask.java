/*
 * Uploads one large local file to the cloud in slices and reports a single result to the listener.
 * run() calls initUpload for the part and complete URLs, which are kept on the file and in the
 * database so a resumed task skips that request. It then starts the file MD5 on the shared
 * executor, uploads all slices but the last in parallel through CloudSliceTaskMgr, uploads the
 * last slice by itself, and finally sends completeUpload with the MD5 and slice layout. Each step
 * checks the shared TransferContext for a stop first. If the server reports missing parts, the
 * affected slices are marked again and run() repeats once.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import text.StringUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.util.CloudHttpUtils;
import executor.OifaceBindCallable;
import format.BuilderUtils;
import app.cursor.CloudAppUtils;

import calradex.dao.CloudSliceFile;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CalraDexConfig;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CalraDexHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Every failing step calls onFinish with its error and then returns false, so the steps after it
 * do not run. The success path calls onFinish once, with NO_ERROR.
 */
public class CloudLargerFileUploadTask implements ICalraDexTransferTask {
    private static final String TAG = "CloudLargerFileUploadTask";
    private final CalraDexFile calraDexFile;
    private final CloudDataType cloudDataType;
    private final TransferContext transferContext;
    private final CalraDexTransferListener calraDexTransferListener;
    private final ThreadPoolExecutor executorService;
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);
    /**
     * Set on the first calculateMd5 call and never cleared. A rerun from doMissingSlicesError
     * therefore reuses the MD5 already computed instead of hashing the file again.
     */
    private Future<String> calculateFileMd5Future;
    private long startUploadTs;
    /**
     * Budget for the missing-slices retry in doMissingSlicesError. It starts at 1 and is
     * decremented before the rerun, so a second missing-parts response falls through to
     * UPLOAD_BIG_FILE_COMPLETE_FAIL.
     */
    private int maxTryMissingSlicesCount = 1; // 如果missingSlices缺失，乱序成功等问题，只重试一次

    public CloudLargerFileUploadTask(Context context, CalraDexFile calraDexFile, CloudDataType cloudDataType, CalraDexTransferListener calraDexTransferListener) {
        this(new TransferContext(context), calraDexFile, cloudDataType, calraDexTransferListener);
    }

    public CloudLargerFileUploadTask(TransferContext transferContext, CalraDexFile calraDexFile, CloudDataType cloudDataType, CalraDexTransferListener calraDexTransferListener) {
        this.transferContext = transferContext;
        this.calraDexFile = calraDexFile;
        this.cloudDataType = cloudDataType;
        this.calraDexTransferListener = calraDexTransferListener;
        // The pool is sized by CalraDexConfig.getMaxParallelSliceCount for this file. It runs the
        // MD5 callable, the slice tasks submitted by CloudSliceTaskMgr and the last slice, so the
        // MD5 job takes up one of these threads while slices upload.
        this.executorService = CloudHttpUtils.createThreadPool(CalraDexConfig.getMaxParallelSliceCount(calraDexFile));
    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public void abort(CalraDexFile calraDexFile, CloudKitError limitError) {

    }

    /**
     * Only records the stop on the shared context. The running upload sees it at its next
     * checkStop, and the slice tasks get the same context.
     */
    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public CalraDexFile getCalraDexFile() {
        return calraDexFile;
    }

    /**
     * The steps have to run in this order. calculateMd5 dereferences nothing, but
     * cancelCalculateMd5 and completeUpload assume the future exists, so the MD5 job is started
     * only after init succeeds. When init fails, no hash work is queued.
     */
    @Override
    public void run() {
        this.startUploadTs = System.currentTimeMillis();
        //1. init upload 获取分片URL
        if (!initUpload()) {
            return;
        }
        //2. 计算源文件MD5（异步执行，等分片upload后检查结果）
        calculateMd5();
        //3. 上传分片
        if (!uploadSlices()) {
            // Slice upload failed or was stopped and onFinish has already run, so the hash is no
            // longer needed. Cancelling with interrupt lets the callable's InterruptedException
            // branch exit without setting a failure.
            cancelCalculateMd5();
            return;
        }
        //4. complete upload
        completeUpload();
    }

    private void calculateMd5() {
        if (calculateFileMd5Future == null) {
            // The callable never throws. It returns the MD5, or null on interrupt or on any other
            // exception. On failure it also marks the context failed, so slice tasks that share
            // the context can see it.
            calculateFileMd5Future = this.executorService.submit(new OifaceBindCallable(new Callable<String>() {
                @Override
                public String call()  {
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        Uri uri = Uri.parse(calraDexFile.getFileUri());
                        String md5 = CloudFileIOUtil.getMd5(transferContext.getContext(), uri);
                        CalraDexLogger.i(TAG, "upload big file calculateMd5 success " + md5 + " cost:" + (System.currentTimeMillis() - currentTimeMillis) + " " + getLogMsg());
                        // An empty hash is still returned. checkCalculateFileMd5Fail and
                        // completeUpload both treat an empty string as failure.
                        if (TextUtils.isEmpty(md5)) {
                            transferContext.setFail(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
                        }
                        return md5;
                    } catch (InterruptedException ie) {
                        CalraDexLogger.i(TAG, "upload big file cancel calculateMd5 fail getMd5 exception ");
                    } catch (Exception e) {
                        CalraDexLogger.e(TAG, "upload big file calculateMd5 fail getMd5 exception " + e.getMessage() + getLogMsg());
                        transferContext.setFail(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
                        // A missing local file overrides the generic MD5 error, so the listener is
                        // told why the hash failed.
                        if (!CloudFileIOUtil.isExist(transferContext.getContext(), calraDexFile)) {
                            CalraDexLogger.e(TAG, "upload slice failed not find local file " + getLogMsg());
                            transferContext.setFail(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
                        }
                    }
                    return null;
                }
            }, CloudOifaceBindHelper.isOifaceBind(calraDexFile)));
        }
    }

    private void cancelCalculateMd5() {
        if (!calculateFileMd5Future.isDone()) {
            calculateFileMd5Future.cancel(true);
        }
    }

    private boolean initUpload() {
        if (checkStop("upload big file initUpload check stop ")) {
            return false;
        }
        // A resumed task already has both URLs from an earlier init, set on the file and stored by
        // updateIOFile below. If only one URL is present, init is requested again.
        if (!TextUtils.isEmpty(calraDexFile.getIoUrl()) && !TextUtils.isEmpty(calraDexFile.getCompleteUrl())) {
            // 说明第一次已经 Init upload 成功过，返回 true
            CalraDexLogger.i(TAG, "initUpload already has url " + getLogMsg() + ", ioUrl:" + calraDexFile.getIoUrl() + ", completeUrl:" + calraDexFile.getCompleteUrl());
            return true;
        }
        // The rule id and file size are always sent. The space id and the known MD5 are added only
        // when they are non-empty, so an absent value is never sent as an empty header.
        HashMap<String, String> header = new HashMap<>();
        header.put("CLOUD-KIT-OOS-RULEID", calraDexFile.getSliceRuleId());
        header.put("CLOUD-KIT-OOS-SIZE", String.valueOf(calraDexFile.getFileSize()));
        if (!TextUtils.isEmpty(calraDexFile.getSpaceId())) {
            header.put("CLOUD-KIT-SPACE-APPLYID", calraDexFile.getSpaceId());
        }
        if (!TextUtils.isEmpty(calraDexFile.getMd5())) {
            header.put("CLOUD-KIT-OOS-MD5", calraDexFile.getMd5());
        }
        CloudHostService cloudHostService = (CloudHostService) CloudAppUtils.getHostServiceForFile(calraDexFile);
        CloudBaseResponse<CloudInitUploadRsp> initUploadRsp = CalraDexHttpProxy.execute(cloudHostService.initLargerUpload(calraDexFile.getModule(), cloudDataType.getType(), header));
        // Code -5 is mapped to UPLOAD_BIG_FILE_INIT_NETWORK_ERROR and is checked before the
        // generic non-200 branch. Only the non-200 branch also attaches the server response info.
        if (initUploadRsp.code == -5) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR;
            CloudKitError realError = CloudKitError.createByFormat(error, String.valueOf(initUploadRsp.code), initUploadRsp.errmsg);
            StringUtils.logError(new StringBuilder("upload big file initUpload fail net error code:").append(initUploadRsp.code).append(" errMsg:").append(initUploadRsp.errmsg).append(", innerCode:").append(error.getInnerErrorCode()).append(", "), getLogMsg(), TAG);
            onFinish(realError);
            return false;
        }
        // INIT 没过
        if (initUploadRsp.code != 200) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL;
            CloudKitError realError = CloudKitError.createByFormat(error, String.valueOf(initUploadRsp.code), initUploadRsp.errmsg);
            CalraDexLogger.e(TAG, "upload big file initUpload fail code:" + initUploadRsp.code + ", errMsg:" + initUploadRsp.errmsg + " innerCode:" + error.getInnerErrorCode() + ", " + getLogMsg());
            CloudKitError.setServerRspInfo(realError, initUploadRsp);
            onFinish(realError);
            return false;
        }
        // INIT 成功
        if (initUploadRsp.data == null || initUploadRsp.data.bizResult == null) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY;
            StringUtils.logError(new StringBuilder("upload big file initUpload fail data or bizResult is null innerCode:").append(error.getInnerErrorCode()).append(", "), getLogMsg(), TAG);
            onFinish(error);
            return false;
        }
        if (TextUtils.isEmpty(initUploadRsp.data.bizResult.uploadPartUrl)) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_IO_URL_EMPTY;
            StringUtils.logError(new StringBuilder("upload big file initUpload fail uploadPartUrl is null "), getLogMsg(), TAG);
            onFinish(error);
            return false;
        }
        if (TextUtils.isEmpty(initUploadRsp.data.bizResult.completeUrl)) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY;
            StringUtils.logError(new StringBuilder("upload big file initUpload fail complete url is null "), getLogMsg(), TAG);
            onFinish(error);
            return false;
        }
        // Both URLs are set on the in-memory file and stored in the database. The early return
        // above depends on them when this file is uploaded again after a restart or a stop.
        calraDexFile.setIoUrl(initUploadRsp.data.bizResult.uploadPartUrl);
        calraDexFile.setCompleteUrl(initUploadRsp.data.bizResult.completeUrl);
        int result = getCloudDataBase().getIOFileDao().updateIOFile(initUploadRsp.data.bizResult.uploadPartUrl, initUploadRsp.data.bizResult.completeUrl, calraDexFile);
        CalraDexLogger.i(TAG, BuilderUtils.concatWithInt("upload big file initUpload success result:", result, ", ").append(getLogMsg()).append(", ioUrl:").append(calraDexFile.getIoUrl()).append(", completeUrl:").append(calraDexFile.getCompleteUrl()).toString());
        return true;
    }

    /**
     * Returns true after it has already reported the stop error through onFinish. Callers must
     * return right away and not call onFinish again.
     */
    private boolean checkStop(String msg) {
        if (transferContext.isStop()) {
            StringUtils.logInfo(StringUtils.concat3("upload big file stop success ", msg, " stopType:").append(transferContext.getStopType()).append(" limitCode:").append(transferContext.getLimitErrorCode()), getLogMsg(), TAG);
            onFinish(CalraDexUploadTask.getUploadStopError(calraDexFile, transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the hash job has finished with an empty or null result. If the job is
     * still running, this returns false and completeUpload later blocks on get(). An exception
     * from get() is logged and also gives false.
     */
    private boolean checkCalculateFileMd5Fail() {
        if (calculateFileMd5Future.isDone()) {
            try {
                String fileMd5 = calculateFileMd5Future.get();
                if (TextUtils.isEmpty(fileMd5)) {
                    return true;
                }
            } catch (Exception e) {
                CalraDexLogger.e(TAG, "checkCalculateFileMd5Fail get exception:" + e.getMessage());
            }
        }
        return false;
    }

    private boolean uploadSlices() {
        if (checkStop("upload big file uploadSlices check stop ")) {
            return false;
        }
        long fileSize = calraDexFile.getFileSize();
        // The slice size comes from the file's slice rule and size. Zero or negative means the
        // rule could not be resolved, and the upload stops here before any slice records are
        // touched.
        long sliceSize = CloudSliceRuleController.getSliceSize(calraDexFile.getSliceRuleId(), fileSize);
        if (sliceSize <= 0) {
            StringUtils.logError(new StringBuilder("upload big file uploadSlices fail get slice size fail "), getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_SLICE_SIZE_FAIL);
            return false;
        }
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        //1. 将失败或者运行中的分片重置为 init
        int resetFailSliceResultCount = getCloudDataBase().getSliceFileDao().updateSliceStatusByStatusList(CloudSliceStatus.INIT.getStatus(), 0, "", calraDexFile.getId(), CloudSliceStatus.FAIL.getStatus(), CloudSliceStatus.RUNNING.getStatus());
        List<CloudSliceFile> allCloudSliceFileList = CloudSliceHelper.getAllCloudSliceFileList(fileSize, sliceSize, sliceCount, calraDexFile, cloudDataType);
        ArrayList<CloudSliceFileUploadTask> cloudSliceTaskList = new ArrayList<>();
        CalraDexLogger.i(TAG, "upload big file uploadSlices ,allCloudSliceFileList.size:" + allCloudSliceFileList.size() + ",sliceCount:" + sliceCount + ",fileSize:" + fileSize + ",sliceSize:" + sliceSize + ",resetFailSliceResultCount:" + resetFailSliceResultCount + getLogMsg());
        long byteSuccessCount = 0;
        List<Integer> resumeSliceIndexList = new ArrayList<>();
        List<Integer> successSliceIndexList = new ArrayList<>();
        int accumulateSuccessMaxSliceIndex = -1;
        // 2 ~ ~ 直接到 (size -1)个分片，最后一个单独 upload。
        for (int index = 0; index < allCloudSliceFileList.size() - 1; index++) {
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(index);
            CloudSliceFileUploadTask task = new CloudSliceFileUploadTask(transferContext.getContext(), transferContext, cloudSliceFile, calraDexFile, cloudDataType);
            if (cloudSliceFile.status != CloudSliceStatus.SUCCESS.getStatus()) {
                resumeSliceIndexList.add(index);
            } else {
                // Grows the index only while successful slices follow each other from the start,
                // assuming the list is in ascending sliceNumber order. Example with slices 1, 2
                // and 4 successful: slice 1 gives 0, slice 2 gives 1, slice 3 is skipped, and for
                // slice 4 the difference is 4-1-1=2, so the value stays 1.
                if ((cloudSliceFile.sliceNumber - 1 - accumulateSuccessMaxSliceIndex) == 1) {
                    accumulateSuccessMaxSliceIndex = cloudSliceFile.sliceNumber - 1; // sliceNumber start from 1,
                }
                // Bytes from already uploaded slices are added up, so resumePreProgress can start
                // the progress there instead of at zero.
                byteSuccessCount += cloudSliceFile.chunkSize;
                // A success task is still added to the list, already marked done. The manager gets
                // the full ordered list and does not re-send it.
                task.setSliceSuccessResult();
                successSliceIndexList.add(index);
            }
            cloudSliceTaskList.add(task);
        }
        StringUtils.logInfo(new StringBuilder("upload big file uploadSlices exclude last alreadySuccessSliceCount:").append(successSliceIndexList.size()).append(",resumeSliceCount:").append(resumeSliceIndexList.size()).append(",accumulatedSuccessMaxSliceIndex:").append(accumulateSuccessMaxSliceIndex).append(",successSliceIndexList:").append(successSliceIndexList).append(", resumeSliceIndexList:").append(resumeSliceIndexList).append(", byteSuccessCount:").append(byteSuccessCount).append(", CloudSliceTaskMgr"), getLogMsg(), TAG);
        limitFileProgressHelper.resumePreProgress(calraDexFile, cloudDataType, byteSuccessCount, calraDexTransferListener);
        CloudSliceTaskMgr cloudSliceTaskMgr = new CloudSliceTaskMgr(calraDexFile,
                cloudDataType,
                executorService,
                accumulateSuccessMaxSliceIndex,
                cloudSliceTaskList,
                limitFileProgressHelper, calraDexTransferListener);
        cloudSliceTaskMgr.executeSliceTask();
        // 阻塞等待分片上传任务结束。
        CloudSliceFileResult cloudSliceFileResult = null;
        try {
            // Blocks until all the slice tasks have ended. A successful result is set to null, so
            // below a null value means every slice except the last succeeded, and non-null carries
            // the error to report.
            cloudSliceFileResult = cloudSliceTaskMgr.get();
            if (cloudSliceFileResult.cloudSyncError.isSuccess()) {
                cloudSliceFileResult = null;
            }
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "upload big file uploadSlices fail exclude get exception e:" + e.getMessage() + getLogMsg());
            // Any exception while waiting becomes UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL, which is
            // reported only if no stop or MD5 failure is found first.
            cloudSliceFileResult = new CloudSliceFileResult(CloudKitError.UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
        }
        StringUtils.logInfo(new StringBuilder("upload big file uploadSlices exclude last success cost:").append(System.currentTimeMillis() - startUploadTs).append(" size:").append(calraDexFile.getFileSize()), getLogMsg(), TAG);
        // The order of checks decides which error the listener sees: a stop comes first, then a
        // failed hash, then the slice error.
        if (checkStop("upload big file uploadSlices check stop ")) {
            return false;
        }
        if (checkCalculateFileMd5Fail()) {
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return false;
        }
        // 不是最后一个分片 失败了。
        if (cloudSliceFileResult != null) {
            CalraDexLogger.e(TAG, "upload big file fail slice fail " + getLogMsg());
            onFinish(cloudSliceFileResult.getCloudSyncError());
            return false;
        }
        // Start upload the last part
        return uploadLastFileSlice(allCloudSliceFileList.get(allCloudSliceFileList.size() - 1));
    }

    private boolean uploadLastFileSlice(CloudSliceFile cloudSliceFile) {
        if (checkStop("upload big file uploadLastFileSlice check stop ")) {
            return false;
        }
        // On resume, a last slice already marked SUCCESS is not sent again, and the flow goes
        // straight on to completeUpload.
        if (cloudSliceFile.status == CloudSliceStatus.SUCCESS.getStatus()) {
            CalraDexLogger.i(TAG, "upload big file uploadLastFileSlice uploadSlices already success " + getLogMsg() + " " + cloudSliceFile);
            return true;
        }
        CalraDexLogger.i(TAG, "upload big file uploadLastFileSlice uploadSlices start " + getLogMsg() + " " + cloudSliceFile);
        // Runs on the same executor but is awaited right away, so it is effectively a synchronous
        // upload with its own progress callback. Progress goes through onLargeFileTotalProcess so
        // it adds to the progress of the other slices.
        Future<CloudSliceFileResult> future = this.executorService.submit(
                new OifaceBindCallable(new CloudSliceFileUploadTask(transferContext.getContext(), transferContext, cloudSliceFile, calraDexFile, cloudDataType, new CloudSliceFileListener() {
                    @Override
                    public void onFinish(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, CloudKitError aldaTorError) {
                    }

                    @Override
                    public void onProgress(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, long sliceProcess, long sliceTotal) {
                        limitFileProgressHelper.onLargeFileTotalProcess(calraDexFile, cloudDataType, sliceProcess, calraDexTransferListener);
                    }
                }), CloudOifaceBindHelper.isOifaceBind(calraDexFile)));
        boolean result;
        try {
            CloudSliceFileResult cloudSliceFileResult = future.get();
            // Stop is checked before the result is examined, so a stop during the last slice is
            // reported as a stop and not as a slice error.
            if (checkStop("upload big file uploadLastFileSlice get check stop ")) {
                return false;
            }
            if (cloudSliceFileResult.cloudSliceFile.errorCode != CloudKitError.NO_ERROR.getInnerErrorCode()) {
                // The failure is stored on the slice row as FAIL with its code and message. On the
                // next uploadSlices, the reset step turns it back to INIT and it is retried.
                int updateFailCloudSliceTaskCount = getCloudDataBase().getSliceFileDao().updateSliceStatus(CloudSliceStatus.FAIL.getStatus(),
                        cloudSliceFileResult.cloudSliceFile.errorCode,
                        cloudSliceFileResult.cloudSliceFile.errorMsg,
                        cloudSliceFileResult.cloudSliceFile.fileTaskId,
                        cloudSliceFileResult.cloudSliceFile.sliceNumber);
                CalraDexLogger.d(TAG, "upload big file uploadLastFileSlice uploadSlices fail updateStatusSliceResult:" + updateFailCloudSliceTaskCount + " cloudSliceFile:" + cloudSliceFileResult.cloudSliceFile + " " + getLogMsg());
                onFinish(cloudSliceFileResult.getCloudSyncError());
                result = false;
            } else {
                CalraDexLogger.i(TAG, "upload big file uploadLastFileSlice uploadSlices success cloudSliceFile:" + cloudSliceFileResult.cloudSliceFile + " " + getLogMsg());
                result = true;
            }
        } catch (Exception ie) {
            CalraDexLogger.e(TAG, "upload big file uploadLastFileSlice uploadSlices fail exception :" + ie.getMessage());
            onFinish(CloudKitError.UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL);
            result = false;
        }
        return result;
    }

    private void completeUpload() {
        if (checkStop("upload big file completeUpload check stop ")) {
            return;
        }
        // Starts as empty, so an exception from get(), which includes cancellation, falls into the
        // same empty-hash failure below.
        String calculateFileMd5 = "";
        try {
            calculateFileMd5 = calculateFileMd5Future.get();
        } catch (Exception e) {
            StringUtils.logError(new StringBuilder("upload big file get file md5 fail e:").append(e.getMessage()), getLogMsg(), TAG);
        }
        if (TextUtils.isEmpty(calculateFileMd5)) {
            StringUtils.logError(new StringBuilder("upload big file get file md5 fail "), getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return;
        }
        long fileSize = calraDexFile.getFileSize();
        // Slice size, count and last chunk size are recomputed from the same rule as in
        // uploadSlices. The server can then check the layout against the parts it received.
        long sliceSize = CloudSliceRuleController.getSliceSize(calraDexFile.getSliceRuleId(), fileSize);
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        long lastSliceSize = CloudSliceRuleController.getChunkSize(true, sliceSize, sliceCount, fileSize);

        CalraDexLogger.i(TAG, "upload big file completeUpload start lastSliceSize:" + lastSliceSize + " sliceSize:" + sliceSize+ " sliceCount:" + sliceCount + ", calculateFileMd5:" + calculateFileMd5 + " " + getLogMsg() + ", serverExtra:" + calraDexFile.getServerExtra());

        HashMap<String, String> header = new HashMap<>();
        header.put("CLOUD-KIT-OOS-RULEID", calraDexFile.getSliceRuleId());
        header.put("CLOUD-KIT-TRANSPARENT", calraDexFile.getServerExtra());
        // Slice size and last slice size are narrowed to int for the request. Values above
        // Integer.MAX_VALUE would wrap.
        CloudCompleteUploadRequest completeUploadReq = new CloudCompleteUploadRequest(calraDexFile.getFileSize(),
                sliceCount,
                (int) sliceSize,
                (int) lastSliceSize,
                calculateFileMd5, calraDexFile.getSpaceId());
        CloudHostService cloudHostService = (CloudHostService) CloudAppUtils.getHostServiceForFile(calraDexFile);
        CloudBaseResponse<CloudCompleteUploadRsp> cloudCompleteUploadRspCloudBaseResponse = CalraDexHttpProxy.execute(cloudHostService.completeLargerUpload(calraDexFile.getCompleteUrl(), header, completeUploadReq));
        // A true result means the response has already been handled, either by onFinish or by the
        // missing-slices rerun. Either way this call must not continue.
        if (isRspCompleteError(cloudCompleteUploadRspCloudBaseResponse,fileSize,sliceSize,sliceCount)) return;
        String ocloudId = cloudCompleteUploadRspCloudBaseResponse.data.bizResult.successResult.ocloudId;
        String checkPayload = cloudCompleteUploadRspCloudBaseResponse.data.bizResult.successResult.checkPayload;
        calraDexFile.setCloudId(ocloudId);
        calraDexFile.setCheckPayload(checkPayload);
        if (TextUtils.isEmpty(checkPayload)) {
            CalraDexLogger.e(TAG,"upload big file completeUpload rsp checkPayload is empty");
        } else {
            CalraDexLogger.e(TAG, "upload big file completeUpload ocloudId:" + ocloudId + ", checkPayload:" + checkPayload);
        }
        // The cloud id and check payload are written to the database before the second stop check.
        // A stop that arrives now keeps the server result but leaves the slice rows in place.
        int updateCloudId = getCloudDataBase().getIOFileDao().updateFileByIds(calraDexFile.getCloudId(),calraDexFile.getCheckPayload(), calraDexFile);
        if (checkStop("upload big file completeUpload check stop2 ")) {
            return;
        }
        // complete upload 成功了，删除所有的分片
        int deleteSliceResultCount =getCloudDataBase().getSliceFileDao().deleteByTaskId(calraDexFile.getId());
        StringUtils.logInfo(StringUtils.concatWithLong("upload big file completeUpload success uploadCost:", System.currentTimeMillis() - startUploadTs, " fileSize:").append(fileSize).append(" updateCloudId result:").append(updateCloudId).append(", deleteSliceResultCount:").append(deleteSliceResultCount).append(" taskId:").append(calraDexFile.getId()).append(" "), getLogMsg(), TAG);
        onFinish(CloudKitError.NO_ERROR);

    }

    /**
     * Returns false only for a 200 response whose data, bizResult, successResult and ocloudId are
     * all present, which is what completeUpload then reads. Every true path has already finished
     * the task or rerun it.
     */
    private boolean isRspCompleteError(CloudBaseResponse<CloudCompleteUploadRsp> cloudCompleteUploadRspCloudBaseResponse, long fileSize, long sliceSize, int sliceCount) {
        if (cloudCompleteUploadRspCloudBaseResponse.code == -5) {
            CloudKitError error = CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR;
            CloudKitError realError = CloudKitError.createByFormat(error, String.valueOf(cloudCompleteUploadRspCloudBaseResponse.code), cloudCompleteUploadRspCloudBaseResponse.errmsg);
            StringUtils.logError(new StringBuilder("upload big file completeUpload failed code:").append(cloudCompleteUploadRspCloudBaseResponse.code).append(", errMsg:").append(cloudCompleteUploadRspCloudBaseResponse.errmsg).append(" innerCode:").append(error.getInnerErrorCode()).append(", "), getLogMsg(), TAG);
            onFinish(realError);
            return true;
        }
        if (cloudCompleteUploadRspCloudBaseResponse.code != 200) {
            // Code 9549 with response data triggers the missing-parts retry. If the retry is
            // refused, because the budget is used up or the part list is empty, the code falls
            // through to the generic completion failure.
            if (cloudCompleteUploadRspCloudBaseResponse.code == 9549
                    && cloudCompleteUploadRspCloudBaseResponse.data != null
                    && doMissingSlicesError(cloudCompleteUploadRspCloudBaseResponse.data.bizResult, fileSize,sliceSize,sliceCount)) {
                // doMissingSlicesError success, return
                return true;
            }
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL, String.valueOf(cloudCompleteUploadRspCloudBaseResponse.code), cloudCompleteUploadRspCloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(error, cloudCompleteUploadRspCloudBaseResponse);
            StringUtils.logError(new StringBuilder("upload big file completeUpload failed ").append(error.getErrorMsg()).append(" "), getLogMsg(), TAG);
            onFinish(error);
            return true;
        }
        CloudCompleteUploadRsp completeUploadRsp = cloudCompleteUploadRspCloudBaseResponse.data;
        if (completeUploadRsp == null || completeUploadRsp.bizResult == null || completeUploadRsp.bizResult.successResult == null || TextUtils.isEmpty(completeUploadRsp.bizResult.successResult.ocloudId)) {
            StringUtils.logError(StringUtils.newBuilder(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_RSP_NULL.getErrorMsg()), getLogMsg(), TAG);
            // A 200 response with no usable ocloudId is logged with the RSP_NULL message but
            // reported as UPLOAD_BIG_FILE_COMPLETE_FAIL.
            onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL);
            return true;
        }
        return false;
    }

    /**
     * Returns true only after the whole flow has been run again, including that run's own
     * onFinish. The caller must then return without reporting anything.
     */
    private boolean doMissingSlicesError(CloudCompleteUploadRsp.BizResult bizResult, long fileSize, long sliceSize, int sliceCount) {
        if (maxTryMissingSlicesCount <= 0) {
            CalraDexLogger.e(TAG, "doMissingSlicesError maxTryMissingSlicesCount <= 0 , " + maxTryMissingSlicesCount );
            return false;
        }
        if (bizResult == null || bizResult.missingPartsResult == null || bizResult.missingPartsResult.missingParts == null || bizResult.missingPartsResult.missingParts.isEmpty()) {
            CalraDexLogger.e(TAG, "doMissingSlicesError missingPartsResult is null");
            return false;
        }
        maxTryMissingSlicesCount--;
        CalraDexLogger.w(TAG, "doMissingSlicesError try uploadSlices missingParts:" + bizResult.missingPartsResult.missingParts);
        // The slice records for the listed missing parts are updated from the file's layout.
        // uploadSlices in the rerun reads them back through getAllCloudSliceFileList.
        CloudSliceHelper.updateCloudSliceFileList(bizResult.missingPartsResult.missingParts, calraDexFile, fileSize, sliceSize,
                sliceCount, cloudDataType);
        // The shared context is reset before run() starts again, so the rerun's checkStop and
        // slice tasks begin from the reset context. In the rerun, initUpload skips the network
        // because both URLs are set, and calculateMd5 keeps the existing future.
        transferContext.reset();
        run();
        return true;
    }

    /**
     * The error code and message are copied onto the file before the listener is notified, so the
     * listener and anything that later reads this file see the final outcome. On success these are
     * NO_ERROR's values.
     */
    private void onFinish(CloudKitError limitError) {
        String errorMsg =  limitError.getErrorMsg();;
        calraDexFile.setErrorCode(limitError.getInnerErrorCode());
        calraDexFile.setErrorMsg(errorMsg);
        calraDexTransferListener.onFinish(calraDexFile, cloudDataType, limitError);
    }

    private CloudDataBase getCloudDataBase() {
        // Each data type has its own database, so slice and file rows are always read and written
        // in the database chosen by cloudDataType.
        return CloudDataBase.getDatabase(cloudDataType);
    }

    /**
     * Every log line gets the task id and the per-type print info, so lines from tasks running at
     * the same time can be told apart.
     */
    private String getLogMsg() {
        return " fileTaskId:" + calraDexFile.getId() + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);
    }
}
