/*
 * Single-method callback; success and failure both arrive in one CloudGetMetaDataResult.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;

public interface ICloudGetMetaDataCallback {
    void onResult(CloudGetMetaDataResult cloudGetMetaDataResult);
}
