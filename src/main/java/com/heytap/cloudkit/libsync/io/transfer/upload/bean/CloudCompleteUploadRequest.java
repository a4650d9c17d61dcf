package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

/**
 * Body of completeLargerUpload (CloudHostService); only the transfer engine, which is not in this build, builds it.
 */
@Keep
public class CloudCompleteUploadRequest {
}
