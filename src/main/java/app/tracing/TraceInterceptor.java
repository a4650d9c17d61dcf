/*
 * Adds tracing to OkHttp calls: each request gets a TraceRecord from AldaTorUtils.createRecord,
 * and the record's traceId and level are sent as headers unless the request's RequestAttachInfo
 * turns them off. When the call ends, the record is filled with the end time, status and target
 * name and handed to the TraceCollector. Requests with trace level 1, or for which no record is
 * created, go through untraced. The record is dispatched whether the call returns or throws.
 */
package app.tracing;

import net.zalrorix.RequestAttachInfo;

import graphics.ColorMath;

import http.InterceptorChain;

import java.io.IOException;
import java.util.List;

import network.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.support.AldaTorUtils;

import app.trace.TraceCollector;
import trace.TraceConstants;
import trace.TraceRecord;
import app.trace.TraceSink;

import app.util.TimeSource;

public final class TraceInterceptor implements Interceptor {
    public final Logger logger;

    public final TraceSink traceSink;

    public TraceInterceptor(Logger logger, TraceCollector traceCollector) {
        this.logger = logger;
        this.traceSink = traceCollector;
    }

    /**
     * Needs the chain to be an InterceptorChain; any other Chain type fails the cast with
     * ClassCastException.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request;
        request.getClass();
        Request.Builder builder = new Request.Builder(request);
        RequestAttachInfo attachInfo = AldaTorUtils.getAttachInfo(request);
        // Headers are added by default; a RequestAttachInfo read again before proceeding can
        // switch them off.
        boolean addHeaders = true;
        // trace level 1 passes the request through untraced
        if ((attachInfo != null ? attachInfo.traceLevel : 0) == 1) {
            return realChain.proceed(builder.build());
        }
        List list = TraceConstants.items;
        String url = request.b.j;
        String host = request.header("Host");
        String traceKey = AldaTorUtils.buildTraceKey(url, request.c, host);
        TraceSink traceSink = this.traceSink;
        Integer num;
        // createRecord receives 0 when a sink is set and null otherwise.
        if (traceSink != null) {
            ((CloudConfigLoader) ((TraceCollector) traceSink).loader).getClass();
            num = 0;
        } else {
            num = null;
        }

        // A null record means the request is not traced and falls through to the plain proceed at
        // the end of the method.
        TraceRecord bean = AldaTorUtils.createRecord(traceKey, num);
        if (bean != null) {
            // The traceId is stored on the call's attachment before proceeding, so it is already
            // present while the call runs.
            realChain.call.attachment.traceId = bean.traceId;
            Logger logger = this.logger;
            if (logger != null) {
                Logger.log(logger, "AppTrace", "appTrace  traceId =  " + bean.traceId, null, 12);
            }
            Response response;
            try {
                try {
                    RequestAttachInfo currentInfo = AldaTorUtils.getAttachInfo(request);
                    if (currentInfo != null) {
                        addHeaders = currentInfo.addHeaders;
                    }
                    String empty = "";
                    // A null traceId or level is sent as an empty header value rather than being
                    // left out.
                    if (addHeaders) {
                        String traceId = bean.traceId;
                        if (traceId == null) {
                            traceId = empty;
                        }
                        builder.a("traceId", traceId);
                        String level = bean.level;
                        if (level == null) {
                            level = empty;
                        }
                        builder.a("level", level);
                    }
                    Request tracedRequest = builder.build();
                    response = realChain.proceed(tracedRequest);
                    ColorMath.fillCallInfo(bean, realChain.call);
                    // targetName falls back to the empty string when the request carries no
                    // RequestAttachInfo tag.
                    RequestAttachInfo tagInfo = (RequestAttachInfo) request.tag(RequestAttachInfo.class);
                    if (tagInfo instanceof RequestAttachInfo) {
                        empty = tagInfo.targetName;
                    }
                    bean.targetName = empty;
                    bean.endTime = TimeSource.now();
                    bean.status = String.valueOf(response.d);
                } catch (IOException e) {
                    bean.endTime = TimeSource.now();
                    bean.status = "error";
                    bean.errorMessage = e.toString();
                    throw e;
                } catch (RuntimeException e2) {
                    bean.endTime = TimeSource.now();
                    bean.status = "error";
                    bean.errorMessage = e2.toString();
                    throw e2;
                }
            } catch (Throwable th) {
                if (logger != null) {
                    Logger.log(logger, "AppTrace", "upload com.heytap.trace-> " + bean, null, 12);
                }
                if (traceSink != null) {
                    // A dispatch failure is only logged, so it never replaces the call's own
                    // exception or its response.
                    try {
                        ((TraceCollector) traceSink).dispatch(bean);
                    } catch (Throwable th2) {
                        if (logger != null) {
                            Logger.log(logger, "AppTrace", "upload error ", th2, 8);
                        }
                    }
                }
                throw th;
            }
            if (logger != null) {
                Logger.log(logger, "AppTrace", "upload com.heytap.trace-> " + bean, null, 12);
            }
            if (traceSink != null) {
                try {
                    ((TraceCollector) traceSink).dispatch(bean);
                } catch (Throwable th2) {
                    if (logger != null) {
                        Logger.log(logger, "AppTrace", "upload error ", th2, 8);
                    }
                }
            }
            return response;
        }
        return realChain.proceed(builder.build());
    }
}
