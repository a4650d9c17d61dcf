package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import app.cloud.util.CloudAppContext;

/**
 * Metadata requests need the SDK initialised (CloudSyncManager.init sets the context).
 */
public class CloudMetaDataChecker implements ICloudChecker {
    @Override
    public CloudKitError check() {
        return CloudAppContext.appContext == null ? CloudKitError.ERROR_NOT_INIT_COMPLETE : CloudKitError.NO_ERROR;
    }
}
