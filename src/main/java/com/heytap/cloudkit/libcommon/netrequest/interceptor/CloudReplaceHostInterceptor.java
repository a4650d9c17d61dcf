/*
 * Sends a request marked with CloudReplaceHost to the annotation's hostUrl, replacing only scheme,
 * host and port; path, query and headers are kept, and unmarked requests pass through unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudReplaceHost;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudReplaceHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudReplaceHost annotation = CloudInterceptorUtils.getAnnotation(request, CloudReplaceHost.class);
        if (annotation != null) {
            String hostUrlString = annotation.hostUrl();
            Request.Builder builder = request.newBuilder();
            HttpUrl url = request.url();
            // hostUrl must be an absolute http or https URL, because HttpUrl.parse returns null
            // otherwise. A host with no explicit port gives the scheme default, 80 or 443, not the
            // original port.
            HttpUrl httpUrl = HttpUrl.parse(hostUrlString);
            url = url.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host())
                    .port(httpUrl.port())
                    .build();
            Request newRequest = builder.url(url).build();
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }
}
