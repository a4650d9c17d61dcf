/*
 * Adapts save-progress callbacks to a download task's static reportProgress: type 0 routes to the
 * non-range task, and any other type routes to the slice-file task.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;

public final class DownloadProgressForwarder implements CloudDownloadSaveUtil.CloudDownloadSaveProgress {
    public final int type;
    public final CloudIStopListener listener;

    public DownloadProgressForwarder(CloudIStopListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void onProgress(long progress, long total) {
        int i = this.type;
        CloudIStopListener cloudIStopListener = this.listener;
        switch (i) {
            case 0:
                // The listener is cast to the class that matches type, so pairing type 0 with a
                // slice task, or the reverse, throws ClassCastException on the first progress
                // update.
                CloudBaseNotRangeDownloadTask.reportProgress((CloudBaseNotRangeDownloadTask) cloudIStopListener,
                        progress, total);
                break;
            default:
                CloudBaseSliceFileDownloadTask.reportProgress((CloudBaseSliceFileDownloadTask) cloudIStopListener,
                        progress, total);
                break;
        }
    }
}
