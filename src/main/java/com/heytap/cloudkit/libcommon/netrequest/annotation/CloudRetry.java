package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retries of a failed request: how many, on which failure types, and the wait between them (ms).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloudRetry {
    int maxRetryCount();

    String[] retryTypes();

    long retryInterval() default 1000L;
}
