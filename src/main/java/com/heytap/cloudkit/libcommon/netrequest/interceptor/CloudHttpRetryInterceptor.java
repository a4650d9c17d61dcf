/*
 * Retries requests marked with CloudRetry when a call throws an exception that isRetry accepts;
 * requests without the annotation pass straight through. Only thrown exceptions cause a retry: a
 * first response with a non-2xx status is returned as it is. Each retry first sleeps retryInterval
 * milliseconds. The first call that returns any response ends the loop, and an exception that
 * isRetry rejects is rethrown at once.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudHttpRetryInterceptor implements Interceptor {
    private static final String TAG = "Interceptor.HttpRetry";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        CloudRetry retryAnnotation = CloudInterceptorUtils.getAnnotation(originRequest, CloudRetry.class);
        if (retryAnnotation == null) {
            return chain.proceed(originRequest);
        }

        Response response = null;
        Exception lastException = null;
        boolean shouldRetry = false;

        try {
            response = chain.proceed(originRequest);
            // An unsuccessful response leaves shouldRetry false, so it is returned below without
            // any retry.
            if (response.isSuccessful()) {
                return response;
            }
        } catch (Exception e) {
            lastException = e;
            shouldRetry = isRetry(retryAnnotation, e);
            if (!shouldRetry) {
                throw e;
            }
        }

        if (!shouldRetry) {
            return response;
        }

        int retryNum = 0;
        int maxRetryCount = retryAnnotation.maxRetryCount();

        // The post-increment allows maxRetryCount extra calls, e.g. 3 gives four calls in total.
        // With 0, no retry runs and the last network error is thrown.
        while (shouldRetry && retryNum++ < maxRetryCount) {
            try {
                String extInfo = "mRetryInterval:" + retryAnnotation.retryInterval() + " retryNum:" + retryNum;

                AldaTorLogUtil.i(TAG, "intercept wait for try " + extInfo);
                Thread.sleep(retryAnnotation.retryInterval());
                AldaTorLogUtil.i(TAG, "intercept try " + extInfo);

                response = chain.proceed(originRequest);
                // Any returned response, even with an error status, ends the retries.
                shouldRetry = false;

            } catch (InterruptedException e) {
                // An interrupted sleep keeps the interrupt flag and ends the retries.
                AldaTorLogUtil.e(TAG, "intercept retry interruptedException retryNum:" + retryNum + " " + e.getMessage());
                Thread.currentThread().interrupt();
                break;

            } catch (Exception e) {
                AldaTorLogUtil.e(TAG, "intercept retry exception retryNum:" + retryNum + " " + e.getMessage());
                lastException = e;
                shouldRetry = isRetry(retryAnnotation, e);
                if (!shouldRetry) {
                    throw e;
                }
            }
        }
        // Reached when no call produced a response, because every retry threw or the sleep was
        // interrupted. The last exception is rethrown as it is, and is wrapped in an IOException
        // only if it is neither an IOException nor a RuntimeException.
        if (response == null && lastException != null) {
            if (lastException instanceof IOException) {
                throw (IOException) lastException;
            }
            if (lastException instanceof RuntimeException) {
                throw (RuntimeException) lastException;
            }
            throw new IOException(lastException);
        }
        return response;
    }

    /**
     * Scans retryTypes for the first "1" and stops there; if no entry is "1", the result is false
     * whatever the exception.
     */
    private boolean isRetry(CloudRetry cloudRetry, Exception rspException) {
        boolean shouldRetry = false;
        for (String retryType : cloudRetry.retryTypes()) {
            // "1": retry on network errors
            if (retryType.equals("1")) {
                shouldRetry = CloudNetworkException.isNetworkException(rspException);
                break;
            }
        }
        return shouldRetry;
    }
}
