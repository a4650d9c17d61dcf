package com.heytap.cloudkit.libsync.cloudswitch.log;

import aldator.logging.CloudLog;

/**
 *  开关日志工具类
 *
 */
public class CloudSwitchLogger {

    /**
     * Every tag gets this prefix, so the tag "Net" is logged as "AldaTorSwitch.Net".
     */
    private static final String PRE_TAG = "AldaTorSwitch.";

    /**
     * Only static helpers; never instantiated.
     */
    private CloudSwitchLogger() {
    }

    public static void d(String tag, String info) {
        CloudLog.debug(PRE_TAG + tag, info);
    }

    public static void e(String tag, String info) {
        CloudLog.error(PRE_TAG + tag, info);
    }

    public static void i(String tag, String info) {
        CloudLog.info(PRE_TAG + tag, info);
    }

    public static void w(String tag, String info) {
        CloudLog.warn(PRE_TAG + tag, info);
    }

}
