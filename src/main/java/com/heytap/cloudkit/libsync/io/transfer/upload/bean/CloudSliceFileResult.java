/*
 * Holds the outcome for one slice: either the file, its slice record and an error value together,
 * or only the error.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import calradex.dao.CloudSliceFile;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

public class CloudSliceFileResult {

    public final CalraDexFile file;
    public final CloudSliceFile cloudSliceFile;
    public final CloudKitError cloudSyncError;

    public CloudSliceFileResult(CalraDexFile file, CloudSliceFile cloudSliceFile, CloudKitError cloudSyncError) {
        this.file = file;
        this.cloudSliceFile = cloudSliceFile;
        this.cloudSyncError = cloudSyncError;
    }

    /**
     * In this error-only form, file and cloudSliceFile are null, so callers must check before
     * reading them.
     */
    public CloudSliceFileResult(CloudKitError cloudSyncError) {
        file = null;
        this.cloudSliceFile = null;
        this.cloudSyncError = cloudSyncError;
    }

    public CloudKitError getCloudSyncError() {
        return cloudSyncError;
    }
}
