/*
 * Adds routing headers to each outgoing request, using the URL path to find a module and a data
 * type. Path segment 1 gives the module and segment 3 the data type name, which is looked up with
 * CloudDataType.get. A match adds CLOUD-KIT-MAGIC. If the request also carries CloudRandomHost,
 * the URL's scheme, host and port are replaced with those of the host from CloudIORouteController.
 * The PAYLOAD and DEK headers are added on every path, even when module and type stay null.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Pair;

import app.cloud.route.CalraDexRouteController;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CalraDexHeaderInterceptor implements Interceptor {

    private static final String TAG = "Interceptor.IOHeader";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();
        CloudDataType cloudDataType = null;
        String module = null;
        List<String> pathSegments = originRequest.url().pathSegments();
        // For a path /a/mod/b/type the segments are [a, mod, b, type], so index 1 is "mod" and
        // index 3 is "type"; with fewer than four segments, module and cloudDataType both stay
        // null.
        if (pathSegments.size() < 4) {
            AldaTorLogUtil.e(TAG, "fail get module , not right url pathSegments:" + pathSegments);
        } else {
            module = pathSegments.get(1);
            String dataType = pathSegments.get(3);
            cloudDataType = CloudDataType.get(dataType);
            if (cloudDataType != null) {
                builder.addHeader("CLOUD-KIT-MAGIC", CalraDexRouteController.getMgc(cloudDataType));
            } else {
                AldaTorLogUtil.e(TAG, "fail get module , cloudDataType not find dataType:" + dataType);
            }
            CloudRandomHost randomHostAnnotation = CloudInterceptorUtils.getAnnotation(originRequest, CloudRandomHost.class);
            if (randomHostAnnotation != null && cloudDataType!=null) {
                HttpUrl url = originRequest.url();
                HttpUrl httpRandomHostUrl =
                        HttpUrl.parse(CloudIORouteController.getHttpRandomHost(module,cloudDataType));
                // Only scheme, host and port are taken from the random host, so path and query are
                // kept. A host string with no explicit port gives its scheme default, 80 or 443,
                // rather than the original port.
                builder = builder.url(url.newBuilder()
                        .scheme(httpRandomHostUrl.scheme())
                        .host(httpRandomHostUrl.host())
                        .port(httpRandomHostUrl.port())
                        .build());
            }
        }
        // Reached with null module and type when the path was short or the type unknown;
        // pair.first feeds the DEK header and pair.second the PAYLOAD header.
        Pair<String, String> payloadConfig = CalraDexRouteController.buildPayloadConfig(cloudDataType, module);
        builder.addHeader("CLOUD-KIT-OOS-PAYLOAD", payloadConfig.second);
        builder.addHeader("CLOUD-KIT-OOS-DEK", payloadConfig.first);
        return chain.proceed(builder.build());
    }
}
