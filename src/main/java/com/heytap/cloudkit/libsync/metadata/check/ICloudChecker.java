package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * A precondition checked before each metadata request; NO_ERROR lets the request go.
 */
public interface ICloudChecker {
    CloudKitError check();
}
