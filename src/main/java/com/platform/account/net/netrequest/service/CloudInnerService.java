package com.platform.account.net.netrequest.service;

import androidx.annotation.Keep;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.netrequest.bean.DynamicHostRequest;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.uc.CoreResponse;

import net.landevex.CloudHostInterceptor;

import call.CloudCall;

/**
 * @Description: SDK内部接口定义
 */
@Keep
public interface CloudInnerService {

    /**
     * @Description: 获取最新域名
     */
    @CloudBodyEncrypt("/api/config/domain-config")
    @NoDynamicHost
    @NoIntercept({CloudHostInterceptor.class, CloudHostInterceptor.class}) //不添加拦截器
    CloudCall<CoreResponse<DynamicHostResponse>> getDynamicHostConfig(@BodyParam DynamicHostRequest dynamicHostReq);

}
