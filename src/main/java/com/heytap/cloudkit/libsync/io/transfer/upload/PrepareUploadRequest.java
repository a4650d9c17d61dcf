package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

/**
 * Body of prepareUpload (CloudHostService); only the transfer engine, which is not in this build, builds it.
 */
@Keep
public class PrepareUploadRequest {
}
