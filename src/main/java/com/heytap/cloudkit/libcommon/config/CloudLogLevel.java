package com.heytap.cloudkit.libcommon.config;

/**
 * Console log levels; a message passes when its level is at or above the configured one, so LEVEL_NONE
 * lets nothing pass.
 */
public enum CloudLogLevel {
    LEVEL_DEBUG(3),
    LEVEL_INFO(4),
    LEVEL_WARNING(5),
    LEVEL_ERROR(6),
    LEVEL_NONE(7);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
