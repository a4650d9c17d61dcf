/*
 * Callback for a single slice of a sliced file transfer: reports the slice's final error and its
 * byte progress, each together with the owning file.
 */
package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudSliceFile;

public interface CloudSliceFileListener {
  void onFinish(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, CloudKitError cloudSyncError);

  void onProgress(CalraDexFile calraDexFile, CloudSliceFile cloudSliceFile, long currentBytes, long totalBytes);
}
