/*
 * Adds cloud configuration headers to outgoing requests, sends the request down the chain, and
 * gives the response to pending header listeners. It returns the response as processed by
 * CloudResponses against the config version that was sent. Headers come from every HeaderSource in
 * the service manager's active set for the request URL. An empty value removes a header, the
 * config-version header is merged with existing values, and any other header is written directly.
 * Requests, responses and failures are logged through a logger created lazily on first use.
 */
package com.heytap.okhttp.extension;

import androidx.lifecycle.s0_2;
import api.ConfigHeaderListener;
import api.HeaderSource;
import checks.CloudUtils;
import cloud.CloudResponses;
import collections.CollectionsKt;
import common.util.SynchronizedLazy;
import net.zalrorix.RequestAttachInfo;
import http.InterceptorChain;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import app.network.Logger2;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.service.ServiceManager;
import app.support.AldaTorUtils;
import app.support.SupportUtils;

public final class ServerCallInterceptor implements Interceptor {

    public final ServiceManager config;

    /**
     * Holds the most recent config version sent by any request through this instance. It is shared
     * across calls and overwritten whenever a request sends that header.
     */
    public String configVersion;

    /**
     * The wrapped logger may be null, so every log call below checks it first.
     */
    public final SynchronizedLazy lazyLogger;

    public ServerCallInterceptor(ServiceManager serviceManager) {
        this.config = serviceManager;
        this.configVersion = "";
        this.lazyLogger = SupportUtils.createLazy(new s0_2(this, 12));
    }

    public final Logger2 getLogger() {
        return (Logger2) this.lazyLogger.getValue();
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RequestAttachInfo attachInfo;
        Request request = ((InterceptorChain) chain).request;
        CloudUtils.requireNonNullParam(request, "request");
        // Headers are injected when the request has no attach info, or when its attach info is
        // enabled.
        boolean z = (attachInfo = AldaTorUtils.getAttachInfo(request)) != null ? attachInfo.enabled : true;
        ServiceManager serviceManager = this.config;
        HttpUrl httpUrl = request.b;
        Request request2 = request;
        String sentConfigVersion = "";
        if (z && serviceManager != null && serviceManager.activeSet != null) {
            Request.Builder builder = new Request.Builder(request);
            Iterator it = serviceManager.activeSet.iterator();
            while (it.hasNext()) {
                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) ((HeaderSource) it.next()).headersFor(httpUrl.j).entrySet()) {
                    // An empty value removes the header from the request instead of sending it
                    // blank.
                    if (entry.getValue().length() == 0) {
                        builder.f(entry.getKey());
                    } else if (CloudUtils.equalsNullable(entry.getKey(), "TAP-APP-CONF-VER")) {
                        sentConfigVersion = entry.getValue();
                        this.configVersion = sentConfigVersion;
                        // The new value comes first and values already on the request follow,
                        // joined with commas. For example, sending "5" when the request holds "3"
                        // writes "5,3".
                        ArrayList<String> existingValues = CollectionsKt.toArrayList(request.d.f(entry.getKey()));
                        String key = entry.getKey();
                        String value = entry.getValue();
                        CloudUtils.requireNonNullParam(value, "tapCloudHeader");
                        StringBuilder sb = new StringBuilder();
                        sb.append(value);
                        if (!existingValues.isEmpty()) {
                            for (String str : existingValues) {
                                sb.append(",");
                                sb.append(str);
                            }
                        }
                        String sb2 = sb.toString();
                        CloudUtils.requireNonNullMessage(sb2, "headerList.toString()");
                        builder.c(key, sb2);
                    } else {
                        builder.c(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The request is rebuilt only when headers were injected. Otherwise the original
            // request is sent.
            request2 = builder.b();
        }
        Logger2 logger = getLogger();
        if (logger != null) {
            logger.debug("SpecialCallServerStub", "request online : url:" + request2.b + ",\n ", null);
        }
        Logger2 logger2 = getLogger();
        if (logger2 != null) {
            logger2.debug("SpecialCallServerStub", "request online:host" + request2.b.e + " \n headers " + request2.d, null);
        }
        try {
            Response response = ((InterceptorChain) chain).proceed(request2);
            if (!(serviceManager == null || serviceManager.pendingSet == null)) {
                for (ConfigHeaderListener configHeaderListener : (Iterable<ConfigHeaderListener>) serviceManager.pendingSet) {
                    // Each listener gets a header lookup bound to this response (CallbackLambda id
                    // 0), so it can read response headers by name.
                    configHeaderListener.onHeaders(httpUrl.j, new CallbackLambda(response, this, request, 0));
                }
            }
            // Uses the config version sent with this request, which stays empty when no
            // TAP-APP-CONF-VER header was sent.
            Response result = CloudResponses.stripMatchingConfVersion(sentConfigVersion, response);
            Logger2 logger3 = getLogger();
            if (logger3 != null) {
                logger3.debug("SpecialCallServerStub", "response online : code:" + result.d + " ,url:" + httpUrl, null);
            }
            Logger2 logger4 = getLogger();
            if (logger4 != null) {
                logger4.debug("SpecialCallServerStub", "response online: host:" + httpUrl.e + ",headers:" + result.f, null);
            }
            return result;
        } catch (Throwable th) {
            Logger2 logger5 = getLogger();
            if (logger5 != null) {
                Logger2.logDefault(logger5, "SpecialCallServerStub", "call server failed", th, 8);
            }
            throw th;
        }
    }
}
