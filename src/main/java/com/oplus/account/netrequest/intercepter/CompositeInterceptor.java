/*
 * One OkHttp interceptor whose mode, fixed at construction, picks its behaviour. Mode 0 retries IO
 * failures as set by an AcAutoRetry annotation on the called method, 1 gzips the request body, and
 * 2 moves header values to new names listed in HeaderRewrite. Mode 3 swaps scheme, host and port
 * for a region-chosen host from the shared HostConfigCache table that HostConfigInterceptor fills,
 * and any other value applies per-call timeouts from AcRequestTimeOut. A branch that finds nothing
 * to do passes the original request on unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import app.annotation2.HeaderRewrite;
import app.cursor.CloudAppUtils;
import app.support.AldaTorUtils;

import cloud.landevex.RequestBodyAdapter;

import com.oplus.account.netrequest.annotation.AcAutoRetry;
import com.oplus.account.netrequest.annotation.AcRequestTimeOut;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import json.JsonStringMap;

import httputil.HeaderFormatUtils;

import httpchain.InterceptorChain;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import hostconfig.HostConfigCache;
import hostconfig.HostConfigState;

public final class CompositeInterceptor extends BaseInterceptor {
    /**
     * Chooses the branch in intercept; every value other than 0 to 3 falls to the timeout branch.
     */
    public final int mode;

    public CompositeInterceptor(int mode) {
        this.mode = mode;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast assumes the chain is an InterceptorChain, whose request and exchange fields are
        // read directly below.
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        switch (this.mode) {
            case 0: {
                Request request = interceptorChain.request;
                // Reads the annotation from the service method behind this request; without it, or
                // with a maxRetryCount of zero or less, the request is sent once as-is.
                AcAutoRetry acAutoRetry = (AcAutoRetry) CloudAppUtils.getMethodAnnotation(request, AcAutoRetry.class);
                if (acAutoRetry == null) {
                    AldaTorUtils.logDebug("AcIntercept.autoRetry", "not intercept! autoRetryAnno is null");
                    return interceptorChain.proceed(request);
                }
                if (acAutoRetry.maxRetryCount() <= 0) {
                    AldaTorUtils.logDebug("AcIntercept.autoRetry", "not intercept! maxRetryCount is:" + acAutoRetry.maxRetryCount());
                    return interceptorChain.proceed(request);
                }
                Response primaryRespones = null;
                boolean isNeedRetry;
                // Any response that arrives, even an error status such as 500, is returned without
                // retry; only an IOException from proceed leads on to retrying, and any other
                // exception propagates.
                try {
                    primaryRespones = interceptorChain.proceed(request);
                    if (primaryRespones.isSuccessful()) {
                        return primaryRespones;
                    }
                    isNeedRetry = false;
                } catch (Exception e) {
                    isNeedRetry = e instanceof IOException;
                    if (!isNeedRetry) {
                        throw e;
                    }
                }
                if (!isNeedRetry) {
                    return primaryRespones;
                }
                if (primaryRespones != null) {
                    primaryRespones.close();
                }
                // Retry only after IO failures, up to maxRetryCount times.
                Response secondResponse = null;
                // Holds the IO failure of the latest attempt and is cleared by a success, so after
                // the loop it decides between rethrowing and returning secondResponse.
                Exception lastException = null;
                // Example: maxRetryCount 3 after a failed first send allows attempts 1, 2 and 3,
                // so at most four sends in total; the loop ends at the first attempt that returns
                // any response.
                for (int currRetryCount = 1; isNeedRetry && currRetryCount <= acAutoRetry.maxRetryCount(); currRetryCount++) {
                    try {
                        AldaTorUtils.logDebug("AcIntercept.autoRetry", "before retry sleep, currRetryCount:" + currRetryCount);
                        // retryInterval goes to Thread.sleep, so it is in milliseconds, and the
                        // pause comes before every retry including the first.
                        Thread.sleep(acAutoRetry.retryInterval());
                        AldaTorUtils.logDebug("AcIntercept.autoRetry", "after retry sleep, currRetryCount:" + currRetryCount);
                        if (secondResponse != null) {
                            secondResponse.close();
                        }
                        secondResponse = interceptorChain.proceed(request);
                        isNeedRetry = false;
                        lastException = null;
                    } catch (InterruptedException interruptedException) {
                        AldaTorUtils.logDebug("AcIntercept.autoRetry", "intercept retry interruptedException currRetryCount:" + currRetryCount + " " + interruptedException.getMessage());
                        Thread.currentThread().interrupt();
                        InterruptedIOException interruptedIOException = new InterruptedIOException("retry sleep interrupted");
                        interruptedIOException.initCause(interruptedException);
                        throw interruptedIOException;
                    } catch (Exception e) {
                        isNeedRetry = e instanceof IOException;
                        AldaTorUtils.logDebug("AcIntercept.autoRetry", "intercept retry exception currRetryCount:" + currRetryCount + ",isNeedRetry\uff1a" + isNeedRetry + " " + e.getMessage());
                        if (!isNeedRetry) {
                            throw e;
                        }
                        lastException = e;
                    }
                }
                // Every retry failed with IO, so the last failure is rethrown rather than
                // returning a null response.
                if (lastException instanceof IOException) {
                    AldaTorUtils.logDebug("AcIntercept.autoRetry", "retry exceed max still exception:" + lastException.getMessage());
                    throw ((IOException) lastException);
                }
                // Reached only when a retry produced a response.
                return secondResponse;
            }
            case 1: {
                Request request2 = interceptorChain.request;
                // Skipped when isIgnoreIntercept reports that this request should bypass the
                // interceptor.
                if (isIgnoreIntercept(request2)) {
                    AldaTorUtils.logDebug("AcIntercept.Gzip", "ignore intercept!");
                    return interceptorChain.proceed(request2);
                }
                // Requests without a body, or that already carry a Content-Encoding header, are
                // left alone, so a body is never encoded twice.
                if (request2.body == null || request2.header("Content-Encoding") != null) {
                    AldaTorUtils.logDebug("AcIntercept.Gzip", "not interceptor!");
                    return interceptorChain.proceed(request2);
                }
                RequestBody body = request2.body;
                // OkHttp reports -1 here when the body length is not known in advance.
                long size = body.contentLength();
                // Copies the request with the same method and headers, sets Content-Encoding to
                // gzip and wraps the original body in RequestBodyAdapter in mode 1.
                Request requestNew = new Request.Builder(request2).header("Content-Encoding", "gzip").method(request2.method, new RequestBodyAdapter(this, body, 1)).build();
                AldaTorUtils.logDebug("AcIntercept.Gzip", "compressed, body size from " + size + " to " + requestNew.body.contentLength());
                return interceptorChain.proceed(requestNew);
            }
            case 2: {
                Request request3 = interceptorChain.request;
                HeaderRewrite headerRewrite = (HeaderRewrite) CloudAppUtils.getMethodAnnotation(request3, HeaderRewrite.class);
                if (headerRewrite == null) {
                    AldaTorUtils.logDebug("AcIntercept.replaceHeader", "encryptAnno is null, return\uff01");
                    return interceptorChain.proceed(request3);
                }
                // The two arrays are parallel: entry i of formHeaderKey names the header to move
                // and entry i of toReplacedHeaderKey gives its new name.
                String[] oldHeaderKeyArray = headerRewrite.formHeaderKey();
                String[] newHeaderKeyArray = headerRewrite.toReplacedHeaderKey();
                // Null, empty or unequal-length arrays turn the rewrite off completely instead of
                // pairing entries in part.
                if (oldHeaderKeyArray == null || newHeaderKeyArray == null || oldHeaderKeyArray.length == 0 || newHeaderKeyArray.length == 0 || oldHeaderKeyArray.length != newHeaderKeyArray.length) {
                    AldaTorUtils.logDebug("AcIntercept.replaceHeader", "keyArray error return\uff1a");
                    return interceptorChain.proceed(request3);
                }
                Request.Builder builder = new Request.Builder(request3);
                for (int i2 = 0; i2 < oldHeaderKeyArray.length && i2 < newHeaderKeyArray.length; i2++) {
                    // A missing or empty source header is skipped, so any header already under the
                    // target name stays as it was.
                    if (TextUtils.isEmpty(request3.header(oldHeaderKeyArray[i2]))) {
                        AldaTorUtils.logDebug("AcIntercept.replaceHeader", "formHeaderKeyArray :" + i2 + " is null skip this header continue for while");
                    } else {
                        AldaTorUtils.logDebug("AcIntercept.replaceHeader", "replace Header key:" + newHeaderKeyArray[i2] + ", from value:" + request3.header(oldHeaderKeyArray[i2]) + ", remove key:" + newHeaderKeyArray[i2]);
                        // Example: from {"A"} to {"B"} with header A: x gives B: x and no A, and
                        // an earlier B value is replaced, not added to. Values always come from
                        // the original request3, not from headers already rewritten in the
                        // builder.
                        builder.removeHeader(newHeaderKeyArray[i2]);
                        builder.addHeader(newHeaderKeyArray[i2], request3.header(oldHeaderKeyArray[i2]));
                        builder.removeHeader(oldHeaderKeyArray[i2]);
                    }
                }
                AldaTorUtils.logDebug("AcIntercept.replaceHeader", "replace Header and continue request\uff01");
                return interceptorChain.proceed(builder.build());
            }
            case 3: {
                Request request4 = interceptorChain.request;
                if (isIgnoreIntercept(request4)) {
                    AldaTorUtils.logDebug("AcIntercept.Host", "ignore intercept!");
                    return interceptorChain.proceed(request4);
                }
                String result = "";
                // The key joins scheme and host with no separator, e.g. https and example.com give
                // httpsexample.com, the same form HostConfigInterceptor uses.
                String schemeHost = request4.url.scheme + request4.url.host;
                HostConfigState hostConfigState = HostConfigCache.cache;
                // Writes this request's key into the shared cache state, which every thread reads
                // and writes.
                hostConfigState.schemeHost = schemeHost;
                if (hostConfigState.hostConfig.containsKey(schemeHost)) {
                    JsonStringMap hostJson = (JsonStringMap) hostConfigState.hostConfig.get(schemeHost);
                    String region = hostConfigState.userRegion;
                    // First host whose key contains the user's region, else the default host.
                    boolean found = false;
                    // Case-insensitive substring match: region eu matches a key EU_1. An empty
                    // region matches every key, so the first entry in iteration order wins.
                    for (Object item : hostJson.map.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        String key = (String) entry.getKey();
                        if (key.toUpperCase(Locale.ROOT).contains(region.toUpperCase(Locale.ROOT))) {
                            result = (String) entry.getValue();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Falls back to the entry keyed default; this gives null when that key is
                        // absent, which the empty check below treats as no host.
                        result = (String) hostJson.map.get("default");
                    }
                }
                // Empty covers both no table for this scheme and host and a table with no matching
                // or default entry.
                if (TextUtils.isEmpty(result)) {
                    AldaTorUtils.logDebug("AcIntercept.Host", "ignore intercept: global domain empty!");
                    return interceptorChain.proceed(request4);
                }
                AldaTorUtils.logDebug("AcIntercept.Host", "change host to : " + result);
                Request.Builder requestBuilder = new Request.Builder(request4);
                HttpUrl oldUrl = request4.url;
                HttpUrl hostUrl = null;
                try {
                    // With a null base URL the configured value must be a full URL with scheme; if
                    // it cannot be parsed, hostUrl stays null and the request goes out unchanged.
                    HttpUrl.Builder parser = new HttpUrl.Builder();
                    parser.parse$okhttp(null, result);
                    hostUrl = parser.build();
                } catch (IllegalArgumentException e) {
                    // Not a valid URL.
                }
                if (hostUrl == null) {
                    AldaTorUtils.logDebug("AcIntercept.Host", "ignore intercept: configured host is not a valid url!");
                    return interceptorChain.proceed(request4);
                }
                HttpUrl.Builder urlBuilder = oldUrl.newBuilder();
                urlBuilder.scheme(hostUrl.scheme);
                urlBuilder.host(hostUrl.host);
                urlBuilder.port(hostUrl.port);
                requestBuilder.url = urlBuilder.build();
                return interceptorChain.proceed(requestBuilder.build());
            }
            default: {
                Request request5 = interceptorChain.request;
                // Read, connect and write timeouts come from the method's AcRequestTimeOut
                // annotation and are taken as milliseconds.
                AcRequestTimeOut timeOutAnno = (AcRequestTimeOut) CloudAppUtils.getMethodAnnotation(request5, AcRequestTimeOut.class);
                if (timeOutAnno == null) {
                    AldaTorUtils.logDebug("AcIntercept.AcTimeout", "ignore intercept!");
                    return interceptorChain.proceed(request5);
                }
                int readTimeout = timeOutAnno.readTimeOut();
                int connectTimeout = timeOutAnno.connectTimeOut();
                int writeTimeout = timeOutAnno.writeTimeOut();
                AldaTorUtils.logDebug("AcIntercept.AcTimeout", "Set readTimeOut:" + readTimeout + ", connectTimeOut:" + connectTimeout + ", writeTimeOut:" + writeTimeout);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // Timeouts can change only before a connection exchange exists, that is in an
                // application interceptor; registered as a network interceptor this branch throws.
                if (interceptorChain.exchange != null) {
                    throw new IllegalStateException("Timeouts can't be adjusted in a network interceptor");
                }
                // Three chained copies each replace one timeout, first read, then connect, then
                // write, and the request goes on through the last copy, so the values affect this
                // call only.
                InterceptorChain readChain = InterceptorChain.copy$default(interceptorChain, 0, null, null, 0, HeaderFormatUtils.toDuration("readTimeout", readTimeout, timeUnit), 0, 47);
                if (readChain.exchange != null) {
                    throw new IllegalStateException("Timeouts can't be adjusted in a network interceptor");
                }
                InterceptorChain connectChain = InterceptorChain.copy$default(readChain, 0, null, null, HeaderFormatUtils.toDuration("connectTimeout", connectTimeout, timeUnit), 0, 0, 55);
                if (connectChain.exchange != null) {
                    throw new IllegalStateException("Timeouts can't be adjusted in a network interceptor");
                }
                InterceptorChain writeChain = InterceptorChain.copy$default(connectChain, 0, null, null, 0, 0, HeaderFormatUtils.toDuration("writeTimeout", writeTimeout, timeUnit), 31);
                return writeChain.proceed(request5);
            }
        }
    }
}
