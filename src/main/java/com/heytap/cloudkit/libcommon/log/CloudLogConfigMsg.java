package com.heytap.cloudkit.libcommon.log;

/**
 * A push message asking for the cloud kit's log files: the trace task and the span of days to upload, all as the
 * strings the message carries.
 */
public class CloudLogConfigMsg {
    private String traceId;
    private String imei;
    private String beginTime;
    private String endTime;
    private String force;
    private String tracePkg;
    private String openId;
    private String registrationId;

    public String getTraceId() {
        return traceId;
    }

    public String getImei() {
        return imei;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getForce() {
        return force;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
