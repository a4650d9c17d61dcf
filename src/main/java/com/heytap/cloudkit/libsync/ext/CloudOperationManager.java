/*
 * Lazily created singleton that fetches operation data for a module and request path from
 * CloudHostService and delivers the resulting JSON string or an error to a caller-supplied
 * callback. getOperationData returns immediately: the request and both callback paths run on the
 * CloudHttpUtils executor thread, not on the caller's thread.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import aldator.logging.CloudLog;

import app.cloud.util.CloudHttpUtils;

import app.cursor.CloudAppUtils;

/**
 * 获取operations数据管理类
 *
 */
public class CloudOperationManager {
    public static final String TAG = "CloudOperationManager";

    private CloudOperationManager() {
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CloudOperationManager sINSTANCE = null;

    public static CloudOperationManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudOperationManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudOperationManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * 获取operation的Json数据
     *
     * @param module         模块名称
     * @param requestPath    请求路径
     * @param requestData    请求参数
     * @param operationsCallback 请求数据回调
     */
    public void getOperationData(String module, String requestPath, String requestData, ICloudOperationsCallback operationsCallback) {
        // A null callback skips the request entirely, because there would be nowhere to deliver
        // the result.
        if (operationsCallback == null) {
            return;
        }
        CloudHttpUtils.execute(() -> {
            CloudLog.debug(TAG, "getOperationData module:" + module + " requestPath:" + requestPath + " requestData:" + requestData);
            CloudBaseResponse<String> response = CloudHttpProxy.execute(
                    CloudAppUtils.getCloudService(CloudHostService.class).getOperationData(module,requestPath,requestData)
            );
            int code = response.code;
            // Only HTTP-style code 200 counts as success. Any other code, for example 500, becomes
            // a GET_OPERATION_ERROR formatted with "500" and the response errmsg, with the server
            // response details attached before onError is called.
            if (code == 200) {
                operationsCallback.onSuccess(response.data);
            } else {
                CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_OPERATION_ERROR,
                        String.valueOf(code),
                        response.errmsg);
                CloudKitError.setServerRspInfo(error, response);
                CloudLog.error(TAG, "getOperationData error" + error);
                operationsCallback.onError(requestPath, error);

            }
        });
    }

    /**
     * Both methods are called on the executor thread, so implementations that touch UI must switch
     * threads themselves.
     */
    public interface ICloudOperationsCallback {
        /**
         * 获取OperationList成功
         *
         * @param data operations 的Json数据
         */
        void onSuccess(String data);

        /**
         * 获取OperationList失败
         *
         * @param requestPath 请求路径
         * @param error 错误
         */
        void onError(String requestPath, CloudKitError error);
    }
}
