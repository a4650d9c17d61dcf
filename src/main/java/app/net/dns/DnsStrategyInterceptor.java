/*
 * Post-processes a DNS lookup result by applying a per-host IP-version strategy. intercept lets
 * the rest of the chain resolve first, then looks up the host's strategy name in the
 * configurator's host config and maps it to a selection mode. Next it shuffles the resolved
 * entries and keeps, reorders or filters each entry's addresses for that mode. It returns a new
 * DnsResult carrying the filtered entries, the selector and a status code: 100 on a matched
 * strategy, missCode otherwise. Misses are logged and, when a StatReporter is present, reported as
 * events.
 */
package app.net.dns;

import app.cursor.CloudAppUtils;
import app.dnsclient.HostLookupFunction;
import app.hostconfig.HostConfigManager;
import app.network.Logger2;

import cloudconfig.PackageQueryHelper;

import da.m_2;

import common.util.f;

import m9.l_2;

import net.zalrorix.DnsRequest;
import net.zalrorix.DnsResult;
import net.zalrorix.StatReporter;
import net.quatavia.Chain2;
import net.quatavia.Interceptor;

import okhttp3.httpdns.IpInfo;

import order.AddressOrder;

import util.StringUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DnsStrategyInterceptor
        implements Interceptor {
    public final Ipv6Configurator strategyProvider;
    /**
     * Status code 120, used when the strategy name is empty or no usable address remains; a
     * matched strategy gives 100.
     */
    public final int missCode;
    public final Logger2 logger;
    public final String tag;

    public DnsStrategyInterceptor(Ipv6Configurator configurator, Logger2 logger) {
        this.strategyProvider = configurator;
        this.logger = logger;
        this.tag = "StrategyInterceptor";
        this.missCode = 120;
    }

    @Override
    public DnsResult intercept(Chain2 chain) {
        DnsRequest request = chain.request;
        // The downstream lookup runs before any strategy work, so this interceptor only shapes the
        // addresses it returns and never changes the request.
        DnsResult result = chain.proceed(request);
        Ipv6Configurator configurator = this.strategyProvider;
        String host = request.dnsIndex.host;
        String strategy;
        // A missing host config, a host for which m_2.p0 is true, or a host with no entry all fall
        // back to "default". That name is not empty, so it counts as a match with code 100.
        if (configurator.hostConfig != null) {
            HostConfigManager hostConfig = configurator.hostConfig;
            if (!m_2.p0(host)) {
                strategy = (String) hostConfig.hostStrategies.get(host);
                if (strategy == null) {
                    strategy = "default";
                }
            } else {
                strategy = "default";
            }
        } else {
            strategy = "default";
        }
        int code;
        // Only an explicitly configured empty strategy reaches here; it is reported as
        // strategy_unknown and then maps to mode 0 below.
        if (strategy.length() == 0) {
            code = this.missCode;
            StatReporter statReporter = this.strategyProvider.statReporter;
            if (statReporter != null) {
                f[] values = new f[2];
                values[0] = new f("host", request.dnsIndex.host);
                values[1] = new f("strategy", strategy);
                statReporter.logEvent("strategy_unknown", values);
            }
        } else {
            code = 100;
        }
        // mode 0: keep order, 1: ipv4 first, 2: ipv4 only, 3: ipv6 first, 4: ipv6 only
        PackageQueryHelper selector;
        switch (strategy) {
            case "ipv4_only":
                selector = new PackageQueryHelper(2);
                break;
            case "ipv6_only":
                selector = new PackageQueryHelper(4);
                break;
            case "ipv6_first":
                selector = new PackageQueryHelper(3);
                break;
            case "ipv4_first":
                selector = new PackageQueryHelper(1);
                break;
            // Any unrecognised name, including "default" and the empty string, keeps addresses in
            // their resolved order.
            default:
                selector = new PackageQueryHelper(0);
                break;
        }

        if (this.logger != null) {
            StringBuilder sb = new StringBuilder("the strategy of host ");
            sb.append(request.dnsIndex.host);
            sb.append(" is ");
            sb.append(strategy);
            sb.append(' ');
            sb.append(code == this.missCode ? ",strategy miss match" : " ");
            Logger2.logD(this.logger, this.tag, sb.toString(), null, 12);
        }
        List list = result.getList();
        // An empty result skips the shuffle. The filtered list below is then also empty, so this
        // case logs twice and also reports strategy_missed.
        if (list.isEmpty()) {
            code = this.missCode;
            if (this.logger != null) {
                Logger2.logD(this.logger, this.tag,
                        StringUtils.concat(new StringBuilder("unavailable host:"), request.dnsIndex.host, ", cannot get any ip address"),
                        null, 12);
            }
        } else {
            if (this.logger != null) {
                Logger2.logD(this.logger, this.tag, "before random weight: " + list, null, 12);
            }
            // Reorders the entries in place with CloudAppUtils.weightedShuffle, using a
            // HostLookupFunction bound to this interceptor; the debug logs show the list before
            // and after.
            CloudAppUtils.weightedShuffle(list, new HostLookupFunction(this, 2));
            if (this.logger != null) {
                Logger2.logD(this.logger, this.tag, "after random weight: " + list, null, 12);
            }
        }
        ArrayList filtered = new ArrayList<>();
        for (IpInfo info : (List<IpInfo>) list) {
            List inetAddressList = info.getInetAddressList();
            // Entries with a null address list are dropped from the result.
            if (inetAddressList != null) {
                List selected;
                ArrayList matching;
                switch (selector.mode) {
                    case 3:
                        selected = l_2.q0(inetAddressList, AddressOrder.IPV6_FIRST);
                        break;
                    case 0:
                        selected = inetAddressList;
                        break;
                    case 1:
                        selected = l_2.q0(inetAddressList, AddressOrder.IPV4_FIRST);
                        break;
                    case 2:
                        matching = new ArrayList<>();
                        selected = matching;
                        for (Object obj : inetAddressList) {
                            InetAddress address = (InetAddress) obj;
                            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                                matching.add(obj);
                            }
                        }
                        break;
                    // Mode 4 (ipv6_only) lands here and keeps only non-loopback IPv6 addresses.
                    default: {
                        matching = new ArrayList<>();
                        selected = matching;
                        Iterator iterator = inetAddressList.iterator();
                        while (iterator.hasNext()) {
                            Object obj = iterator.next();
                            InetAddress address = (InetAddress) obj;
                            if (address instanceof Inet6Address && !address.isLoopbackAddress()) {
                                matching.add(obj);
                            }
                        }
                        break;
                    }
                }
                // An entry whose addresses were all filtered out is dropped rather than copied
                // with an empty list.
                if (!selected.isEmpty()) {
                    // The copy keeps the source entry's host, weight, expiry and failure fields;
                    // the trailing arguments are fixed values, not taken from info.
                    IpInfo copy = new IpInfo(info.getHost(), info.getDnsType(), info.getTtl(), info.getCarrier(),
                            info.getIp(), info.getPort(), info.getWeight(), info.getDnUnitSet(), info.getFailCount(),
                            info.getFailTime(), info.getFailMsg(), info.getExpire(), null, null, 0L, 28672, null);
                    // The selected addresses go into a fresh CopyOnWriteArrayList, and the entry's
                    // single address becomes the one l_2.i0 picks from that selection.
                    copy.setInetAddressList(new CopyOnWriteArrayList<>(selected));
                    copy.setInetAddress((InetAddress) l_2.i0(selected));
                    filtered.add(copy);
                }
            }
        }
        ArrayList list2 = l_2.u0(filtered);
        if (list2.isEmpty()) {
            code = this.missCode;
            if (this.logger != null) {
                Logger2.logD(this.logger, this.tag,
                        StringUtils.concat(new StringBuilder("unavailable host:"), request.dnsIndex.host, ", cannot get any ip address"),
                        null, 12);
            }
            // strategy_missed means the strategy left no address at all, which is distinct from
            // strategy_unknown for an empty strategy name.
            StatReporter statReporter = this.strategyProvider.statReporter;
            if (statReporter != null) {
                f[] obj = new f[2];
                obj[0] = new f("host", request.dnsIndex.host);
                obj[1] = new f("strategy", strategy);
                statReporter.logEvent("strategy_missed", obj);
            }
        }
        // The original request, raw results and message pass through unchanged; only the entry
        // list, code and selector are replaced.
        return new DnsResult(result.request, result.dnsResult, result.ipResult, list2, code, result.message, selector, 3);
    }

}
