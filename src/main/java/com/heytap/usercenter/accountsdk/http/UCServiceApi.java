/*
 * Declares two calls to the same encrypted basic-info endpoint. Each sends an AccountBasicParam as
 * the body and yields a CoreResponse of BasicUserInfo. One returns it as LiveData for observers
 * and the other as a CloudCall.
 */
package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import netcall.CloudCall;

public interface UCServiceApi {

    @CloudBodyEncrypt("api/profile/v8.0/sdk/basic-info")
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> queryUserBasicInfo(@BodyParam AccountBasicParam requestParams);

    @CloudBodyEncrypt("api/profile/v8.0/sdk/basic-info")
    CloudCall<CoreResponse<BasicUserInfo>> reqSignInAccount(@BodyParam AccountBasicParam requestParams);
}
