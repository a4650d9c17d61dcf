/*
 * startTime is the only state, so one instance tracks one transfer at a time; a second onStart
 * before onFinish overwrites the first start.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libsync.io.report.CalraDexTrack;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.cloud.util.CloudAppContext;

/**
 * Transfer listener that reports the speed of each successful transfer (file_transfer_speed): the
 * time from onStart to onFinish, the network and the file size. Subclasses add the other events.
 */
public class CloudReportTransferTaskListener implements CalraDexTransferListener {
    /**
     * Stays 0 until onStart runs; onFinish uses that 0 to skip reporting a transfer whose start it
     * never saw.
     */
    private long startTime;

    @Override
    public void onStart(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        startTime = System.currentTimeMillis();
    }

    /**
     * No-op here, as are onProcessLimitCall and onResumeProgress.
     */
    @Override
    public void onProcess(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes) {
    }

    @Override
    public void onProcessLimitCall(CalraDexFile calraDexFile, CloudDataType cloudDataType, long currentBytes, long totalBytes) {
    }

    @Override
    public void onFinish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError aldaTorError) {
        // aldaTorError must be non-null, since it is dereferenced. The duration is wall-clock
        // milliseconds: a start at 1000 and a finish at 3500 report 2500 along with the file's
        // size.
        if (aldaTorError.isSuccess() && startTime > 0) {
            CalraDexTrack.fileTransferSpeed(calraDexFile, cloudDataType,
                    CloudNetStateUtil.getLazyNetworkState(CloudAppContext.appContext),
                    System.currentTimeMillis() - startTime, calraDexFile.getFileSize());
        }
    }

    @Override
    public void onResumeProgress(long progress, CalraDexFile calraDexFile, CloudDataType cloudDataType) {
    }
}
