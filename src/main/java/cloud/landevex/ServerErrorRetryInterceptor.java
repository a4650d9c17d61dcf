/*
 * Resends a call that failed on the server side, but only when its Retrofit method or declaring
 * type carries a CloudRetry whose retryTypes include "2". The first attempt is made before any
 * setting is examined; further attempts follow while shouldRetry judges the latest reply a server
 * error, up to maxRetryCount more, each after a longer pause. shouldRetry decides from the HTTP
 * status first, then from the code field of the parsed body.
 */
package cloud.landevex;

import java.io.IOException;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;

import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import retrofit2.Invocation;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端异常重试拦截
 *
 */
public final class ServerErrorRetryInterceptor extends CloudPreParseInterceptor {
    private static final String TAG = "AldaTorIOServerErrorInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        CloudRetry cloudRetry = null;
        if (request != null) {
            // Every request reaching this point must carry an Invocation.
            Method method = request.tag(Invocation.class).method();
            Class<?> cls = method.getDeclaringClass();
            if (cls != null) {
                Annotation[] clsAnno = cls.getDeclaredAnnotations();
                for (Annotation annotation : clsAnno) {
                    Class<? extends Annotation> annotationType = annotation.annotationType();
                    if(annotationType.equals(CloudRetry.class)){
                        cloudRetry = (CloudRetry) annotation;
                        break;
                    }
                }
            }
        }
        // A method-level annotation overrides the class-level one found above.
        CloudRetry methodRetry = CloudInterceptorUtils.getAnnotation(request, CloudRetry.class);
        if (methodRetry != null) {
            cloudRetry = methodRetry;
        }
        // Sent before the retry settings are checked, so a call without them makes exactly one
        // attempt.
        Response response = chain.proceed(request);
        boolean needRetry = false;
        int maxRetryCount;
        long retryInterval;
        if(cloudRetry != null){
            for (String retryType : cloudRetry.retryTypes()) {
                if(retryType.equals("2")){
                    needRetry = true;
                    break;
                }
            }
        }
        if(!needRetry){
            return response;
        }else{
            maxRetryCount = cloudRetry.maxRetryCount();
            retryInterval = cloudRetry.retryInterval();
        }

        // Counts retries, not attempts: with maxRetryCount 3 and interval 500 the pauses are 500,
        // 1000 and 1500 ms and the call is sent at most four times; a count of 0 or less sends it
        // once.
        int currentTryCount = 1;
        try {
            while(currentTryCount <= maxRetryCount){
                if(shouldRetry(response)){
                    Thread.sleep(retryInterval * currentTryCount);
                    // The previous reply is closed before the chain is called again, releasing its
                    // connection and body.
                    response.close();
                    CloudLog.warn(TAG, "try currentTryCount:" + currentTryCount + ", url:" + request.url());
                    response = chain.proceed(request);
                    currentTryCount++;
                }else{
                    break;
                }
            }

        } catch (InterruptedException e) {
            // On interrupt, retrying stops, the flag is restored and the latest reply is returned.
            CloudLog.error(TAG, "intercept try exception " + e + ", msg:" + e.getMessage());
            Thread.currentThread().interrupt();
        }

        return response;
    }

    public final boolean shouldRetry(Response response) {

        ResponseTypeToken typeToken = new ResponseTypeToken();
        final int code = response.code();

        // 502, 503 and 504 are retried without reading the body.
        if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_BAD_GATEWAY) {
            CloudLog.error(TAG, "http rsp code serverError " + response.code());
            return true;
        }
        // Other statuses are judged by the code in the parsed body; a body that cannot be parsed
        // counts as no retry.
        CloudBaseResponse objResponse = preParseResponse(response, typeToken.getType());
        if (objResponse != null) {

            boolean needRetry = objResponse.code == 9500
                || objResponse.code == 9504
                || objResponse.code == 9521;

            if (needRetry) {
                CloudLog.error(TAG, "http rsp body code:" + objResponse.code);
            }

            return needRetry;
        } else {
            CloudLog.error(TAG, "objResponse is null");
            return false;
        }

    }

}
