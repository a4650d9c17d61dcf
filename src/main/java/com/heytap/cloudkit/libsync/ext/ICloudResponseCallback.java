/*
 * Generic two-way callback: a typed result on success, otherwise only a CloudKitError.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudResponseCallback<T> {
    void onSuccess(T result);

    void onError(CloudKitError aldaTorError);
}
