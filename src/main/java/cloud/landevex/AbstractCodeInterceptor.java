/*
 * Base interceptor for the 403 and 407 interceptors: it treats a request as private when the
 * fourth URL path segment equals "private", ignoring case, and logs the result. In every branch it
 * forwards the unchanged request down the chain. Requests excluded through AldaTorUtils skip the
 * check.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共业务拦截器
 */
public abstract class AbstractCodeInterceptor extends LocalResponseInterceptor {

    public static final Object lock = new Object();


    public AbstractCodeInterceptor(int statusCode, String logTag) {
        super();
        this.logTag = logTag;
    }

    public final String logTag;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request originPrivateRequest = chain.request();

        List<String> pathSegments = originPrivateRequest.url().pathSegments();
        // Example: path /a/b/c/private/x splits into [a, b, c, private, x], so index 3 is checked.
        // Fewer than four segments give an empty string, which never matches.
        String dataType = pathSegments.size() < 4 ? "" : pathSegments.get(3);
        boolean isPrivate = "private".equalsIgnoreCase(dataType);
        if (!isPrivate) {
            CloudLog.info(logTag, "not intercept  isPrivate:" + isPrivate);
            return chain.proceed(originPrivateRequest);
        }

        originPrivateRequest.header("CLOUD-KIT-TOKEN");
        CloudLog.info(logTag, "not intercept config active:false, maxCount:" + 0);
        return chain.proceed(originPrivateRequest);
    }
}
