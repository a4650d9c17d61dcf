/*
 * Uploads one slice of a large file as a Callable and records the outcome both on the slice's Room
 * row and in the shared TransferContext. The constructor registers the task as a stop listener, so
 * TransferContext can cancel the in-flight Retrofit call through onStop. call() also checks for a
 * stop or an earlier failure before and after the request. Every outcome of call() passes through
 * setUploadSliceResult, which writes the slice status, marks the whole transfer failed on any
 * error and notifies the listener. setRunning moves the row to RUNNING and clears any previous
 * result, and the request body reports upload progress back through onProgress.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CalraDexHttpProxy;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudSliceFile;
import calradex.dao.CloudSliceFileDao;

import app.common.CoreUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;

import retrofit2.Call;

import util.StringUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 分片文件上传任务.
 *
 */
class CloudSliceFileUploadTask
        implements Callable<CloudSliceFileResult>, CloudIStopListener, ProgressHandler {

    private static final String TAG = "CloudSliceFileUploadTask";

    private final Context context;
    private final CloudSliceFile cloudSliceFile;
    private final CalraDexFile calraDexFile;
    private final CloudDataType cloudDataType;
    private final TransferContext transferContext;

    private CloudSliceFileListener cloudSliceFileListener;
    /**
     * Holds the call only while call() is sending the request: onStop cancels it from another
     * thread, and releaseCall clears it in a finally block so a later stop has nothing to cancel.
     */
    private volatile Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFileCall;
    /**
     * Last outcome of this task; it is null until setUploadSliceResult runs, and null again after
     * setRunning.
     */
    private volatile CloudSliceFileResult cloudSliceFileResult;

    public CloudSliceFileUploadTask(Context context, @NonNull TransferContext transferContext, CloudSliceFile cloudSliceFile,
            @NonNull CalraDexFile calraDexFile, @NonNull CloudDataType cloudDataType) {
        // Passes a null listener. setUploadSliceResult and onProgress call the listener directly,
        // so setCloudSliceFileListener must supply one before the task runs.
        this(context, transferContext, cloudSliceFile, calraDexFile, cloudDataType, null);
    }

    public CloudSliceFileUploadTask(Context context, @NonNull TransferContext transferContext,
            CloudSliceFile cloudSliceFile, @NonNull CalraDexFile calraDexFile,
            @NonNull CloudDataType cloudDataType,
            CloudSliceFileListener cloudSliceFileListener) {
        this.context = context;
        this.cloudSliceFile = cloudSliceFile;
        this.calraDexFile = calraDexFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registering here lets TransferContext deliver onStop to this task, which cancels an
        // upload call that is in flight.
        this.transferContext.addCloudIStopListener(this);
    }

    /**
     * Reads the shared stop flag each time, so a stop raised anywhere in the transfer is seen at
     * the next check.
     */
    private boolean checkStop() {
        return transferContext.isStop();
    }

    @Override
    public CloudSliceFileResult call() {
        // A stopped transfer ends each slice with UPLOAD_BIG_FILE_STOP_SLICE. The three stop
        // checks carry different suffixes, so the logs show whether the stop came before the start
        // log, before the request or after the response.
        if (checkStop()) {
            return setUploadSliceResult(
                    CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE,
                            " from upload slice stop"));
        }
        // If another slice has already failed, this slice takes that error instead of uploading;
        // setUploadSliceResult then calls setFail again with the same error.
        if (transferContext.isFail()) {
            return setUploadSliceResult(transferContext.getFailAldaTorError());
        }

        CalraDexLogger.i("CloudSliceFileUploadTask", new StringBuilder().append("upload slice start ")
                .append(getLogMsg()).toString());

        if (checkStop()) {
            return setUploadSliceResult(
                    CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE,
                            "from upload slice stop2"));
        }

        // Slice metadata travels in headers as decimal strings: the rule id, the 1-based part
        // number, the part size, the chunk size and the total file size.
        HashMap<String, String> headers = new HashMap<>();

        headers.put("CLOUD-KIT-OOS-RULEID", calraDexFile.getSliceRuleId());
        headers.put("CLOUD-KIT-OOS-PART-NUMBER",
                String.valueOf(cloudSliceFile.sliceNumber));
        headers.put("CLOUD-KIT-OOS-PART-SIZE",
                String.valueOf(cloudSliceFile.sliceSize));
        headers.put("CLOUD-KIT-CHUNK-SIZE",
                String.valueOf(cloudSliceFile.chunkSize));
        headers.put("CLOUD-KIT-OOS-SIZE",
                String.valueOf(calraDexFile.getFileSize()));

        // The body gets the byte offset (sliceNumber - 1) * sliceSize and chunkSize narrowed to
        // int. For example, slice 3 with sliceSize 4194304 starts at 8388608, and slice 1 starts
        // at 0.
        CloudTransferRequestBody uploadFileData = new CloudTransferRequestBody(calraDexFile,
                (cloudSliceFile.sliceNumber - 1) * cloudSliceFile.sliceSize,
                (int) cloudSliceFile.chunkSize, this);

        // The space id and md5 headers are sent only when the value is non-empty, so a null or
        // empty value leaves the header out rather than sending it blank.
        if (!TextUtils.isEmpty(calraDexFile.getSpaceId())) {
            headers.put("CLOUD-KIT-SPACE-APPLYID", calraDexFile.getSpaceId());
        }

        if (!TextUtils.isEmpty(calraDexFile.getMd5())) {
            headers.put("CLOUD-KIT-OOS-MD5", calraDexFile.getMd5());
        }

        try {
            CloudHostService cloudHostService = CloudHostMgr.getCalraDexHostService(CloudHostService.class);
            // The call is stored before it runs, so onStop can cancel it while execute blocks.
            uploadSliceFileCall = cloudHostService.uploadSliceFile(calraDexFile.getIoUrl(), headers,
                    uploadFileData);
            CloudBaseResponse<CloudSliceFileUploadData> cloudSliceFileRspCallResponse = CalraDexHttpProxy
                    .execute(uploadSliceFileCall);

            // A stop that arrived during the request takes precedence over the server's answer,
            // even a 200.
            if (checkStop()) {
                return setUploadSliceResult(
                        CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE,
                                "from upload slice stop3"));
            }
            // The local file is checked again after the upload; if it has disappeared, the slice
            // fails with UPLOAD_NOT_FIND_LOCAL_FILE whatever the response code.
            if (!CloudFileIOUtil.isExist(context, calraDexFile)) {
                CalraDexLogger.e(TAG, "upload slice failed not find local file " + getLogMsg());
                return setUploadSliceResult(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
            }
            // Code -5 becomes UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR without server info attached.
            // Any other code except 200 becomes UPLOAD_BIG_FILE_SLICE_FAIL with the server
            // response attached.
            if (cloudSliceFileRspCallResponse.code == -5) {
                return setUploadSliceResult(CloudKitError
                        .createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR,
                                String.valueOf(cloudSliceFileRspCallResponse.code),
                                cloudSliceFileRspCallResponse.errmsg));
            }
            if (cloudSliceFileRspCallResponse.code != 200) {
                CloudKitError aldaTorError = CloudKitError
                        .createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_FAIL,
                                String.valueOf(cloudSliceFileRspCallResponse.code),
                                cloudSliceFileRspCallResponse.errmsg);
                CloudKitError.setServerRspInfo(aldaTorError, cloudSliceFileRspCallResponse);
                return setUploadSliceResult(aldaTorError);
            }
            return setUploadSliceResult(CloudKitError.NO_ERROR);
        } finally {
            // Runs on every return path, the stop returns included, so a later onStop finds no
            // call to cancel.
            releaseCall();
        }
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getDatabase(cloudDataType);
    }

    /**
     * Log suffix made of the slice's toString followed by the file and data-type details.
     */
    private String getLogMsg() {
        return cloudSliceFile + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);
    }

    /**
     * Shares onStop's lock, so the field cannot become null between onStop's null check and its
     * cancel.
     */
    private synchronized void releaseCall() {
        uploadSliceFileCall = null;
    }

    /**
     * 实现 CloudIStopListener，对外部 TransferContext 的 CloudIStopListener 进行监听
     *
     * @param stopType 停止类型
     * @param stopCode 停止退出码
     */
    @Override
    public synchronized void onStop(int stopType, int stopCode) {
        // Only a request in flight is cancelled; a stop before or after the request is caught by
        // the checkStop calls in call() instead.
        if (uploadSliceFileCall != null) {
            CalraDexLogger.i(TAG, "onStop cancel " + cloudSliceFile);
            uploadSliceFileCall.cancel();
        }
    }

    /**
     * Moves the slice to RUNNING, both in memory and in the database row keyed by fileTaskId and
     * sliceNumber. Returns true when at least one row was updated.
     */
    public boolean setRunning() {
        cloudSliceFile.status = CloudSliceStatus.RUNNING.getStatus();
        CloudSliceFileDao dao = (CloudSliceFileDao) getCloudDataBase().getSliceFileDao();
        int status = CloudSliceStatus.RUNNING.getStatus();
        long fileTaskId = cloudSliceFile.fileTaskId;
        int sliceNumber = cloudSliceFile.sliceNumber;
        int variant = dao.type;
        SharedSQLiteStatement updateStatement = dao.updateStatusStatement;
        RoomDatabase database = dao.database;
        int result;
        // every variant runs the same status update on the slice row
        switch (variant) {
            case 0: {
                // Each branch binds status, fileTaskId and sliceNumber to positions 1 to 3 of the
                // shared update statement and runs it inside a transaction. The finally block ends
                // the transaction and returns the statement to its pool, so a failed update
                // neither keeps the statement nor leaves the transaction open.
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement statement = updateStatement.acquire();
                statement.bindLong(1, status);
                statement.bindLong(2, fileTaskId);
                statement.bindLong(3, sliceNumber);
                database.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows changed; 0 means no row
                    // matched this task and slice.
                    result = statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    updateStatement.release(statement);
                }
                break;
            }
            case 1: {
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement statement = updateStatement.acquire();
                statement.bindLong(1, status);
                statement.bindLong(2, fileTaskId);
                statement.bindLong(3, sliceNumber);
                database.beginTransaction();
                try {
                    result = statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    updateStatement.release(statement);
                }
                break;
            }
            case 2: {
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement statement = updateStatement.acquire();
                statement.bindLong(1, status);
                statement.bindLong(2, fileTaskId);
                statement.bindLong(3, sliceNumber);
                database.beginTransaction();
                try {
                    result = statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    updateStatement.release(statement);
                }
                break;
            }
            default: {
                database.assertNotSuspendingTransaction();
                SupportSQLiteStatement statement = updateStatement.acquire();
                statement.bindLong(1, status);
                statement.bindLong(2, fileTaskId);
                statement.bindLong(3, sliceNumber);
                database.beginTransaction();
                try {
                    result = statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    updateStatement.release(statement);
                }
                break;
            }
        }
        // Because the previous result is cleared here, getCloudSliceFileResult returns null until
        // this run finishes.
        cloudSliceFileResult = null;
        return result > 0;
    }

    /**
     * Every return of call() ends here. The error's inner code and message are copied onto the
     * slice, and SUCCESS or FAIL is chosen by comparing the inner code with NO_ERROR's, so any
     * error carrying that same inner code counts as success.
     */
    private CloudSliceFileResult setUploadSliceResult(CloudKitError result) {
        String resultMsg = result.getErrorMsg();
        cloudSliceFile.errorCode = result.getInnerErrorCode();
        cloudSliceFile.errorMsg = resultMsg;
        if (result.getInnerErrorCode() == CloudKitError.NO_ERROR.getInnerErrorCode()) {
            cloudSliceFile.status = CloudSliceStatus.SUCCESS.getStatus();
            int cnt = ((CloudSliceFileDao) getCloudDataBase().getSliceFileDao())
                    .updateSliceStatus(CloudSliceStatus.SUCCESS.getStatus(),
                            cloudSliceFile.errorCode, cloudSliceFile.errorMsg,
                            cloudSliceFile.fileTaskId,
                            cloudSliceFile.sliceNumber);
            CalraDexLogger.i("CloudSliceFileUploadTask",
                    CoreUtils.newBuilderWithInt("upload slice file success db.result:", cnt,
                            " setUploadSliceResult ").append(getLogMsg()).toString());
        } else {
            // Marking the transfer failed before anything else makes slices that start later
            // return this same error at their isFail check instead of uploading.
            transferContext.setFail(result);
            cloudSliceFile.status = CloudSliceStatus.FAIL.getStatus();
            int cnt = ((CloudSliceFileDao) getCloudDataBase().getSliceFileDao())
                    .updateSliceStatus(CloudSliceStatus.FAIL.getStatus(),
                            cloudSliceFile.errorCode, cloudSliceFile.errorMsg,
                            cloudSliceFile.fileTaskId,
                            cloudSliceFile.sliceNumber);
            CalraDexLogger.e("CloudSliceFileUploadTask",
                    CoreUtils.newBuilderWithInt("upload slice file fail db.result:", cnt,
                            " setUploadSliceResult ").append(getLogMsg()).toString());
        }
        // The result is stored before the listener runs, so a listener that calls
        // getCloudSliceFileResult already sees it.
        cloudSliceFileResult = new CloudSliceFileResult(calraDexFile, cloudSliceFile, result);
        cloudSliceFileListener.onFinish(calraDexFile, cloudSliceFile, result);
        return cloudSliceFileResult;
    }

    /**
     * 获取对应的分片结果
     *
     * @return 分片结果
     */
    public CloudSliceFileResult getCloudSliceFileResult() {
        return cloudSliceFileResult;
    }

    /**
     * 获取分片状态
     *
     * @return 分片状态
     */
    public int getSliceStatus() {
        // Reflects the in-memory status, which setRunning, setUploadSliceResult and
        // setSliceSuccessResult update.
        return cloudSliceFile.status;
    }

    public CloudSliceFile getCloudSliceFile() {
        return cloudSliceFile;
    }

    /**
     * 设置上传成功的结果
     */
    public void setSliceSuccessResult() {
        // Sets only the in-memory slice to SUCCESS with NO_ERROR's code and message. Unlike
        // setUploadSliceResult, it writes no database row, stores no result and notifies no
        // listener.
        CloudKitError result = CloudKitError.NO_ERROR;
        String resultMsg = result.getErrorMsg();
        cloudSliceFile.errorCode = result.getInnerErrorCode();
        cloudSliceFile.errorMsg = resultMsg;
        cloudSliceFile.status = CloudSliceStatus.SUCCESS.getStatus();
    }

    @Override
    public void onProgress(long hasUpload, long totalSize) {
        // Progress from the request body is forwarded with this task's file and slice, and
        // hasUpload and totalSize are passed unchanged.
        cloudSliceFileListener.onProgress(calraDexFile, cloudSliceFile, hasUpload, totalSize);
    }

    /**
     * 设置分片的进度回调
     *
     * @param cloudSliceFileListener 分片的结果监听回调
     */
    public void setCloudSliceFileListener(CloudSliceFileListener cloudSliceFileListener) {
        // Replaces the listener used by later onProgress and setUploadSliceResult calls; a task
        // built with the null-listener constructor depends on this.
        this.cloudSliceFileListener = cloudSliceFileListener;
    }

}
