/*
 * Prepares requests that carry module and data-type segments. If the route or magic value for that
 * pair is missing, it refreshes them once under a lock, then adds CLOUD-KIT-MAGIC. For requests
 * annotated with CloudRandomHost it also redirects to a random address from the cached route.
 * Every request that is not excluded then gets the payload and DEK headers from
 * CalraDexRouteController.buildPayloadConfig.
 */
package cloud.landevex;

import java.io.IOException;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.text.TextUtils;

import app.cloud.route.CalraDexRouteController;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRoute;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import android.util.Pair;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import java.security.SecureRandom;
import java.util.List;

public final class IoHeaderInterceptor extends LocalResponseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        List<String> segments = request.url().pathSegments();
        HttpUrl randomHostUrl = null;
        CloudDataType cloudDataType = null;
        String moduleName;
        // Example: "/x/notes/y/record" gives module "notes" from segment 1 and data type "record"
        // from segment 3.
        if (segments.size() >= 4) {
            moduleName = segments.get(1);
            String dataType = segments.get(3);
            cloudDataType = CloudDataType.get(dataType);
            // Double-checked: the cheap test runs without a lock, and the lock with a second test
            // makes sure concurrent requests for the same missing route trigger only one refresh.
            if (TextUtils.isEmpty(CalraDexRouteController.getMgc(cloudDataType)) || CalraDexRouteController.routeCache.get(moduleName + "_" + cloudDataType.getType()) == null) {
                // The lock is this interceptor instance, so refreshes for different modules also
                // wait on each other.
                synchronized (this) {
                    if (TextUtils.isEmpty(CalraDexRouteController.getMgc(cloudDataType)) || CalraDexRouteController.routeCache.get(moduleName + "_" + cloudDataType.getType()) == null) {
                        CloudBaseResponse cloudBaseResponse = CalraDexRouteController.refreshRouteAndSliceRule(cloudDataType, moduleName);
                        int code = cloudBaseResponse.code;
                        if (200 != code) {
                            CloudLog.error("Interceptor.IOHeader", String.format("refreshUserRouterAndSliceRule  error code:%s, msg:%s", Integer.valueOf(code), cloudBaseResponse.errmsg));
                            // On a refresh failure the request is answered locally with the
                            // refresh response, code and message included, and never proceeds.
                            return buildLocalResponse(request, cloudBaseResponse);
                        }
                    }
                }
            }
            if (cloudDataType != null) {
                builder.header("CLOUD-KIT-MAGIC", CalraDexRouteController.getMgc(cloudDataType));
            } else {
                CloudLog.error("Interceptor.IOHeader", "fail get module , cloudDataType not find dataType:" + dataType);
            }
            CloudRandomHost cloudRandomHost = CloudInterceptorUtils.getAnnotation(request, CloudRandomHost.class);
            if (cloudRandomHost != null && cloudDataType != null) {
                HttpUrl originalUrl = request.url();
                // The route is looked up under the same "module_type" key the refresh check uses.
                CalraDexRoute route = (CalraDexRoute) CalraDexRouteController.routeCache.get(moduleName + "_" + cloudDataType.getType());
                String randomHost = "";
                if (route == null) {
                    CloudLog.error("CalraDexRouteController", "getHttpRandomHost cloudUserRoute is empty");
                } else {
                    List<String> address = route.getAddress();
                    if (address != null && !address.isEmpty()) {
                        int addressCount = address.size();
                        // For n addresses, n % (n + 1) equals n, so the index falls in 0 to n-1;
                        // for example 3 % 4 = 3 gives indexes 0 to 2.
                        randomHost = address.get(new SecureRandom().nextInt(addressCount % (addressCount + 1)));
                        CloudLog.info("CalraDexRouteController", "getHttpRandomHost address:" + randomHost);
                    } else {
                        CloudLog.error("CalraDexRouteController", "getHttpRandomHost addressList is empty");
                    }
                }
                // With no route or no addresses randomHost stays empty, parse returns null, and
                // the original URL is kept.
                randomHostUrl = HttpUrl.parse(randomHost);
                if (randomHostUrl != null) {
                    // Keep the original path and query, swap in the random host's scheme, host and port.
                    builder.url(originalUrl.newBuilder().scheme(randomHostUrl.scheme()).host(randomHostUrl.host())
                            .port(randomHostUrl.port()).build());
                } else {
                    builder.url(originalUrl);
                }
            }
        } else {
            CloudLog.error("Interceptor.IOHeader", "fail get module , not right url pathSegments:" + segments);
            // Requests with fewer than four segments still get payload headers, built from a null
            // module and a null data type.
            moduleName = null;
        }
        // The pair's first value goes into CLOUD-KIT-OOS-DEK and its second into
        // CLOUD-KIT-OOS-PAYLOAD.
        Pair<String, String> payloadConfig = CalraDexRouteController.buildPayloadConfig(cloudDataType, moduleName);
        builder.header("CLOUD-KIT-OOS-PAYLOAD", payloadConfig.second);
        builder.header("CLOUD-KIT-OOS-DEK", payloadConfig.first);
        return chain.proceed(builder.build());
    }
}
