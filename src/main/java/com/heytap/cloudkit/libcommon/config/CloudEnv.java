package com.heytap.cloudkit.libcommon.config;

/**
 * The server environment the cloud kit talks to.
 */
public enum CloudEnv {
    RELEASE,
    TEST1
}
