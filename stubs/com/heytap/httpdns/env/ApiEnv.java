/* Stand-in for the vendor HTTP DNS SDK's server environment (release, test and development servers). */
package com.heytap.httpdns.env;

public enum ApiEnv {
    RELEASE,
    TEST,
    DEV
}
