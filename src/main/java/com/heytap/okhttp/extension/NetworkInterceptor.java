/*
 * Acts as one of two OkHttp interceptors, chosen by the constructor. Kind 0, built from a
 * ServiceManager, reports each call's outcome to the HTTP DNS service so the IPs actually used are
 * marked as succeeded or failed. Kind 1, built from an OkHttpClient, wraps request and response
 * bodies in throttled versions when the client has speed limiting enabled. The single target field
 * holds whatever the constructor received and is cast according to kind. For kind 0, outcomes flow
 * from intercept either through reportResponse or straight into markAddresses. markAddresses
 * narrows the host's cached IP entries, updates and saves them, and queues a refresh.
 */
package com.heytap.okhttp.extension;

import androidx.appcompat.widget.h4_2;
import api.DnsCacheProvider;
import api.DnsServiceProvider;
import checks.CloudUtils;
import collections.IterablesKt;
import com.heytap.httpdns.dnsList.AddressInfo;
import app.info.HttpDnsSwitch;
import connection.RetryableException;
import net.zalrorix.RequestAttachInfo;
import dnscache.DnsCache;
import http.InterceptorChain;
import app.httpdns.DnsRefreshTask;
import app.httpdns.HttpDnsDao;
import app.httpdns.HttpDnsService;
import app.httpdns.IpInfoUpdateAction;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import app.network.Logger2;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.httpdns.IpInfo;
import app.service.ServiceManager;
import app.speed.ThrottledBody;
import app.speed.ThrottledResponseBody;
import text.StringsKt;
import app.util.TimeSource;

public final class NetworkInterceptor implements Interceptor {
    /**
     * Chooses the intercept behaviour: 0 for DNS outcome reporting, 1 for speed limiting. It is
     * set only by the constructors.
     */
    public final int kind;
    /**
     * Either a ServiceManager (kind 0, which may be null because that constructor does not check
     * it) or an OkHttpClient (kind 1).
     */
    public final Object target;

    public NetworkInterceptor(OkHttpClient okHttpClient) {
        this.kind = 1;
        CloudUtils.requireNonNullParam(okHttpClient, "client");
        this.target = okHttpClient;
    }

    public NetworkInterceptor(ServiceManager serviceManager) {
        this.kind = 0;
        this.target = serviceManager;
    }

    public final void reportResponse(Request request, Response response) {
        // Values 399, 501, 502, 503 and 504 of d pass false, and any other value passes true. For
        // example, d = 503 reports a failure with message "rsp code 503", and d = 200 reports
        // success.
        int i = response.d;
        markAddresses(request, "rsp code " + i, (i != 399 ? i != 501 ? i != 502 ? i != 503 ? i != 504 : false : false : false : false));
    }

    /**
     * Does nothing unless the ServiceManager is present, supplies both an enabled DNS service
     * provider and a DNS cache provider, and the host passes the service's host filter. z true
     * marks success, and z false marks failure with str as the error text.
     */
    public final void markAddresses(Request request, String str, boolean z) {
        ServiceManager serviceManager = (ServiceManager) this.target;
        DnsServiceProvider dnsServiceProvider = serviceManager != null ? (DnsServiceProvider) serviceManager.getService(DnsServiceProvider.class) : null;
        RequestAttachInfo requestAttachInfo = (RequestAttachInfo) request.b(RequestAttachInfo.class);
        DnsCacheProvider dnsCacheProvider;
        if (serviceManager != null) {
            dnsCacheProvider = (DnsCacheProvider) serviceManager.getService(DnsCacheProvider.class);
        } else {
            dnsCacheProvider = null;
        }
        // Both providers are cast to concrete types, so a different implementation would fail here
        // with ClassCastException.
        if (dnsServiceProvider != null && ((HttpDnsSwitch) dnsServiceProvider).isEnabled() && dnsCacheProvider != null) {
            HttpUrl url = request.b;
            String host = url.e;
            Integer port = url.f;
            String targetIp = requestAttachInfo != null ? requestAttachInfo.targetIp : null;
            // With no recorded target IP, the empty string never equals a host address, so no
            // entry is marked. The save and the refresh below still run.
            if (targetIp == null) {
                targetIp = "";
            }
            HttpDnsService httpDnsService = (HttpDnsService) dnsCacheProvider;
            CloudUtils.requireNonNullParam(host, "host");
            CloudUtils.requireNonNullParam(str, "errorMsg");
            if (httpDnsService.hostFilter.accepts(host)) {
                DnsCache dnsCache = httpDnsService.cache;
                h4_2 environment = httpDnsService.environment;
                AddressInfo addressInfo;
                // If there is no cache or no entry for the host, a new AddressInfo is built for
                // the host with the current carrier, falling back to an empty carrier.
                if (dnsCache == null || (addressInfo = dnsCache.getAddressInfo(host)) == null) {
                    String defaultCarrier;
                    addressInfo = new AddressInfo(host, 1,
                            (defaultCarrier = ((HttpDnsSwitch) (DnsServiceProvider) environment.f).getCarrier()) != null ? defaultCarrier : "",
                            0L, null, null, 0L, 120, null);
                }
                String carrier = ((HttpDnsSwitch) (DnsServiceProvider) environment.f).getCarrier();
                String cachedValue;
                if (dnsCache != null) {
                    cachedValue = dnsCache.hostStore.lookup(host);
                } else {
                    cachedValue = null;
                }
                // The looked-up value goes only to the refresh task, with the empty string
                // standing in when nothing was found.
                if (cachedValue == null) {
                    cachedValue = "";
                }
                // Keep the IPs of the current carrier that the request actually connected to
                Iterable ipList = addressInfo.getIpList();
                ArrayList matched = new ArrayList<>();
                for (Object o : ipList) {
                    IpInfo ipInfo = (IpInfo) o;
                    Iterable inetAddressList = ipInfo.getInetAddressList();
                    ArrayList addresses;
                    if (inetAddressList != null) {
                        // Addresses are converted to their text form so they can be compared with
                        // the targetIp string.
                        addresses = new ArrayList<>(IterablesKt.collectionSize(inetAddressList));
                        for (InetAddress address : (Iterable<InetAddress>) inetAddressList) {
                            CloudUtils.requireNonNullMessage(address, "inetAddress");
                            addresses.add(address.getHostAddress());
                        }
                    } else {
                        addresses = null;
                    }
                    // An entry whose address list is null can never match.
                    if (StringsKt.equalsText(ipInfo.getCarrier(), carrier, false) && addresses != null && addresses.contains(targetIp)) {
                        matched.add(ipInfo);
                    }
                }
                ArrayList portMatched = new ArrayList<>();
                for (Object o : matched) {
                    IpInfo ipInfo = (IpInfo) o;
                    // A null port keeps every matched entry. Otherwise, for example, port 443
                    // keeps an entry on 443 and drops one on 8080.
                    if (port == null || port.intValue() == ipInfo.getPort()) {
                        portMatched.add(ipInfo);
                    }
                }
                ArrayList updated = new ArrayList<>();
                for (IpInfo ipInfo : (ArrayList<IpInfo>) portMatched) {
                    Object logger = environment.d;
                    // On success, each entry becomes the address info's latest IP, but only
                    // entries whose markSuccess returns true are saved. On failure, every entry is
                    // stamped failed with the current time and message, and then saved.
                    if (z) {
                        addressInfo.setLatelyIp(ipInfo);
                        if (ipInfo.markSuccess()) {
                            updated.add(ipInfo);
                            Logger2.logDefault((Logger2) logger, "HttpDnsCore", "mark ip success:" + ipInfo, null, 12);
                        }
                        // Skips the failure branch below, which must run only when z is false.
                        continue;
                    }
                    ipInfo.markFailed(1, TimeSource.now(), str);
                    ((Logger2) logger).debug("HttpDnsCore", "mark IP failed:" + ipInfo, null);
                    updated.add(ipInfo);
                }
                HttpDnsDao dao = httpDnsService.dao;
                // A database error while saving is only logged, so the caller's outcome is
                // unaffected and the refresh below is still queued.
                try {
                    dao.database().transaction(new IpInfoUpdateAction(dao, updated));
                } catch (Exception e) {
                    Logger2 daoLogger = dao.logger;
                    if (daoLogger != null) {
                        daoLogger.warn("HttpDnsDao", "updateIpInfo sqlite error", null);
                    }
                }
                ((ExecutorService) environment.g).execute(new DnsRefreshTask(httpDnsService, z, addressInfo, cachedValue));
            }
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.kind) {
            case 0:
                Request request = ((InterceptorChain) chain).request;
                // Every caught exception is reported and then rethrown unchanged, so callers see
                // the same failure. The exception's text becomes the error message.
                try {
                    Response response = ((InterceptorChain) chain).proceed(request);
                    reportResponse(request, response);
                    return response;
                } catch (ConnectException e) {
                    String connectException = e.toString();
                    if (connectException == null) {
                        connectException = "";
                    }
                    markAddresses(request, connectException, false);
                    throw e;
                } catch (SocketTimeoutException e2) {
                    // A timeout is logged as a warning before being marked, unlike a connect
                    // failure.
                    ServiceManager serviceManager = (ServiceManager) this.target;
                    if (serviceManager != null) {
                        Logger2 logger = serviceManager.logger;
                        if (logger != null) {
                            logger.warn("SpecialConnectionStub", "will mark failed when SocketTimeoutException", null);
                        }
                    }
                    String socketTimeoutException = e2.toString();
                    if (socketTimeoutException == null) {
                        socketTimeoutException = "";
                    }
                    markAddresses(request, socketTimeoutException, false);
                    throw e2;
                } catch (RetryableException e3) {
                    Throwable cause = e3.getCause();
                    // A retryable failure marks the addresses only when its cause is a connect or
                    // timeout error. Any other cause is rethrown without a report.
                    if (cause != null && (cause instanceof ConnectException) || (cause instanceof SocketTimeoutException)) {
                        String retryableException = e3.toString();
                        if (retryableException == null) {
                            retryableException = "";
                        }
                        markAddresses(request, retryableException, false);
                    }
                    throw e3;
                }
            default:
                OkHttpClient okHttpClient = (OkHttpClient) this.target;
                // With speed limiting off, the request passes through untouched and the response
                // is returned as is.
                if (!okHttpClient.enableSpeedLimit()) {
                    return ((InterceptorChain) chain).proceed(((InterceptorChain) chain).request);
                }
                Request request2 = ((InterceptorChain) chain).request;
                RequestBody requestBody = request2.e;
                // Only a request that carries a body is rebuilt. Its body is wrapped with the
                // dispatcher's speed detector and manager.
                if (requestBody != null) {
                    Request.Builder builder = new Request.Builder(request2);
                    builder.d(request2.c, new ThrottledBody(requestBody, okHttpClient.getSpeedDispatcher().getSpeedDetector(), okHttpClient.getSpeedDispatcher().getSpeedManager$okhttp4_extension_release()));
                    request2 = builder.b();
                }
                Response response2 = ((InterceptorChain) chain).proceed(request2);
                ResponseBody responseBody = response2.g;
                // The response is rebuilt only when it has a body, and that body is throttled with
                // the same detector and manager.
                if (responseBody != null) {
                    Response.Builder builder2 = new Response.Builder(response2);
                    builder2.g = new ThrottledResponseBody(responseBody, okHttpClient.getSpeedDispatcher().getSpeedDetector(), okHttpClient.getSpeedDispatcher().getSpeedManager$okhttp4_extension_release());
                    return builder2.a();
                }
                return response2;
        }
    }
}
