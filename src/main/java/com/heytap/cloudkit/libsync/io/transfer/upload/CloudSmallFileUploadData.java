package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

/**
 * Data of the small-file upload answer (CloudHostService.uploadSmallFile); only the transfer engine, which is not in this build, reads it.
 */
@Keep
public class CloudSmallFileUploadData {
}
