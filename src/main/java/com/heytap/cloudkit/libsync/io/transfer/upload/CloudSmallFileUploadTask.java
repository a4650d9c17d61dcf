/*
 * Uploads a whole file in one HTTP request and reports the outcome to the transfer listener. run
 * checks the shared TransferContext for a stop before starting, again before sending, and once the
 * response arrives. It sends the bytes with space, rule, size and server-extra headers, and on a
 * valid response stores the returned cloud id and check payload on the file. The in-flight call is
 * kept in a field so that onStop, reached through the listener registration made in the
 * constructor, can cancel it from another thread. Reported outcomes go through onFinish, which
 * copies the error onto the file before notifying.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CalraDexHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.HashMap;

import aldator.logging.CloudLog;

import app.cursor.CloudAppUtils;

import retrofit2.Call;

class CloudSmallFileUploadTask implements ICalraDexTransferTask, CloudIStopListener {
    private static final String TAG = "CloudSmallFileUploadTask";
    private final CloudDataType cloudDataType;
    private final CalraDexFile calraDexFile;
    private final CalraDexTransferListener calraDexTransferListener;
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);
    private final TransferContext transferContext;
    /**
     * Set only for the span of the request and cleared in run's finally. onStop reads it under the
     * object lock.
     */
    private Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFileCall;

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    @Override
    public void abort(CalraDexFile file, CloudKitError aldaTorError) {
    }

    /**
     * Registering here means a stop issued before run begins still reaches onStop, which then has
     * no call to cancel; run's first checkStop reports that case.
     */
    public CloudSmallFileUploadTask(TransferContext transferContext, CalraDexFile calraDexFile, CloudDataType cloudDataType, CalraDexTransferListener calraDexTransferListener) {
        this.calraDexFile = calraDexFile;
        this.cloudDataType = cloudDataType;
        this.calraDexTransferListener = calraDexTransferListener;
        this.transferContext = transferContext;
        transferContext.addCloudIStopListener(this);
    }

    /**
     * When this returns true, the stop error has already been reported through onFinish, so
     * callers just return. The error is built from the context's stop type and limit error code.
     */
    private boolean checkStop(String str) {
        if (!this.transferContext.isStop()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("upload small file checkStop stop success , from:");
        sb.append(str);
        sb.append(getLogMsg());
        CloudLog.d(TAG, sb.toString());
        onFinish(CalraDexUploadTask.getUploadStopError(this.calraDexFile, this.transferContext.getStopType(), this.transferContext.getLimitErrorCode()));
        return true;
    }

    private String getLogMsg() {
        return CalraDexLogger.getPrintLog(this.cloudDataType, this.calraDexFile);
    }

    @Override
    public void run() {
        // Each checkpoint that sees a stop ends the run with a single onFinish call. If the stop
        // arrives during the request, the response is dropped.
        if (!checkStop("run upload small file first stop ")) {
            StringBuilder sb = new StringBuilder();
            sb.append("run start upload small file ");
            sb.append(getLogMsg());
            CalraDexLogger.i(TAG, sb.toString());
            if (!checkStop("run upload small file ready stop ")) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("run start  upload small file get md5 success ");
                sb2.append(getLogMsg());
                String str = ", fileSize:";
                sb2.append(str);
                sb2.append(this.calraDexFile.getFileSize());
                sb2.append(", serverExtra:");
                sb2.append(this.calraDexFile.getServerExtra());
                CalraDexLogger.i(TAG, sb2.toString());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CLOUD-KIT-SPACE-APPLYID", this.calraDexFile.getSpaceId());
                hashMap.put("CLOUD-KIT-OOS-RULEID", this.calraDexFile.getSliceRuleId());
                // The chunk size header is the full file size, because the whole file goes as one
                // body.
                hashMap.put("CLOUD-KIT-CHUNK-SIZE", String.valueOf(this.calraDexFile.getFileSize()));
                hashMap.put("CLOUD-KIT-TRANSPARENT", this.calraDexFile.getServerExtra());
                try {
                    // The body starts at offset 0 with the file size as its length. Each progress
                    // callback passes the byte count j to the helper, which forwards totals to the
                    // transfer listener.
                    CloudTransferRequestBody cloudTransferRequestBody = new CloudTransferRequestBody(this.calraDexFile, 0L, (int) this.calraDexFile.getFileSize(), new ProgressHandler() {
                        @Override
                        public void onProgress(long j, long j2) {
                            CloudSmallFileUploadTask.this.limitFileProgressHelper.onNormalFileTotalProcess(CloudSmallFileUploadTask.this.calraDexFile, CloudSmallFileUploadTask.this.cloudDataType, j, CloudSmallFileUploadTask.this.calraDexTransferListener);
                        }
                    });
                    // The call is stored in the field within the same expression that executes it,
                    // so a cancel from onStop during the blocking execute targets this request.
                    // The upload runs synchronously on the thread calling run.
                    CloudBaseResponse cloudBaseResponse = (CloudBaseResponse) CalraDexHttpProxy.execute(this.uploadSmallFileCall = ((CloudHostService) CloudAppUtils.getHostServiceForFile(this.calraDexFile)).uploadSmallFile(this.calraDexFile.getModule(), this.cloudDataType.getType(), hashMap, cloudTransferRequestBody));
                    // A stop that cancelled or outlived the request is reported here as the stop
                    // error, not as a response failure.
                    if (!checkStop("run upload small file rsp real stop ")) {
                        // The local file is checked after the upload. If it has gone, the run
                        // fails with UPLOAD_NOT_FIND_LOCAL_FILE even when the server accepted the
                        // data.
                        if (!CloudFileIOUtil.isExist(this.transferContext.getContext(), this.calraDexFile)) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("run upload small file failed not find local file ");
                            sb3.append(getLogMsg());
                            CalraDexLogger.e(TAG, sb3.toString());
                            onFinish(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
                            return;
                        }
                        CloudKitError isUploadSmallFileRspSuccess = isUploadSmallFileRspSuccess(cloudBaseResponse);
                        if (!isUploadSmallFileRspSuccess.isSuccess()) {
                            onFinish(isUploadSmallFileRspSuccess);
                            return;
                        }
                        String str2 = ((CloudSmallFileUploadData) cloudBaseResponse.data).bizResult.ocloudId;
                        String str3 = ((CloudSmallFileUploadData) cloudBaseResponse.data).bizResult.checkPayload;
                        this.calraDexFile.setCloudId(str2);
                        this.calraDexFile.setCheckPayload(str3);
                        // An empty check payload is only logged; the upload still succeeds, since
                        // isUploadSmallFileRspSuccess checks only the cloud id.
                        if (TextUtils.isEmpty(((CloudSmallFileUploadData) cloudBaseResponse.data).bizResult.checkPayload)) {
                            CalraDexLogger.e(TAG, "run upload small file rsp checkPayload is empty");
                        }
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("run upload small file success ocloudId:");
                        sb4.append(str2);
                        String str4 = ", checkPayload:";
                        sb4.append(str4);
                        sb4.append(str3);
                        sb4.append(", ");
                        sb4.append(getLogMsg());
                        CalraDexLogger.i(TAG, sb4.toString());
                        onFinish(CloudKitError.NO_ERROR);
                    }
                } finally {
                    // Runs on every exit, including an exception from execute, which propagates
                    // without any onFinish call.
                    releaseCall();
                }
            }
        }
    }

    private synchronized void releaseCall() {
        this.uploadSmallFileCall = null;
    }

    /**
     * The error code and message are written onto the file before the listener is called, so
     * listeners can read them from the file.
     */
    private void onFinish(CloudKitError aldaTorError) {
        this.calraDexFile.setErrorCode(aldaTorError.getInnerErrorCode());
        this.calraDexFile.setErrorMsg(aldaTorError.getErrorMsg());
        this.calraDexTransferListener.onFinish(this.calraDexFile, this.cloudDataType, aldaTorError);
    }

    /**
     * Hands the stop to the shared context rather than cancelling the call here.
     */
    @Override
    public void stop(int i, int i2) {
        this.transferContext.stop(i, i2);
    }

    /**
     * Synchronized with releaseCall, so the field cannot be cleared between the null check and
     * cancel. This reports no result; run's next checkStop does.
     */
    @Override
    public synchronized void onStop(int i, int i2) {
        if (this.uploadSmallFileCall != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("onStop uploadSmallFileCall.cancel stopType:");
            sb.append(i);
            sb.append(" limitErrorCode:");
            sb.append(i2);
            sb.append(" ");
            sb.append(getLogMsg());
            CalraDexLogger.i(TAG, sb.toString());
            this.uploadSmallFileCall.cancel();
        }
    }

    /**
     * Maps the response to an error. Code 200 with data, bizResult and a non-empty ocloudId is
     * NO_ERROR, and 200 without them is UPLOAD_SMALL_FILE_RSP_ID_EMPTY. Code -5 becomes the
     * network error, and any other code becomes UPLOAD_SMALL_FILE_RSP_FAIL. That last branch is
     * the only one that attaches server response info; both failure branches format the code and
     * errmsg into the message.
     */
    private CloudKitError isUploadSmallFileRspSuccess(CloudBaseResponse<CloudSmallFileUploadData> cloudBaseResponse) {
        if (cloudBaseResponse.code == 200) {
            Object data = cloudBaseResponse.data;
            if (!(data == null || ((CloudSmallFileUploadData) data).bizResult == null || TextUtils.isEmpty(((CloudSmallFileUploadData) data).bizResult.ocloudId))) {
                return CloudKitError.NO_ERROR;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(CloudKitError.UPLOAD_SMALL_FILE_RSP_ID_EMPTY.getErrorMsg());
            sb.append(getLogMsg());
            CalraDexLogger.e(TAG, sb.toString());
            return CloudKitError.UPLOAD_SMALL_FILE_RSP_ID_EMPTY;
        } else if (cloudBaseResponse.code == -5) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("run upload small file rsp failed code:");
            sb2.append(cloudBaseResponse.code);
            sb2.append(", errMsg:");
            sb2.append(cloudBaseResponse.errmsg);
            sb2.append(" innerCode:");
            sb2.append(CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR.getInnerErrorCode());
            sb2.append(", ");
            sb2.append(getLogMsg());
            CalraDexLogger.e(TAG, sb2.toString());
            return CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("run upload small file rsp failed code:");
            sb3.append(cloudBaseResponse.code);
            sb3.append(", errMsg:");
            sb3.append(cloudBaseResponse.errmsg);
            sb3.append(" innerCode:");
            sb3.append(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL.getInnerErrorCode());
            sb3.append(", ");
            sb3.append(getLogMsg());
            CalraDexLogger.e(TAG, sb3.toString());
            CloudKitError createByFormat = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(createByFormat, cloudBaseResponse);
            return createByFormat;
        }
    }

    @Override
    public CalraDexFile getCalraDexFile() {
        return this.calraDexFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return this.cloudDataType;
    }
}
