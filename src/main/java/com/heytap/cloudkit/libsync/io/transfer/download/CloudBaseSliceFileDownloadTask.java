/*
 * Downloads one slice of a large file and writes it at the slice's offset into a shared cache
 * file. The slice is requested with an HTTP Range header, and the cache file's URI must already be
 * set on the CalraDexFile. call() retries up to three attempts, but only when the failure is a
 * ReadNetIOException, and waits longer after each one. Every outcome that passes through
 * setDownloadSliceResult is written to the slice table, sent to the slice listener and returned as
 * a CloudSliceFileResult. An error there also marks the shared TransferContext as failed, which
 * makes any task sharing that context refuse new attempts. Subclasses supply the headers, the
 * call, the rule for which status codes count as success and the slice MD5 parsing.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;

import util.StringUtils;

import calradex.dao.CloudSliceFile;
import calradex.dao.CloudSliceFileDao;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import aldator.logging.CloudLog;

import retrofit2.Response;
import retrofit2.Call;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

/**
 * A per-slice worker meant to be submitted as a Callable. It is also a stop listener, so a stop on
 * the shared context can cancel its in-flight request.
 */
abstract class CloudBaseSliceFileDownloadTask implements Callable<CloudSliceFileResult>,
    CloudIStopListener {
    private static final String TAG = "CloudBaseSliceFileDownloadTask";
    private final CloudSliceFile cloudSliceFile;
    private final CloudSliceFileListener cloudSliceFileListener;
    private final CalraDexFile calraDexFile;
    private final TransferContext transferContext;
    private final CloudDataType cloudDataType;
    /**
     * Replaced on each attempt and cleared in call's finally block. It is volatile and its writers
     * are synchronized because onStop reads it from another thread.
     */
    private volatile Call<ResponseBody> downloadSliceCall;
    /**
     * Counts retries across the whole call. It is never reset, so each instance downloads its
     * slice at most once.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;

    public CloudBaseSliceFileDownloadTask(TransferContext context,
                                          CloudSliceFile cloudSliceFile, CalraDexFile calraDexFile,
                                          CloudDataType cloudDataType,
                                          CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFile = cloudSliceFile;
        this.calraDexFile = calraDexFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = context;
        transferContext.addCloudIStopListener(this);
    }

    /**
     * Runs the retry loop. Each attempt checks the stop and fail flags first, then downloads and
     * saves the slice. Any returned result ends the loop, whether it succeeded or failed.
     */
    @Override
    public CloudSliceFileResult call() {
        // The range depends only on the slice fields, so it is computed once and reused for
        // logging and results.
        String range = getRange();
        while (retryCount < MAX_RETRY_COUNT) {
            // A failure of any task sharing the context ends this slice before its next request,
            // using that failure's error.
            CloudKitError aldaTorError = isAllowCall();
            if (!aldaTorError.isSuccess()) {
                return setDownloadSliceResult(aldaTorError, range);
            }
            String logInfo = "download slice file call start"
                + " size: " + calraDexFile.getFileSize()
                + getLogMsg(range)
                + "retryCount:" + retryCount;
            CalraDexLogger.i(TAG, logInfo);

            try {
                return downloadAndSaveSlice(range);
            } catch (Exception e) {
                // Only ReadNetIOException is retried. Every other exception is mapped once and
                // reported as the final result.
                if (!(e instanceof ReadNetIOException) || retryCount >= MAX_RETRY_COUNT) {
                    aldaTorError = doExceptionError(e);
                    return setDownloadSliceResult(aldaTorError, range);
                }

                String errorMsg = "download slice file downloadSlices fail exception network error :"
                    + e.getMessage() + "retryCount:" + retryCount;
                CloudLog.error(TAG, errorMsg);

                try {
                    // The wait grows linearly. The first failure raises retryCount to 1 and waits
                    // 3000 ms, the second waits 6000 ms, the third waits 9000 ms, after which 3 <
                    // 3 fails and the loop exits to the final network error.
                    Thread.sleep(3000 * (++retryCount));
                } catch (InterruptedException ex) {

                    String errorMsgInterrupted =
                        "intercept retry interruptedException maxRetryCount:" + retryCount + " "
                            + ex.getMessage();
                    CloudLog.error(TAG, errorMsgInterrupted);

                    // An interrupted wait ends the retries. The error is mapped from the original
                    // download exception, not from the interruption.
                    aldaTorError = doExceptionError(e);
                    return setDownloadSliceResult(aldaTorError, range);
                }
            } finally {
                // This runs after every attempt, including one that returned, so onStop never
                // cancels a finished call.
                releaseCall();
            }
        }
        // Reached only after three ReadNetIOException failures. The message is prefixed to the
        // range so the logs show the retries were used up.
        CloudKitError aldaTorError = CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR;
        return setDownloadSliceResult(aldaTorError, "after retry 3 times still fail " + range);
    }


    public abstract Map<String, String> getHeaders(CalraDexFile calraDexFile);

    public abstract Call<ResponseBody> createDownloadSliceCall(CalraDexFile calraDexFile,
                                                          Map<String, String> headers);


    /**
     * The subclass's int overload decides which HTTP codes count as success. A failing code is
     * stored as the sub-server code, and a success with a null body is still an error.
     */
    private CloudKitError isDownloadSliceRspSuccess(Response<ResponseBody> response) {
        if (!isDownloadSliceRspSuccess(response.raw().code())) {
            CloudKitError aldaTorError = CloudKitError
                .createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL,
                    String.valueOf(response.raw().code()),
                    response.raw().message());
            aldaTorError.setSubServerErrorCode(response.raw().code());
            return aldaTorError;
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL;
        }

        return CloudKitError.NO_ERROR;
    }

    /**
     * Maps the save result. An MD5 mismatch keeps the util's message plus the range. Other
     * failures use the util's message, or an empty one when it is null.
     */
    private CloudKitError doDownloadStreamSuccess(
        CloudDownloadSaveUtil.CloudDownloadSaveResult saveUtil, String range) {
        if (!saveUtil.isSuccess) {
            if (saveUtil.isMd5NotMatchError) {
                String errorMsg = saveUtil.errorMsg + " " + range;
                return CloudKitError
                    .createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL,
                        errorMsg);
            } else {
                String errorMsg = saveUtil.errorMsg == null ? "" : saveUtil.errorMsg;
                return CloudKitError
                    .createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL,
                        errorMsg);
            }

        }

        return CloudKitError.NO_ERROR;
    }

    /**
     * 保存文件分片到缓存文件 执行downloadCall
     */
    private CloudSliceFileResult downloadAndSaveSlice(String range)
        throws ReadNetIOException, FileNotFoundException, IOException {
        // The Range header is added to the map that getHeaders returns, so that map must accept
        // put.
        Map<String, String> headers = getHeaders(calraDexFile);
        headers.put("Range", range);
        // The call is assigned before the blocking execute so that onStop can cancel it.
        downloadSliceCall = createDownloadSliceCall(calraDexFile, headers);
        Response<ResponseBody> callResponse =
            downloadSliceCall.execute();

        // A stop seen after the response arrives skips every check and write. The stop error
        // carries the context's stop type and limit code.
        if (checkStop()) {
            return setDownloadSliceResult(CloudKitError
                    .createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                        transferContext.getStopType(), transferContext.getLimitErrorCode(),
                        "download slice after rsp stop "),
                range);
        }

        CloudKitError rspError = isDownloadSliceRspSuccess(callResponse);
        if (!rspError.isSuccess()) {
            // The unread body is closed on a failed status, because none of the later code runs on
            // this path.
            if (callResponse.body() != null) {
                callResponse.body().close();
            }
            return setDownloadSliceResult(rspError, range);
        }

        // The subclass decides whether this range's MD5 is checked and what value to expect. It
        // also supplies a result whose error aborts the slice.
        CloudParseSliceMd5Result parseSliceMd5Result = parseSliceMd5(callResponse, calraDexFile, range);
        CloudSliceFileResult sliceFileResult = parseSliceMd5Result.getSliceFileResult();
        if (!sliceFileResult.cloudSyncError.isSuccess()) {
            // The body is non-null here because the response check already passed. The parser's
            // result is returned as is, without passing through setDownloadSliceResult.
            callResponse.body().close();
            return sliceFileResult;
        }

        // The cache URI must already be set on calraDexFile. All slices write into the same file.
        String uri = calraDexFile.getCacheUri();
        // The stored file URI is parsed back to a filesystem path, so a value such as
        // file:/x/y.tmp writes to /x/y.tmp.
        File saveFile = new File(Uri.parse(uri).getPath());

        // The write offset matches the start of the Range header. For sliceNumber 3 and a
        // sliceSize of 1048576, writing begins at byte 2097152.
        CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult = CloudDownloadSaveUtil
            .writeSlice(saveFile, (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize,
                parseSliceMd5Result
                    .isNeedCheckSliceMd5(), parseSliceMd5Result.getRangeMd5(),
                callResponse.body().source().inputStream(), callResponse.body().contentLength(),
                (currentCount, totalCount) -> reportSliceProgress(currentCount, totalCount));
        // A stop seen after writing wins over the save result, just as it does in the earlier
        // check.
        if (checkStop()) {
            return setDownloadSliceResult(CloudKitError
                    .createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                        transferContext.getStopType(), transferContext.getLimitErrorCode(),
                        "download slice file after save stop"),
                range);
        }

        CloudKitError error = doDownloadStreamSuccess(saveResult, range);
        return setDownloadSliceResult(error, range);
    }


    /**
     * A stop takes priority, so a cancellation that surfaced as an exception is reported as a
     * stop. Otherwise the exception itself, not its cause, is classified.
     */
    private CloudKitError doExceptionError(Exception e) {
        if (checkStop()) {
            return CloudKitError
                .createFormatErrorByStopType(CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    transferContext.getStopType(), transferContext.getLimitErrorCode(),
                    "download run stop request ");
        }

        String errorMsg = "download slice file downloadSlices fail exception :" + e.getMessage();
        CloudLog.error(TAG, errorMsg);
        int errorCode = CloudNetworkException.doException(e);
        // Code -5 becomes the slice network error. Any other code becomes the generic slice
        // exception error, with an empty message when getMessage is null.
        if (errorCode == -5) {
            return CloudKitError.createByFormat(
                CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR, e.getMessage());
        }

        String message = e.getMessage() == null ? "" : e.getMessage();
        return CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION,
            message);
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    /**
     * Slice numbers start at 1 and the end byte is inclusive. For example, sliceNumber 2,
     * sliceSize 1048576 and chunkSize 1048576 give "bytes=1048576-2097151".
     */
    private String getRange() {

        long start = (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize;
        long end = start + cloudSliceFile.chunkSize - 1;
        return "bytes=" + start + "-" + end;
    }

    /**
     * A stop is checked before a recorded failure, so a stopped context reports the stop error
     * even if a sibling already failed.
     */
    private CloudKitError isAllowCall() {
        if (checkStop()) {
            return CloudKitError.createFormatErrorByStopType(
                CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                transferContext.getStopType(), transferContext.getLimitErrorCode(),
                "download slice file call start stop");
        }

        if (transferContext.isFail()) {
            return transferContext.getFailAldaTorError();
        }

        return CloudKitError.NO_ERROR;
    }

    private CloudDataBase getCloudDataBase() {
        CloudDataBase cloudDataBase = CloudDataBase.getDatabase(cloudDataType);
        return cloudDataBase;
    }

    /**
     * The outcome is recorded in this order: copy the error onto the slice, update its row by
     * fileTaskId and sliceNumber, notify the listener, and return a new result.
     */
    public CloudSliceFileResult setDownloadSliceResult(CloudKitError aldaTorError, String range) {
        String message = aldaTorError.getErrorMsg();
        cloudSliceFile.errorCode = aldaTorError.getInnerErrorCode();
        cloudSliceFile.errorMsg = message;

        // Success is decided by comparing inner error codes with NO_ERROR's, not by object
        // identity.
        if (aldaTorError.getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Marking the shared context as failed is what makes isAllowCall on other slices
            // return this error.
            transferContext.setFail(aldaTorError);

            int result = ((CloudSliceFileDao) getCloudDataBase().getSliceFileDao())
                .updateSliceStatus(CloudSliceStatus.FAIL.getStatus(), cloudSliceFile.errorCode,
                    cloudSliceFile.errorMsg,
                    cloudSliceFile.fileTaskId, cloudSliceFile.sliceNumber);

            CalraDexLogger.i(TAG,
                new StringBuilder("download slice file fail setDownloadSliceResult fileTaskId:")
                    .append(calraDexFile.getId()).append(" db.result:").append(result).append(" ")
                    .append(aldaTorError.getErrorMsg()).append(getLogMsg(range)).toString());
        } else {

            int result = ((CloudSliceFileDao) getCloudDataBase().getSliceFileDao())
                .updateSliceStatus(CloudSliceStatus.SUCCESS.getStatus(), cloudSliceFile.errorCode,
                    cloudSliceFile.errorMsg,
                    cloudSliceFile.fileTaskId, cloudSliceFile.sliceNumber);

            CalraDexLogger.i(TAG,
                new StringBuilder("download slice file success setDownloadSliceResult fileTaskId:")
                    .append(calraDexFile.getId()).append(" db.result:").append(result).append(getLogMsg(range)).toString());
        }

        // The listener is called for success and failure alike, before the result is returned to
        // whoever called call().
        cloudSliceFileListener.onFinish(calraDexFile, cloudSliceFile, aldaTorError);
        return new CloudSliceFileResult(calraDexFile, cloudSliceFile, aldaTorError);
    }

    public abstract CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> response,
                                                          CalraDexFile calraDexFile,
                                                          String range);

    public String getLogMsg(String range) {
        // The log suffix puts the range first, then the file's standard log text.
        return " " + range + " " + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);
    }

    void reportSliceProgress(long currentCount, long totalCount) {
        // Progress goes to the slice listener on every callback from writeSlice, with no
        // throttling here.
        cloudSliceFileListener.onProgress(calraDexFile, cloudSliceFile, currentCount, totalCount);
    }

    /**
     * Synchronized with onStop so that clearing the call and cancelling it cannot interleave.
     */
    private synchronized void releaseCall() {
        this.downloadSliceCall = null;
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (downloadSliceCall != null) {
            String logInfo = "onStop download slice stopType:" + stopType + " limitErrorCode:"
                + limitErrorCode + " "
                + getLogMsg(getRange());
            CalraDexLogger.i(TAG, logInfo);
            downloadSliceCall.cancel();
        }
    }

    /**
     * The HTTP status codes that count as a successful slice response are left to the subclass to
     * define.
     */
    public abstract boolean isDownloadSliceRspSuccess(int responseCode) ;
}
