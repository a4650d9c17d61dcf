/*
 * Throttles per-file progress reports while a transfer is speed-limited. Each chunk's byte count
 * is added to a running total, capped at the file size. onFileTotalProcess then sends the report
 * either to the listener's limit callback or to its ordinary progress callback. The large-file,
 * normal-file and resume entry points only pass different time gaps or seed the total first. All
 * calls on one instance share the running total, the sent flag and the last notify time.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.transfer.CalraDexTransferListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

/**
 * 对限流下进度回调控制。
 */
public class LimitFileProgressHelper {

    /**
     * Running byte total; every update clamps it to the file size, and only resumePreProgress
     * overwrites it.
     */
    private long mByteSuccessCount;

    /**
     * Set by any limit callback, after which crossing the percent threshold no longer forces a
     * callback on its own.
     */
    private boolean mSent;

    /**
     * Time of the last limit callback; starting at 0 makes the first gap check pass, so the first
     * report always goes to the limit callback.
     */
    private long mLastNotifyTime;

    private final String tag;

    public LimitFileProgressHelper(String tag){
        mByteSuccessCount = 0;
        mSent = false;
        mLastNotifyTime = 0;
        this.tag = tag;
    }


    // Uses the limit callback when the percent threshold is first passed or the gap has elapsed; otherwise the normal progress callback.
    public  void onFileTotalProcess(CalraDexFile cloudFile, CloudDataType cloudDataType, long byteSuccessCount, CalraDexTransferListener transferListener,
                                   double percent, long gap){
        boolean send = false;
        double percentTmp = 0d;
        long countTmp = 0L;
        // The total update and the send decision happen under one lock, while the listener calls
        // run after it is released.
        synchronized (this) {
            mByteSuccessCount += byteSuccessCount;
            if (mByteSuccessCount > cloudFile.getFileSize()) {
                mByteSuccessCount = cloudFile.getFileSize();
            }
            // Example: file size 1000 and total 600 give 0.6, above a 0.5 threshold; a zero file
            // size gives NaN here, and the percent test is then false.
            percentTmp = (double) mByteSuccessCount / (double) cloudFile.getFileSize();
            countTmp = mByteSuccessCount;
            boolean sendProgressCall = percentTmp > percent && !mSent;
            long timeGap = System.currentTimeMillis() - mLastNotifyTime;

            if (timeGap >= gap || sendProgressCall) {
                send = true;
                mLastNotifyTime = System.currentTimeMillis();
                mSent = true;
            }
        }
        if(send){
            CalraDexLogger.d(tag, String.format("onTotalProcess realCall limitType:%s, percent:%s,  mByteSucess:%s, fileSize:%s, %s",
                    cloudFile.getLimitType(), percentTmp, countTmp, cloudFile.getFileSize(), CalraDexLogger.getPrintLog(cloudFile)));
            transferListener.onProcessLimitCall(cloudFile, cloudDataType, countTmp, cloudFile.getFileSize());
        }else {
            transferListener.onProcess(cloudFile, cloudDataType, countTmp, cloudFile.getFileSize());
        }
    }

    /**
     * Large files allow a timed limit callback every 2000 ms, while normal files below use 1000
     * ms; both use the same 0.5 threshold.
     */
    public void onLargeFileTotalProcess(CalraDexFile cloudFile, CloudDataType cloudDataType, long byteSuccessCount, CalraDexTransferListener transferListener){
        onFileTotalProcess(cloudFile, cloudDataType, byteSuccessCount, transferListener, 0.5, 2000L);
    }

    public void onNormalFileTotalProcess(CalraDexFile cloudFile, CloudDataType cloudDataType, long byteSuccessCount, CalraDexTransferListener transferListener){
        onFileTotalProcess(cloudFile, cloudDataType, byteSuccessCount, transferListener, 0.5, 1000L);
    }

    /**
     * Seeds the total with the resumed offset and tells the listener, then reports with zero new
     * bytes so the next callback starts from that offset.
     */
    public void resumePreProgress(CalraDexFile cloudFile, CloudDataType cloudDataType, long resumeStart, CalraDexTransferListener transferListener){
        mByteSuccessCount = resumeStart;
        transferListener.onResumeProgress(resumeStart,cloudFile,cloudDataType);
        onFileTotalProcess(cloudFile, cloudDataType, 0, transferListener, 0.5, 2000L);
    }
}
