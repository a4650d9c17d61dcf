/*
 * Stands in for the account client in guest mode: every token, identity and login request is
 * answered with the ERROR_GUEST_MODE code and remark, null data and the fixed value 4, and nothing
 * is fetched or stored. Callback methods invoke the callback on the calling thread before
 * returning, so callers that expect later asynchronous delivery get the result immediately. Each
 * entry point except switchEnv writes one info log under the AcGuestClient tag.
 */
package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.common.util.AcLogUtil;

import app.cursor.CloudUtils;

public final class GuestAccountClient implements IAcAccountClient {

    @Override
    public void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        // The callback is checked before the log line is written or any response is built.
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getAccountInfo");
        // The response is built anew on every call; the same five arguments recur in each method,
        // so a change to the guest-mode reply must be made in all of them.
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        AcLogUtil.i("AcGuestClient", "getAccountToken");
        // Synchronous variant: the guest-mode response is returned directly instead of being
        // passed to a callback.
        return new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null);
    }

    @Override
    public void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getAccountTokenAsync");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getH5Token");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public AcApiResponse<String> getId() {
        AcLogUtil.i("AcGuestClient", "getId");
        return new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null);
    }

    @Override
    public void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getSdkToken");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public boolean isTokenExist() {
        // No token is ever held in guest mode, so this reports false without building a response.
        AcLogUtil.i("AcGuestClient", "isTokenExist");
        return false;
    }

    @Override
    public void login(Context context, boolean forceTriggerOnlineSyncAccountInfo, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(context, "context");
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "login");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public void loginWithParam(Context context, boolean forceTriggerOnlineSyncAccountInfo, AcLoginParam loginParam, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(context, "context");
        CloudUtils.requireNonNullParam(callback, "callback");
        // Logged as loginWithRequest, so log searches for this path need that name; loginParam is
        // ignored.
        AcLogUtil.i("AcGuestClient", "loginWithRequest");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        CloudUtils.requireNonNullParam(callback, "callback");
        AcLogUtil.i("AcGuestClient", "refreshToken");
        callback.call(new AcApiResponse(ResponseEnum.ERROR_GUEST_MODE.getCode(), ResponseEnum.ERROR_GUEST_MODE.getRemark(), null, 4, null));
    }

    @Override
    public boolean switchEnv(int env, Boolean whiteList) {
        return false;
    }
}
