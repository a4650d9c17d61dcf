/*
 * Resolves hostnames through the registry's lookup pipeline and reports route results for HTTP
 * DNS. a() uses the wrapped resolver when there is no registry. Otherwise it asks registry.execute
 * for IpInfo entries, records the first entry's dnsType and flattens every entry's addresses into
 * one list. recordRouteResult extracts the URL and IP from a route, and queues a report task when
 * the registry's provider and DnsReportManager allow it.
 */
package com.heytap.okhttp.extension;

import app.cursor.CloudUtils;
import collections.ListHelpers;
import dns.DnsReportManager;
import allnet.dns.LanraVex;
import allnet.dns.WorkerTask;
import hooks.DnsCacheProvider;
import app.httpdns.HttpDnsService;
import app.httpdns.ImeiHolder;
import app.network.Logger2;
import app.service.ServiceManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.httpdns.IpInfo;
import okhttp3.p_2;
import okhttp3.q0_2;

/**
 * Dns resolver function
 * */
public final class HeyDnsResolver implements p_2 {

    public final ServiceManager registry;
    public final p_2 fallbackDns;
    /**
     * Passed to registry.execute with port and useCache; starts as an empty string.
     */
    public String clientSubnet;
    public boolean useCache;
    public int port;
    /**
     * Overwritten by each non-empty lookup with the first entry's type, or 0 when that entry is
     * null.
     */
    public int dnsType;

    public HeyDnsResolver(ServiceManager registry, p_2 dns) {
        CloudUtils.requireNonNullParam(dns, "dns");
        this.registry = registry;
        fallbackDns = dns;
        port = 80;
        clientSubnet = "";
    }

    @Override
    public final List<InetAddress> a(String hostname) {
        CloudUtils.requireNonNullParam(hostname, "hostname");

        ServiceManager registry_ = this.registry;
        if (registry_ == null) return ListHelpers.toList(fallbackDns.a(hostname));

        // LanraVex receives this resolver and the hostname and is passed to execute alongside the
        // lookup parameters.
        List<IpInfo> result = registry_.execute(hostname, port, useCache, clientSubnet, new LanraVex(this, hostname, 3));
        // An empty result returns a new empty list without consulting the fallback resolver, and
        // leaves dnsType unchanged.
        if (result.isEmpty()) {
            Logger2.debug(registry_.host, "DnsStub", "hey dns lookup is empty", null, 12);
            return new ArrayList<>();
        }

        IpInfo info = (IpInfo) ListHelpers.firstOrNull(result);
        dnsType = (info != null) ? info.getDnsType() : 0;

        ArrayList dst = new ArrayList();
        Iterator ipIterator = result.iterator();

        while (ipIterator.hasNext()) {
            Iterable addresses = ((IpInfo) ipIterator.next()).getInetAddressList();
            // Entries without an address list are skipped. For example, entries holding [a, b],
            // null and [c] yield [a, b, c].
            if (addresses != null) {
                Iterator addressIterator = addresses.iterator();

                while (addressIterator.hasNext()) {
                    InetAddress address = (InetAddress) addressIterator.next();
                    CloudUtils.requireNonNullMessage(address, "it");
                    dst.add(address);
                }
            }
        }

        return dst;
    }

    public final void recordRouteResult(q0_2 route, ImeiHolder result) {
        CloudUtils.requireNonNullParam(route, "route");
        CloudUtils.requireNonNullParam(result, "result");
        String url = route.b.d.j;
        InetAddress inetAddress = route.d.getAddress();
        // A missing address or host string leaves ip as an empty string rather than null.
        String ip = "";
        if (inetAddress != null) {
            String ip0 = inetAddress.getHostAddress();
            if (ip0 != null) ip = ip0;
        }

        int type = route.a;
        ServiceManager registry = this.registry;
        if (registry != null) {
            DnsCacheProvider dnsCacheProvider = (DnsCacheProvider) registry.getService(DnsCacheProvider.class);
            if (dnsCacheProvider != null) {
                String imei = result.imei;
                if (imei == null) imei = "";
                // The cast requires the registered DnsCacheProvider to be an HttpDnsService.
                HttpDnsService httpDnsService = (HttpDnsService) dnsCacheProvider;
                CloudUtils.requireNonNullParam(url, "url");
                if (type == 2) {
                    ImeiHolder routeResult = new ImeiHolder();
                    routeResult.imei = imei;
                    if (httpDnsService.config.enabled) {
                        DnsReportManager manager = DnsReportManager.instance;
                        // Reporting also needs a manager instance, its enabled flag and a
                        // non-empty URL. The task then runs on the executor held by the manager
                        // rather than on the caller's thread.
                        if (manager != null && manager.enabled && url.length() != 0) {
                            ((ExecutorService) manager.executor.getValue()).execute(new WorkerTask(manager, url, ip, routeResult));
                        }
                    }
                }
            }
        }
    }
}
