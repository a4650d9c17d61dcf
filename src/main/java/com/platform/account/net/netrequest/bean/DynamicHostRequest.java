/*
 * Request body for fetching the dynamic host configuration. The constructor passes the new object
 * to the inherited sign method, so signing happens as soon as an instance is created.
 */
package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

import app.sign.RequestSigner;

/**
 * @Description: 获取动态域名请求体
 */
@Keep
public class DynamicHostRequest extends RequestSigner {

    public DynamicHostRequest() {
        super.sign(this);
    }

    @Override
    public String toString() {
        return "DynamicHostRequest{" +
                "bizk='" + getBizk() + '\'' +
                ", timestamp=" + getTimestamp() +
                ", sign='" + getSign() + '\'' +
                '}';
    }
}
