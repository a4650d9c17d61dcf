/*
 * Derives preference key names for failure and success counts and first times by joining a fixed
 * suffix to a base key, e.g. sync gives sync_fail_count and sync_first_fail_time.
 */
package com.calnotec;

import app.common.CoreUtils;

public class RetryKeyNames {

    public static String failCountKey(String raw) {
        return CoreUtils.concat(raw, "_fail_count");
    }

    public static String firstFailTimeKey(String raw) {
        return CoreUtils.concat(raw, "_first_fail_time");
    }

    public static String successCountKey(String raw) {
        return CoreUtils.concat(raw, "_success_count");
    }

    public static String firstSuccessTimeKey(String raw) {
        return CoreUtils.concat(raw, "_first_success_time");
    }

}
