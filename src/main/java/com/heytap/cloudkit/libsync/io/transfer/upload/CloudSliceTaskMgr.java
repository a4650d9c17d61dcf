/*
 * Uploads one file's slices in parallel through a sliding window, and is itself the future that
 * receives the final result. executeSliceTask starts each INIT task in the window just past
 * accumulatedSuccessMaxSliceIndex and gives it a listener whose onFinish calls back into
 * takNextSlices. takNextSlices moves that index forward, then completes the future, waits for
 * slices still running, or starts the next window. Both entry points are synchronized, so
 * callbacks from pool threads update the index one at a time. Only the first complete call sets
 * the result, because CompletableFuture ignores later ones.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CalraDexConfig;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudSliceFile;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

public class CloudSliceTaskMgr extends CompletableFuture<CloudSliceFileResult> {
    public static final String TAG = "CloudSliceTaskMgr";
    private final LimitFileProgressHelper limitFileProgressHelper;
    private final CloudDataType cloudDataType;
    private final ThreadPoolExecutor executorService;
    private final List<CloudSliceFileUploadTask> cloudSliceFileUploadTasks;
    private final CalraDexFile calraDexFile;
    /**
     * Slices up to this index count as done, and the index only grows one contiguous success at a
     * time. Each window starts one past it, and it equals size()-1 exactly when every slice is
     * done.
     */
    private int accumulatedSuccessMaxSliceIndex;
    private final CalraDexTransferListener calraDexTransferListener;

    /**
     * The value i seeds accumulatedSuccessMaxSliceIndex, so slices 0..i are never started. The
     * list is read in slice order, with position p holding slice number p+1; otherwise the index
     * refresh stops advancing. Nothing is submitted until executeSliceTask is called.
     */
    public CloudSliceTaskMgr(CalraDexFile calraDexFile, CloudDataType cloudDataType, ThreadPoolExecutor threadPoolExecutor, int i, List<CloudSliceFileUploadTask> list, LimitFileProgressHelper limitFileProgressHelper, CalraDexTransferListener calraDexTransferListener) {
        this.calraDexFile = calraDexFile;
        this.cloudDataType = cloudDataType;
        this.executorService = threadPoolExecutor;
        this.accumulatedSuccessMaxSliceIndex = i;
        this.cloudSliceFileUploadTasks = list;
        this.limitFileProgressHelper = limitFileProgressHelper;
        this.calraDexTransferListener = calraDexTransferListener;
    }

    /**
     * The configured count is queried on every call rather than cached, so each new window uses
     * the current value.
     */
    private int getWindowSize() {
        return CalraDexConfig.getMaxParallelSliceCount(this.calraDexFile);
    }

    /**
     * A slice's onFinish calls this on a pool thread, whatever the slice's outcome. The first
     * check covers a callback that arrives after the index has already reached the last slice.
     */
    private synchronized void takNextSlices(CloudSliceFile cloudSliceFile) {
        String str = getFinishSliceLogInfo(cloudSliceFile) + getFileLogMsg();
        int i = this.accumulatedSuccessMaxSliceIndex;
        if (i == this.cloudSliceFileUploadTasks.size() - 1) {
            CalraDexLogger.i(TAG, "takNextSlices complete success " + str);
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }
        int windowSize = getWindowSize();
        // Both window bounds are inclusive. Example: index 4, window size 3 and 10 slices give
        // [5,7]. With 7 slices the end is clamped to 6.
        int i2 = this.accumulatedSuccessMaxSliceIndex + 1;
        int i3 = i2 + windowSize - 1;
        if (i3 >= this.cloudSliceFileUploadTasks.size()) {
            i3 = this.cloudSliceFileUploadTasks.size() - 1;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("takNextSlices find fail slice in [");
        sb2.append(i2);
        String str3 = ",";
        sb2.append(str3);
        sb2.append(i3);
        sb2.append("] sliceCount:");
        sb2.append(this.cloudSliceFileUploadTasks.size());
        sb2.append(" current accumulatedSuccessMaxSliceIndex:");
        sb2.append(this.accumulatedSuccessMaxSliceIndex);
        sb2.append(",windowSize:");
        sb2.append(windowSize);
        sb2.append(str);
        CalraDexLogger.i(TAG, sb2.toString());
        // The window is scanned using the index from before the refresh, so the slice that just
        // finished is inside it. Only the lowest-index failure is kept.
        boolean hasRunningSlice = false;
        CloudSliceFileResult cloudSliceFileResult = null;
        for (int i4 = i2; i4 <= i3; i4++) {
            CloudSliceFileUploadTask cloudSliceFileUploadTask = this.cloudSliceFileUploadTasks.get(i4);
            int sliceStatus = cloudSliceFileUploadTask.getSliceStatus();
            if (sliceStatus == CloudSliceStatus.RUNNING.getStatus()) {
                hasRunningSlice = true;
            }
            if (sliceStatus == CloudSliceStatus.FAIL.getStatus() && cloudSliceFileResult == null) {
                cloudSliceFileResult = cloudSliceFileUploadTask.getCloudSliceFileResult();
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with the index at 4, slices 5 and 6 SUCCESS and slice 7 RUNNING, the index
        // moves to 6 and the next window starts at 7.
        refreshAccumulatedSuccessMaxSliceIndex();
        CloudSliceFileResult cloudSliceFileResult2 = cloudSliceFileResult;
        StringBuilder sb3 = new StringBuilder();
        sb3.append("takNextSlices refresh accumulatedSuccessMaxSliceIndex:");
        sb3.append(this.accumulatedSuccessMaxSliceIndex);
        sb3.append(",cost:");
        sb3.append(System.currentTimeMillis() - currentTimeMillis);
        sb3.append(", hasRunningSlice:");
        sb3.append(hasRunningSlice);
        sb3.append(", isFail:");
        sb3.append(cloudSliceFileResult2 != null);
        sb3.append(str);
        CalraDexLogger.i(TAG, sb3.toString());
        // A failure in the window blocks new slices from starting. The upload fails only once no
        // slice in the window is RUNNING, and each later onFinish checks that again.
        if (isExistFailSlice(hasRunningSlice, cloudSliceFileResult2, str)) {
            return;
        }
        // With no failure, this fills the moved window, or completes the future if the refresh
        // reached the last slice.
        executeSliceTask();
    }

    /**
     * Public entry point that starts the upload; takNextSlices calls it again after each slice
     * that finishes without a failure in the window. A slice is submitted only while its status
     * reads INIT, so slices in the window that are RUNNING, SUCCESS or FAIL are left alone.
     */
    public synchronized void executeSliceTask() {
        // An empty list with the index at -1 also matches here, since size()-1 is -1, and
        // completes at once.
        if (this.accumulatedSuccessMaxSliceIndex == this.cloudSliceFileUploadTasks.size() - 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("executeSliceTask complete success ");
            sb.append(getFileLogMsg());
            CalraDexLogger.i(TAG, sb.toString());
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }
        int windowSize = getWindowSize();
        int i = this.accumulatedSuccessMaxSliceIndex + 1;
        int i2 = i + windowSize - 1;
        if (i2 >= this.cloudSliceFileUploadTasks.size()) {
            i2 = this.cloudSliceFileUploadTasks.size() - 1;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("executeSliceTask find sliceIndex to run in [");
        sb2.append(i);
        String str = ",";
        sb2.append(str);
        sb2.append(i2);
        sb2.append("] sliceCount:");
        sb2.append(this.cloudSliceFileUploadTasks.size());
        sb2.append(" accumulatedSuccessMaxSliceIndex:");
        sb2.append(this.accumulatedSuccessMaxSliceIndex);
        sb2.append(", windowSize:");
        sb2.append(windowSize);
        sb2.append(getFileLogMsg());
        CalraDexLogger.i(TAG, sb2.toString());
        while (true) {
            int i3 = i;
            while (i3 <= i2) {
                CloudSliceFileUploadTask cloudSliceFileUploadTask = this.cloudSliceFileUploadTasks.get(i3);
                final CloudSliceFile cloudSliceFile = cloudSliceFileUploadTask.getCloudSliceFile();
                if (cloudSliceFileUploadTask.getSliceStatus() == CloudSliceStatus.INIT.getStatus()) {
                    // The listener is attached before submission so the task can report back.
                    // Progress from every slice goes to one helper for the whole file. onFinish
                    // ignores its error argument because takNextSlices reads each task's status
                    // itself.
                    cloudSliceFileUploadTask.setCloudSliceFileListener(new CloudSliceFileListener() {
                        @Override
                        public void onProgress(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, long j, long j2) {
                            CloudSliceTaskMgr.this.limitFileProgressHelper.onLargeFileTotalProcess(calraDexFile, CloudSliceTaskMgr.this.cloudDataType, j, CloudSliceTaskMgr.this.calraDexTransferListener);
                        }

                        @Override
                        public void onFinish(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, CloudKitError aldaTorError) {
                            CloudSliceTaskMgr.this.takNextSlices(cloudSliceFile);
                        }
                    });
                    Boolean running = cloudSliceFileUploadTask.setRunning();
                    StringBuilder sb = new StringBuilder();
                    sb.append("executeSliceTask running setRunningResult:");
                    sb.append(running);
                    sb.append(" sliceIndex:");
                    sb.append(i3);
                    String str2 = " ";
                    sb.append(str2);
                    sb.append(cloudSliceFile.toShortString());
                    sb.append(str2);
                    sb.append(getFileLogMsg());
                    CalraDexLogger.i(TAG, sb.toString());
                    // Files for which CloudOifaceBindHelper.isOifaceBind returns true are wrapped
                    // in CloudThreadPoolUtil.CloudCallable before reaching the pool; other tasks
                    // are submitted as they are.
                    this.executorService.submit(CloudOifaceBindHelper.isOifaceBind(this.calraDexFile)
                            ? new CloudThreadPoolUtil.CloudCallable<>(cloudSliceFileUploadTask) : cloudSliceFileUploadTask);
                }
                i3++;
            }
            return;
        }
    }

    /**
     * Returns true whenever a failed slice was found, telling the caller not to start more slices.
     * The flag z says whether a slice in the window is RUNNING. With none running, the future
     * completes with the failed slice's result; otherwise it returns without completing, and a
     * later callback decides.
     */
    private boolean isExistFailSlice(boolean z, CloudSliceFileResult cloudSliceFileResult, String str) {
        if (!z && cloudSliceFileResult != null) {
            CalraDexLogger.i(TAG, "takNextSlices complete fail failSliceNumber:" + getFailSliceNumber(cloudSliceFileResult) + str);
            complete(cloudSliceFileResult);
            return true;
        } else if (cloudSliceFileResult != null) {
            CalraDexLogger.i(TAG, "takNextSlices slice fail wait for other slice finish" + str);
            return true;
        } else {
            return false;
        }
    }

    /**
     * -1 marks a result with no slice attached; the value is used only in the log line.
     */
    private int getFailSliceNumber(CloudSliceFileResult cloudSliceFileResult) {
        CloudSliceFile cloudSliceFile = cloudSliceFileResult.cloudSliceFile;
        if (cloudSliceFile != null) {
            return cloudSliceFile.sliceNumber;
        }
        return -1;
    }

    private String getFileLogMsg() {
        return " CloudSliceTaskMgr" + CalraDexLogger.getPrintLog(this.cloudDataType, this.calraDexFile);
    }

    /**
     * Stops at the first slice that is not SUCCESS, or whose number is not exactly the next one,
     * so a gap holds the index back. Example: index 2, positions 3 and 4 SUCCESS with numbers 4
     * and 5, position 5 FAIL, so the index ends at 4.
     */
    private void refreshAccumulatedSuccessMaxSliceIndex() {
        for (int i = this.accumulatedSuccessMaxSliceIndex + 1; i < this.cloudSliceFileUploadTasks.size(); i++) {
            CloudSliceFileUploadTask cloudSliceFileUploadTask = this.cloudSliceFileUploadTasks.get(i);
            CloudSliceFile cloudSliceFile = cloudSliceFileUploadTask.getCloudSliceFile();
            StringBuilder sb = new StringBuilder();
            sb.append("refreshAccumulatedSuccessMaxSliceIndex sliceIndex:");
            sb.append(i);
            sb.append(", sliceStatus:");
            sb.append(cloudSliceFileUploadTask.getSliceStatus());
            sb.append(", accumulatedSuccessMaxSliceIndex:");
            sb.append(this.accumulatedSuccessMaxSliceIndex);
            sb.append(getFileLogMsg());
            CalraDexLogger.d(TAG, sb.toString());
            if (cloudSliceFileUploadTask.getSliceStatus() == CloudSliceStatus.SUCCESS.getStatus()) {
                int i2 = cloudSliceFile.sliceNumber - 1;
                if (i2 - this.accumulatedSuccessMaxSliceIndex == 1) {
                    this.accumulatedSuccessMaxSliceIndex = i2;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * The index is derived as sliceNumber-1, the same position rule the refresh uses.
     */
    private String getFinishSliceLogInfo(CloudSliceFile cloudSliceFile) {
        StringBuilder sb = new StringBuilder();
        sb.append(" finishSliceIndex:");
        sb.append(cloudSliceFile.sliceNumber - 1);
        sb.append(" finishSliceNumber:");
        sb.append(cloudSliceFile.sliceNumber);
        String str = ",finishSliceErrorCode:";
        sb.append(str);
        sb.append(cloudSliceFile.errorCode);
        return sb.toString();
    }
}
