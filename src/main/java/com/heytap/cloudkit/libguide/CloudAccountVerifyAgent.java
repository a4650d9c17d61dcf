package com.heytap.cloudkit.libguide;

/**
 * 开启同步前校验账户接口
 */
public interface CloudAccountVerifyAgent {

    /**
     * startVerify 开启校验
     *
     * @param callback 结果回调
     */
    void startVerify(Callback callback);

    /**
     * 校验结果回调
     */
    interface Callback {

        /**
         * onResult 结果回调
         *
         * @param success 是否校验成功
         */
        void onResult(boolean success);
    }

}
