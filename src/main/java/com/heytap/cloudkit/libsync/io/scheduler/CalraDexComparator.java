/*
 * Compares two slice-upload runnables by the priority of the file behind their transfer task, so a
 * priority queue using it hands out the higher priority first.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.io.transfer.ICalraDexTransferTask;

import java.io.Serializable;
import java.util.Comparator;

import app.cloud.util.CloudSliceUploadRunnable;

/**
 * Orders queued tasks so that files with a higher priority run first.
 */
class CalraDexComparator implements Comparator<CloudSliceUploadRunnable>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(CloudSliceUploadRunnable o1, CloudSliceUploadRunnable o2) {
        // Subtracting o1 from o2 gives descending order: priorities 5 and 2 give 2 - 5 = -3, so
        // the 5 sorts first. Each task must implement ICalraDexTransferTask, or the cast throws.
        return ((ICalraDexTransferTask) o2.transferTask).getCalraDexFile().getPriority() - ((ICalraDexTransferTask) o1.transferTask).getCalraDexFile().getPriority();
    }

    public CalraDexComparator() {}
}
