package com.heytap.cloudkit.libsync.metadata.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * Why a running backup or recovery was asked to stop; the run ends with this error.
 */
public class CloudMetaDataStopParam {
    private CloudKitError aldaTorError;

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public void setAldaTorError(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    @Override
    public String toString() {
        return "CloudMetaDataStopParam{aldaTorError=" + aldaTorError + '}';
    }
}
