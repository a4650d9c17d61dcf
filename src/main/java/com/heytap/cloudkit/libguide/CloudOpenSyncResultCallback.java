package com.heytap.cloudkit.libguide;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * 根据自定义callBack的执行结果，处理后续业务执行
 */
public interface CloudOpenSyncResultCallback {

    /**
     * 回调方法
     *
     * @param aldaTorError 异常检查
     */
    void onResult(CloudKitError aldaTorError);
}
