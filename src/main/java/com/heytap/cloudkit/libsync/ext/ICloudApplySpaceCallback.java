/*
 * Single-method callback that is handed one CloudApplySpaceResult object.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceCallback {
    void onResult(CloudApplySpaceResult cloudApplySpaceResult);
}
