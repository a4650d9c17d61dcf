/*
 * Sends one tracking HttpRequest synchronously through a shared OkHttpClient and converts the
 * outcome into an HttpResponse. The client is built once in the static block with a custom trust
 * manager, an optional on-disk TLS session cache, 10-second timeouts, ConfigSyncInterceptor and
 * HttpDnsResolver. execute builds the URL through BaseTrackRequest.buildUrl and feeds the headers
 * and URL into this instance's requestBuilder. It maps any Exception into a status-400 response
 * instead of throwing.
 */
package request;

import android.net.SSLSessionCache;

import app.util.DigestUtil;

import app.config2.ConfigSyncInterceptor;

import app.dns.HttpDnsResolver;

import collections.CollectionsKt;
import common.util.FailureResult;
import common.util.ValuePair;

import stdlib.MapsKt;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import connection.RealCall;

import okhttp3.OkHttpClient;
import okhttp3.g0_2;
import okhttp3.h0_2;
import okhttp3.k0_2;
import okhttp3.m0_2;
import okhttp3.p0_2;

import app.net.Logger2;
import app.net.LoggerHolder;

import sdk.SdkGlobals;

import app.cursor.CloudUtils;

import model.HttpRequest;
import model.HttpResponse;

public final class OkHttpTrackRequest extends BaseTrackRequest {
    public static final OkHttpClient client;
    /**
     * Per-instance builder that execute fills with headers, the URL and the method before building
     * the request.
     */
    public final g0_2 requestBuilder = new g0_2();

    static {
        // Any Throwable is rethrown unchanged, so a setup failure surfaces as a class
        // initialization error on first use of this class.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            X509TrustManager trustManager = DigestUtil.getTrustManager();
            SSLSocketFactory sslSocketFactory = null;
            if (trustManager != null) {
                Object cacheResult;
                // A failure creating the track_sslcache session cache is wrapped as a
                // FailureResult and then treated as no cache, so the socket factory is still
                // requested from DigestUtil.
                try {
                    cacheResult = new SSLSessionCache(SdkGlobals.getAppContext().getDir("track_sslcache", 0));
                } catch (Throwable t) {
                    cacheResult = CloudUtils.createFailure(t);
                }
                sslSocketFactory = DigestUtil.createSocketFactory(trustManager, (SSLSessionCache) (cacheResult instanceof FailureResult ? null : cacheResult));
            }
            // A default TLS context, used only as the fallback socket factory when DigestUtil
            // returned null.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            if (sslContext != null) {
                sslContext.init(null, null, null);
            }
            // Without a trust manager, the builder keeps OkHttp's default TLS settings.
            if (trustManager != null) {
                if (sslSocketFactory == null && sslContext != null) {
                    sslSocketFactory = sslContext.getSocketFactory();
                }
                if (sslSocketFactory != null) {
                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                }
            }
            TimeUnit unit = TimeUnit.MILLISECONDS;
            client = builder.writeTimeout(10000L, unit)
                    .readTimeout(10000L, unit)
                    .connectTimeout(10000L, unit)
                    .addInterceptor(new ConfigSyncInterceptor())
                    .dns(new HttpDnsResolver())
                    .build();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public OkHttpTrackRequest(long timestamp, HttpRequest request) {
        super(request);
    }

    /**
     * Copies every request header, then always adds a sign header, using the empty string when
     * request.sign is null.
     */
    public final void addHeaders() {
        for (Object item : request.headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            requestBuilder.a((String) entry.getKey(), (String) entry.getValue());
        }
        String sign = request.sign;
        if (sign == null) {
            sign = "";
        }
        requestBuilder.a("sign", sign);
    }

    public final HttpResponse execute() {
        byte[] bodyBytes;
        Long contentLength;
        try {
            URL url = buildUrl();
            Logger2.debug(LoggerHolder.logger, "RequestNet_OKHttp", "requestUrl=[" + url + "]", null, 12);
            addHeaders();
            // Only an exact POST takes the body path; a null method or any other verb, such as
            // PUT, is sent as GET without a body.
            boolean isPost = CloudUtils.equalsNullable(request.method, "POST");
            g0_2 builder = requestBuilder;
            h0_2 okRequest;
            if (isPost) {
                builder.h(url);
                byte[] bodyBytes2 = request.body;
                // A POST whose body is null passes no body to the builder.
                if (bodyBytes2 != null) {
                    builder.e(k0_2.create(null, bodyBytes2));
                }
                okRequest = builder.b();
            } else {
                builder.h(url);
                builder.d("GET", null);
                okRequest = builder.b();
            }
            // Blocks the calling thread until the response arrives.
            m0_2 response = ((RealCall) client.newCall(okRequest)).execute();
            p0_2 responseBody = response.g;
            bodyBytes = responseBody != null ? responseBody.b() : null;
            contentLength = responseBody != null ? responseBody.T() : null;
            // Header entries with a null or empty value list are dropped. Each remaining name's
            // values are joined into one string, keeping the TreeMap's sorted order.
            TreeMap headersToString = response.f.d();
            LinkedHashMap filteredHeaders = new LinkedHashMap();
            for (Object out : headersToString.entrySet()) {
                Collection vals = (Collection) ((Map.Entry) out).getValue();
                boolean isNullOrEmpty = vals == null || vals.isEmpty();
                if (!isNullOrEmpty) {
                    filteredHeaders.put(((Map.Entry) out).getKey(), ((Map.Entry) out).getValue());
                }
            }
            Iterable<Map.Entry> entries = (Iterable<Map.Entry>) filteredHeaders.entrySet();
            Collection mappedList = new ArrayList(filteredHeaders.size());
            for (Map.Entry<?, ?> entry : entries) {
                Object key = entry.getKey();
                Object listValues = entry.getValue();
                CloudUtils.checkNotNullExpressionValue(listValues, "it.value");
                mappedList.add(new ValuePair(key, CollectionsKt.joinToString((Iterable) listValues, null, null, null, null, 63)));
            }

            Map headerMap = MapsKt.toLinkedHashMap(MapsKt.toMap(mappedList));

            int statusCode = response.d;
            String responseMessage = response.c;
            CloudUtils.checkNotNullExpressionValue(responseMessage, "response.message()");
            // A missing body or length becomes an empty array or 0, so the response never carries
            // null for them.
            byte[] bodyBytes2 = bodyBytes != null ? bodyBytes : new byte[0];
            long contentLengthVal = contentLength != null ? contentLength.longValue() : 0L;
            Map extras = request.extras;

            return new HttpResponse(statusCode, responseMessage, headerMap, bodyBytes2, contentLengthVal, extras);
        } catch (Exception e) {
            // Every Exception, from URL building to I/O, yields status 400 with the exception
            // message (or an empty string), no headers and an empty body. request.extras are
            // carried over as in the success path. Throwables that are not Exceptions still
            // propagate.
            Logger2.error(LoggerHolder.logger, "OkHttpClientNetwork", "Request error " + e + ", url = " + request.url, null, 12);
            String msg = e.getMessage();
            if (msg == null) msg = "";
            LinkedHashMap emptyHeaders = new LinkedHashMap();
            byte[] emptyBody = new byte[0];
            long contentLengthZero = 0L;
            Map extras = request.extras;

            return new HttpResponse(400, msg, emptyHeaders, emptyBody, contentLengthZero, extras);
        }
    }

    /**
     * Casting to the type variable lets a checked Throwable escape without a throws clause. The
     * method never returns, and its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
