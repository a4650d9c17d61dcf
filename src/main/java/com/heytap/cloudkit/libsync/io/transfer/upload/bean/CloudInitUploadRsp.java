package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

/**
 * Data of the initLargerUpload answer (CloudHostService); only the transfer engine, which is not in this build, reads it.
 */
@Keep
public class CloudInitUploadRsp {
}
