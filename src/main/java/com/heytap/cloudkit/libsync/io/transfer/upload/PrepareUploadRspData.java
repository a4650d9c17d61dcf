package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

/**
 * Data of the prepareUpload answer (CloudHostService); only the transfer engine, which is not in this build, reads it.
 */
@Keep
public class PrepareUploadRspData {
}
