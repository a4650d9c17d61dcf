/*
 * Downloads a whole file in one HTTP request with no Range header and stores it in a new local
 * cache file. The request and its checks come from subclasses, which supply the headers, the
 * Retrofit call and the MD5 rule. run creates the cache file, executes the call, checks the
 * status, the MD5 rule and the body, and then streams the body to disk. On success it stores the
 * file's URI in the database. The outcome goes to the listener through onFinish. A shared
 * TransferContext carries stop requests: isStop is polled between steps, and onStop cancels the
 * call while it is in flight.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import util.StringUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import aldator.logging.CloudLog;

import retrofit2.Response;
import retrofit2.Call;

import java.io.FileNotFoundException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Base for single-request downloads. Subclasses supply getHeaders, createDownloadSliceCall and
 * parseFileMd5. The instance registers itself as the context's stop listener so that a stop can
 * cancel its request.
 */
abstract class CloudBaseNotRangeDownloadTask implements ICalraDexTransferTask, CloudIStopListener {
    private static final String TAG = "CloudBaseNotRangeDownloadTask";

    /**
     * The call currently in flight, or null. It is kept in a field so that onStop, running on
     * another thread, can cancel it. releaseCall clears it when the request finishes.
     */
    private Call<ResponseBody> call;
    private final CalraDexFile calraDexFile;
    private final TransferContext transferContext;
    private final CloudDataType cloudDataType;
    private final CalraDexTransferListener calraDexFileListener;
    /**
     * Limits how often progress reaches the listener. The helper is named with this class's simple
     * name.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(
        CloudBaseNotRangeDownloadTask.class.getSimpleName());


    /**
     * Convenience constructor that wraps the Android Context in a new TransferContext of its own.
     */
    public CloudBaseNotRangeDownloadTask(Context context, CalraDexFile calraDexFile,
                               CloudDataType cloudDataType,
                               CalraDexTransferListener calraDexFileListener) {
        this(new TransferContext(context), calraDexFile,cloudDataType,calraDexFileListener );

    }
    public CloudBaseNotRangeDownloadTask(TransferContext context,CalraDexFile calraDexFile,
                               CloudDataType cloudDataType,
                               CalraDexTransferListener calraDexFileListener) {
        this.calraDexFile = calraDexFile;
        this.calraDexFileListener = calraDexFileListener;
        this.cloudDataType = cloudDataType;
        this.transferContext = context;
        // Registering here means any stop issued on this TransferContext reaches onStop for as
        // long as the context keeps the listener.
        transferContext.addCloudIStopListener(this);
    }

    @Override
    public CalraDexFile getCalraDexFile() {
        return calraDexFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    /**
     * Headers for the request. They are fetched once per run and passed straight to
     * createDownloadSliceCall.
     */
    public abstract Map<String, String> getHeaders(CalraDexFile calraDexFile);

    /**
     * Builds the unexecuted Retrofit call. run executes it synchronously.
     */
    public abstract Call<ResponseBody> createDownloadSliceCall(CalraDexFile calraDexFile,
                                                          Map<String, String> headers);


    /**
     * Decides from the response whether an MD5 must be verified and which value to expect. An
     * error in the result aborts the download before the body is read.
     */
    public abstract CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> result,
                                                         CalraDexFile calraDexFile);

    /**
     * Called from CloudDownloadSaveUtil.save as bytes arrive. Only currentCount is passed on to
     * the helper, together with the file, the type and the listener.
     */
    private void reportNormalFileProgress(long currentCount, long totalCount) {
        limitFileProgressHelper.onNormalFileTotalProcess(calraDexFile, cloudDataType,
            currentCount, calraDexFileListener);
    }


    @Override
    public void run() {
        // The first stop check runs before any cache file exists, so a task stopped early leaves
        // no file behind.
        if (checkStop("download small file first stop ")) {
            return;
        }
        StringUtils.appendAndLog(new StringBuilder("start download small file "),
            getLogMsg(), TAG);

        // Allocates the destination file. The result distinguishes success, no free space and
        // other cache-directory errors.
        GetDownloadCacheFileResult cacheFileResult = CloudDownloadCacheUtil.newDownloadCacheFile(
            transferContext.getContext(),
            this.calraDexFile);
        CloudKitError aldaTorError = parseGetDownloadCacheFileResult(cacheFileResult);
        if (!aldaTorError.isSuccess()) {
            StringUtils.appendAndLogError(new StringBuilder().append(aldaTorError.getErrorMsg()),
                getLogMsg(), TAG);
            onFinish(aldaTorError);
            return;
        }

        String savePathTemp = cacheFileResult.file.getAbsolutePath();
        StringUtils.appendAndLog(
            new StringBuilder("download small file start download, savePath:").append(savePathTemp),
            getLogMsg(), TAG);

        // The second stop check sits between file creation and the network request.
        if (checkStop("download small file second stop ")) {
            return;
        }

        Map<String, String> headers = getHeaders(calraDexFile);
        Response<ResponseBody> response = null;
        try {
            // The call is stored before execute so that a concurrent onStop can cancel the
            // blocking request.
            call = createDownloadSliceCall(calraDexFile, headers);
            response = call.execute();
            // A true result means the failure was already reported through onFinish, so run simply
            // falls through to finally. A false result means the file was saved and verified.
            boolean rspError = isDownloadRspError(response, cacheFileResult);
            if (!rspError) {
                // The URI is recorded on the file object first and then persisted, so the DAO
                // update sees the new value.
                calraDexFile.setCacheUri(cacheFileResult.file.toURI().toString());
                //保存到DB
                getCloudDataBase().getIOFileDao()
                    .updateCacheUri(calraDexFile.getCacheUri(), calraDexFile);
                CalraDexLogger.i(TAG,
                    "download small file and save success " + getLogMsg());
                onFinish(CloudKitError.NO_ERROR);
                return;
            }

        } catch (Exception e) {
            // Any exception from the call, the checks or the save, including one raised when the
            // call is cancelled, is mapped to an error here.
            doException(e);
            return;
        } finally {
            // This runs on every path. Clearing the call makes a later onStop do nothing, and the
            // body is closed here because save is handed its stream without closing the response.
            releaseCall();
            if (response != null && response.body != null) {
                response.body.close();
            }
        }
    }

    /**
     * A stop takes priority. If the context is stopped, the stop error is reported instead of the
     * exception, because cancelling the call usually surfaces as an IOException.
     */
    private void doException(Exception e) {
        StringUtils.appendAndLog(
            new StringBuilder("download small file response onFailure ").append(e.getMessage()),
            getLogMsg(), TAG);
        if (checkStop("download small file stop in exception")) {
            return;
        }
        // The direct cause, one level deep, is what gets classified, so a wrapped network failure
        // is still recognised.
        Throwable throwable = e.getCause() == null ? e : e.getCause();
        int errorCode = CloudNetworkException.doException(throwable);
        // When the exception maps to code -5, the error is reported as a network error carrying
        // that code. Any other code is reported as a generic response failure with an empty code
        // field.
        if (errorCode == -5) {
            CloudKitError error = CloudKitError.createByFormat(
                CloudKitError.DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR,
                String.valueOf(errorCode),
                e.getMessage());
            CloudLog.error(TAG,
                "download small file response fail network error" + getLogMsg());
            onFinish(error);
            return;
        }

        CloudKitError error = CloudKitError.createByFormat(
            CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
            "", "rsp exception " + e.getMessage());
        onFinish(error);
    }

    /**
     * Returns true only after onFinish has been called with the reason. Each check stops at the
     * first failure, in this order: stop, HTTP status, MD5 parse, null body, save.
     */
    private boolean isDownloadRspError(Response<ResponseBody> response,
                                       GetDownloadCacheFileResult cacheFileResult)
        throws FileNotFoundException {
        if (checkStop("download small file after rsp real stop ")) {
            return true;
        }

        // Only status 200 is accepted. Any other code, 206 included, fails and is also stored as
        // the sub-server error code.
        if (response.rawResponse.code != 200) {
            CloudKitError error = CloudKitError.createByFormat(
                CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                String.valueOf(response.rawResponse.code),
                "HttpStatus Error " + response.rawResponse.message);
            error.setSubServerErrorCode(response.rawResponse.code);
            StringUtils.appendAndLogError(
                new StringBuilder("download small file rsp fail ").append(error.getErrorMsg()).append(" "),
                getLogMsg(), TAG);
            onFinish(error);
            return true;
        }

        CloudParseFileMd5Result cloudParseFileMd5Result = parseFileMd5(response,
            calraDexFile);
        if (!cloudParseFileMd5Result.getAldaTorError().isSuccess()) {
            onFinish(cloudParseFileMd5Result.getAldaTorError());
            return true;
        }

        ResponseBody responseBody = response.body;
        if (responseBody == null) {
            StringUtils.appendAndLog(
                new StringBuilder("download small file response is null "),
                getLogMsg(), TAG);
            onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_BODY_NULL);
            return true;
        }

        CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult;

        // Streams the body into the cache file using the declared content length, verifies the MD5
        // when parseFileMd5 asked for it, and reports progress per chunk.
        saveResult = CloudDownloadSaveUtil.save(cacheFileResult.file,
            cloudParseFileMd5Result.isNeedCheckMd5(), cloudParseFileMd5Result.getFileMd5(),
            responseBody.source().inputStream(), responseBody.contentLength(),
            (currentCount, totalCount) -> reportNormalFileProgress(currentCount, totalCount));

        // A stop detected after the save overrides the save result, even a successful one.
        if (checkStop("download small file after save real stop ")) {
            return true;
        }

        if (!saveResult.isSuccess) {
            CloudKitError aldaTorError = doSaveFileFail(saveResult);
            onFinish(aldaTorError);
            return true;
        }

        return false;

    }

    /**
     * An MD5 mismatch becomes a formatted error carrying the util's message. Every other save
     * failure maps to the fixed SAVE_FAIL error.
     */
    private CloudKitError doSaveFileFail(CloudDownloadSaveUtil.CloudDownloadSaveResult saveUtil) {
        if (saveUtil.isMd5NotMatchError) {
            CloudKitError aldaTorError = CloudKitError.createByFormat(
                CloudKitError.DOWNLOAD_SMALL_FILE_MD5_FAIL, saveUtil.errorMsg);
            StringUtils.appendAndLogError(new StringBuilder().append(aldaTorError.getErrorMsg()),
                getLogMsg(), TAG);
            return aldaTorError;
        }

        StringUtils.appendAndLog(new StringBuilder("download small file save fail "),
            getLogMsg(), TAG);
        return CloudKitError.DOWNLOAD_SMALL_FILE_SAVE_FAIL;
    }

    private CloudDataBase getCloudDataBase() {
        // Each CloudDataType has its own database instance.
        return CloudDataBase.getDatabase(cloudDataType);
    }

    /**
     * The error code and message are copied onto calraDexFile before the listener sees it.
     */
    private void onFinish(CloudKitError aldaTorError) {
        String message = aldaTorError.getErrorMsg();
        calraDexFile.setErrorCode(aldaTorError.getInnerErrorCode());
        calraDexFile.setErrorMsg(message);
        // The listener receives the same calraDexFile object, which by now carries the error code
        // and message.
        calraDexFileListener.onFinish(calraDexFile, cloudDataType, aldaTorError);
    }

    private CloudKitError parseGetDownloadCacheFileResult(GetDownloadCacheFileResult result) {
        // Running out of space gets its own error. Any other failure becomes CACHE_DIR_FAIL with
        // the util's message.
        if (!result.isSuccess) {
            CloudKitError aldaTorError =
                result.isNoSpace ? CloudKitError.DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE :
                    CloudKitError.createByFormat(
                        CloudKitError.DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL,
                        result.errorMsg);

            StringUtils.appendAndLogError(new StringBuilder().append(aldaTorError.getErrorMsg()),
                getLogMsg(), TAG);

            return aldaTorError;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * When a stop is detected, this method also reports the stop error through onFinish, so
     * callers only need to return. The error is built from the context's stop type and limit code.
     */
    private boolean checkStop(String zone) {
        if (transferContext.isStop()) {
            CloudLog.info(TAG, "download small file checkStop stop success, from:" + zone + getLogMsg());
            CloudKitError stopError =
                CloudBaseDownloadTask.getDownloadStopError(calraDexFile, transferContext.getStopType(),
                    transferContext.getLimitErrorCode());
            onFinish(stopError);
            return true;
        }

        return false;
    }


    @Override
    public void abort(CalraDexFile calraDexFile, CloudKitError aldaTorError) {

    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    public String getLogMsg() {
        return CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);
    }

    /**
     * Synchronized with onStop, so a cancel never races the clearing of the field.
     */
    private synchronized void releaseCall() {
        this.call = null;
    }

    @Override
    public synchronized void onStop(int stopType, int limitErrorCode) {
        if (call != null) {
            CalraDexLogger.i(TAG,
                "onStop stopType:" + stopType + " limitErrorCode:" + limitErrorCode + " "
                    + getLogMsg());
            call.cancel();
        }
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        // Delegates to the shared context. This task's own cancellation happens in onStop, which
        // it registered for in the constructor.
        transferContext.stop(stopType, limitErrorCode);
    }
}
