/*
 * Applies its parent's client rate limit to log-upload requests, with separate settings and
 * history. It keeps its own static timestamp list and reads the count and window from the
 * clientLogQps server config. It inherits the check logic and the parent's static lock.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import app.cloud.util.CloudAppContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志上传Qps
 */
public class CloudClientLogQpsInterceptor extends CloudClientQpsInterceptor {

    private final static String LOGTAG = "Interceptor.LogQps";

    /**
     * Kept apart from the parent's list, so log uploads and ordinary requests are counted
     * independently.
     */
    private volatile static CopyOnWriteArrayList<Long> LogReqeustTimeList = new CopyOnWriteArrayList<>();

    protected CopyOnWriteArrayList<Long> getsReqeustTimeList() {
        return LogReqeustTimeList;
    }

    @Override
    protected CopyOnWriteArrayList<Long> getsRequestTimeList() {
        return getsReqeustTimeList();
    }

    @Override
    protected long getClientQpsTime() {

        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientLogQps != null) {
            return CloudAppContext.getCloudServerConfig().clientLogQps.time;
        }
        // With no config the window here is 0 and the count below is 0. That disables limiting,
        // because the parent only checks and records when the count is positive.
        return 0;
    }

    @Override
    protected int getClientQpsCount() {

        if (CloudAppContext.getCloudServerConfig() != null
                && CloudAppContext.getCloudServerConfig().clientLogQps != null) {
            return CloudAppContext.getCloudServerConfig().clientLogQps.count;
        }
        return 0;
    }

    @Override
    protected String getTag() {
        return LOGTAG;
    }
}
