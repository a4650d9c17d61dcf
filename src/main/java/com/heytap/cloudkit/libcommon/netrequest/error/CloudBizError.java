package com.heytap.cloudkit.libcommon.netrequest.error;

/**
 * The kind of failure a {@link CloudKitError} belongs to, as callers branch on it.
 */
public enum CloudBizError {
    SUCCESS(0),
    FAIL(1),
    NETWORK(2),
    LIMIT_STOP(3),
    MANUAL_STOP(4),
    SWITCH_NOT_SUPPORT(5);

    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code reads as FAIL.
     */
    public static CloudBizError getByCode(int code) {
        for (CloudBizError value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return FAIL;
    }
}
