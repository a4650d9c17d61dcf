/*
 * Single-method callback that hands over an error and a list of CalraDexFile objects together in
 * one call.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.List;

public interface ICloudQueryIOCallback {
    void onResult(CloudKitError aldaTorError, List<CalraDexFile> files);
}
