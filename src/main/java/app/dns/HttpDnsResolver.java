/*
 * Resolves hostnames for OkHttp by asking an HTTP DNS service first and falling back to the system
 * resolver when that gives nothing. The constructor builds a config from SDK globals and passes it
 * to a task run on a shared thread pool, along with a holder that points back at this resolver.
 * While dnsService is null, every lookup goes straight to the system resolver. Each service record
 * is converted by toInetAddress, and records it cannot convert are dropped.
 */
package app.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import httpdns.DnsConfig;
import httpdns.DnsRecord;

import tracking.TrackerRegistry;

import tracker.TrackerContext;

import okhttp3.Dns;

import app.lanravex.DispatchTask;

import app.net.IpPatterns;
import app.net.Logger2;
import app.net.LoggerHolder;

import app.popup.RefreshTokenService;

import app.sequences.ArrayUtils;

import app.service.ServiceManager;

import app.support.AldaTorUtils;

import app.collections.ListUtils;

import env.EnvUtils;

import sdk.SdkGlobals;

public final class HttpDnsResolver implements Dns {
    /**
     * Service queried by lookup; when it is null the HTTP DNS path is skipped entirely.
     */
    public RefreshTokenService dnsService;

    public HttpDnsResolver() {
        TrackerContext trackerContext = new TrackerContext();
        try {
            DnsConfig config1 = new DnsConfig();
            config1.registry = new TrackerRegistry();
            config1.appId = SdkGlobals.getAppId();
            // An environment type of 1 gives mode 2 and level 1; any other type gives mode 1 and
            // level 6.
            config1.envMode = EnvUtils.typeOf(SdkGlobals.environment) != 1 ? 1 : 2;
            config1.envLevel = EnvUtils.typeOf(SdkGlobals.environment) != 1 ? 6 : 1;
            config1.trackerContext = trackerContext;
            // A second config is built from the first, and only that one reaches the task.
            DnsConfig config = new DnsConfig(config1);
            Context context = SdkGlobals.getAppContext();
            DnsHolder holder = new DnsHolder(this);
            ((ThreadPoolExecutor) ServiceManager.lazyRegistry.getValue()).execute(new DispatchTask(context, config, holder, 5, 0));
        } catch (Exception e1) {
            // Setup failures are only logged, so lookups still work through the system fallback.
            Logger2.logMessage(LoggerHolder.logger, "OkHttpDns", "httpdns initialize failed.." + e1, e1, 8);
        }
    }

    /**
     * Returns an address for an IPv4 or IPv6 record, and null when the IP is null, matches neither
     * pattern, or cannot be turned into an address.
     */
    public static InetAddress toInetAddress(DnsRecord record, String hostname) {
        boolean isIpv6 = false;
        String ip = record.ip;
        try {
            boolean isIpv4;
            if (ip == null) {
                isIpv4 = false;
            } else {
                // whitespace is stripped before matching the IPv4 form
                String stripped = Pattern.compile("\\s").matcher(ip).replaceAll("");
                isIpv4 = IpPatterns.ipv4Pattern.matcher(stripped).matches();
            }
            if (isIpv4) {
                // getByAddress attaches the queried hostname to the address, so callers see the
                // name they asked for.
                return InetAddress.getByAddress(hostname, AldaTorUtils.parseIpv4Address(ip));
            }
            if (ip != null) {
                // The IPv6 check runs on the raw string, without the whitespace stripping used for
                // IPv4.
                isIpv6 = IpPatterns.ipv6Pattern.matcher(ip).matches();
            }
            if (isIpv6) {
                return InetAddress.getByName(ip);
            }
            return null;
        } catch (UnknownHostException e) {
            Logger2.logMessageAt(LoggerHolder.logger, "OkHttpDns", "create inetAddress fail " + ip, null, 12);
            return null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> fromHttpDns;
        try {
            RefreshTokenService refreshTokenService = dnsService;
            fromHttpDns = null;
            if (refreshTokenService != null) {
                ArrayList<InetAddress> addresses = new ArrayList<>();
                for (DnsRecord record : (Iterable<DnsRecord>) refreshTokenService.resolve(hostname)) {
                    InetAddress address = toInetAddress(record, hostname);
                    if (address != null) {
                        addresses.add(address);
                    }
                }
                fromHttpDns = ListUtils.toList(addresses);
            }
        } catch (Exception e1) {
            Logger2.logMessage(LoggerHolder.logger, "OkHttpDns", "httpdns lookup failed.." + e1, e1, 8);
            fromHttpDns = null;
        }
        // An empty result counts as a miss, so a service that returns only unconvertible records
        // still falls back to the system resolver.
        if (fromHttpDns == null || fromHttpDns.isEmpty()) {
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                List<InetAddress> fromSystem = ArrayUtils.toList(allByName);
                return fromSystem;
            } catch (NullPointerException e2) {
                // A null pointer from the platform resolver is rethrown as the
                // UnknownHostException that lookup declares, with the original kept as its cause.
                throw (UnknownHostException) new UnknownHostException("Broken system behaviour for dns lookup of " + hostname).initCause(e2);
            }
        }
        return fromHttpDns;
    }
}
