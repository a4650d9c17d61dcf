/*
 * Adds extra IP addresses to a DNS lookup before the rest of the interceptor chain runs. If the
 * request's extras force local DNS, the request goes straight to the chain. Otherwise one of three
 * branches fills an extra IP list. When combining is enabled and the request flag is true, the
 * list comes from DnsUnionLogic's unit-set cache. Otherwise, when all-net is enabled, it comes
 * from a per-host, reference-counted AllnetDnsSub. In the last case the list is left empty. A
 * non-empty list becomes the DnsResult directly; a null or empty one hands the request to
 * chain.proceed.
 */
package dns.combine;

import allnet.dns.AllnetDnsConfig;
import allnet.dns.AllnetDnsSub;
import allnet.dns.AllnetHttpDnsLogic;
import app.cursor.CloudUtils;
import app.function.Action0;
import app.network.Logger2;
import collections.CollectionUtils;
import collections.EmptyItems;
import common.util.ValuePair;
import common.util.ValueTriple;
import dnsutil.CountUtils;
import net.zalrorix.DnsRequest;
import net.zalrorix.DnsResult;
import net.quatavia.Chain2;
import net.quatavia.Interceptor;
import net.zaldavio.DnsLookupKey;
import netutil.IpUtils;
import okhttp3.httpdns.IpInfo;
import text.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DnsCombineInterceptor implements Interceptor {
    /**
     * Serves the unit-set branch: the unit cache, the cached IP lookups and both kinds of refresh.
     * It is checked for null only when the request is not forced local.
     */
    public final DnsUnionLogic combineLogic;
    /**
     * May be null, and every use in this class checks it first.
     */
    public final Logger2 logger;
    /**
     * Takes effect only together with the request's Boolean extra. allNetEnable is consulted only
     * when this pair does not select the unit-set branch.
     */
    public final boolean combineEnable;
    public final boolean allNetEnable;

    public DnsCombineInterceptor(DnsUnionLogic combineLogic, Logger2 logger, boolean combineEnable, boolean allNetEnable) {
        this.combineLogic = combineLogic;
        this.logger = logger;
        this.combineEnable = combineEnable;
        this.allNetEnable = allNetEnable;
    }

    @Override
    public final DnsResult intercept(Chain2 chain2) {
        DnsRequest thisRequest = chain2.request;
        // Only a Boolean true counts. A missing value or a value of another type means false, so
        // the extra DNS sources are used.
        Object forceLocalValue = thisRequest.extras.get("CODE_FORCE_LOCAL");
        boolean forceLocal = forceLocalValue != null && forceLocalValue instanceof Boolean
                ? ((Boolean) forceLocalValue).booleanValue() : false;
        Collection extraIpList = null;
        if (!forceLocal) {
            DnsUnionLogic dnsCombineLogic = this.combineLogic;
            CloudUtils.requireNonNullParam(dnsCombineLogic, "dnsCombineLogic");
            DnsLookupKey dnsIndex = thisRequest.dnsIndex;
            Object envContext = dnsCombineLogic.env.context;
            String host = dnsIndex.host;
            // This extra is read as a Boolean, and only true (with combineEnable) selects the
            // unit-set branch. A missing or non-Boolean value gives false.
            Object whiteListValue = thisRequest.extras.get("CODE_HOST_NOT_IN_WHITE_LIST");
            boolean inWhiteList;
            if (whiteListValue != null && whiteListValue instanceof Boolean) {
                inWhiteList = (Boolean) whiteListValue;
            } else {
                inWhiteList = false;
            }
            if (combineEnable && inWhiteList) {
                Logger2 logger = this.logger;
                if (logger != null) {
                    logger.info("DnsCombineInterceptor", "enter domain unit and ipList", null);
                }
                DnsUnionLogic unionLogic = this.combineLogic;
                DnsLookupKey lookupKey = thisRequest.dnsIndex;
                CloudUtils.requireNonNullParam(lookupKey, "dnsIndex");
                String lookupHost = lookupKey.host;
                CloudUtils.requireNonNullParam(lookupHost, "host");
                // A cached unit set means the IP list can be served from the cache at once. A miss
                // forces a synchronous pull that fills the unit cache first.
                String unitSet = unionLogic.unitCache.getUnitSet(lookupHost);
                ValuePair unitAndIps;
                if (unitSet != null) {
                    unionLogic.getLogger().info("DnsUnionLogic",
                            "dns unit cache hit " + unitSet + " for " + lookupHost + ", start lookup from cache", null);
                    ValueTriple lookupResult = unionLogic.lookupIpList(lookupKey, unitSet);
                    int code = ((Number) lookupResult.first).intValue();
                    List ipList = (List) lookupResult.second;
                    Action0 refreshAction = (Action0) lookupResult.third;
                    // lookupIpList codes: 0 uses the list as returned. 1 (nothing matched)
                    // refreshes synchronously and then looks up again. 2 (every match expired)
                    // still uses the expired list for this request, but schedules a background
                    // refresh.
                    if (code != 1) {
                        if (code == 2) {
                            Logger2.verbose(unionLogic.getLogger(), "DnsUnionLogic", "ip list async refresh", null, 12);
                            // sleepFirst=true and sync=false, so dispatchRefresh hands the
                            // refresher and refreshAction to the env executor and returns false
                            // immediately.
                            unionLogic.refreshHost(lookupKey.host, true, false, false, refreshAction);
                        }
                    } else {
                        Logger2.verbose(unionLogic.getLogger(), "DnsUnionLogic", "ip list refresh now", null, 12);
                        // Synchronous refresh with refreshSet=true. Only the second lookup's list
                        // is kept. Its code and refresh action are dropped, so if nothing matches
                        // even now, an empty list goes on and the request falls through to the
                        // chain.
                        DnsUnionLogic.refreshHostCache(unionLogic, lookupKey.host, true);
                        ipList = (List) unionLogic.lookupIpList(lookupKey, unitSet).second;
                    }
                    unitAndIps = new ValuePair(unitSet, ipList);
                } else {
                    // On a unit-cache miss, pull synchronously first so that reading the unit set
                    // again below can see the fresh value.
                    DnsUnionLogic.refreshHostCache(unionLogic, lookupKey.host, true);
                    unionLogic.getLogger().info("DnsUnionLogic", "pull dns unit and ip list sync", null);
                    String pulledUnitSet = unionLogic.unitCache.getUnitSet(lookupHost);
                    if (pulledUnitSet == null) {
                        // If the pull still produced no unit set, "" is used. isIpMatch then skips
                        // unit-set filtering, so entries of any unit set qualify.
                        pulledUnitSet = "";
                    }
                    List ipList = (List) unionLogic.lookupIpList(lookupKey, pulledUnitSet).second;
                    unitAndIps = new ValuePair(pulledUnitSet, ipList);
                }
                String domainUnit = (String) unitAndIps.first;
                extraIpList = (List) unitAndIps.second;
                if (domainUnit != null) {
                    // Records the unit set in the request extras, where later stages can read it.
                    thisRequest.extras.put("DOMAIN_UNIT_SET", domainUnit);
                }
            } else if (allNetEnable) {
                Logger2 logger = this.logger;
                if (logger != null) {
                    logger.info("DnsCombineInterceptor", "dns unit ignore,for not in white list enter all net dns", null);
                }
                String requestHost = thisRequest.dnsIndex.host;
                String url = thisRequest.url;
                // Only a retry lets the sub go past its cache; a first attempt passes
                // onlyCache=true.
                boolean onlyCache = !thisRequest.httpRetry;
                CloudUtils.requireNonNullParam(requestHost, "host");
                CloudUtils.requireNonNullParam(url, "url");
                AllnetHttpDnsLogic allnet = AllnetHttpDnsLogic.instance;
                if (allnet != null && allnet.enabled) {
                    // An empty host or an IP literal is only logged. extraIpList stays null, so
                    // the request falls through to chain.proceed.
                    if (requestHost.length() == 0) {
                        allnet.getLogger().warn("AllnetHttpDnsLogic", "ignore empty host. url:".concat(url), null);
                    } else if (IpUtils.isIp(requestHost)) {
                        allnet.getLogger().warn("AllnetHttpDnsLogic", "ignore ip. host(" + requestHost + ")", null);
                    } else {
                        AllnetDnsSub sub;
                        String appId;
                        String appSecret;
                        // Get-or-create and the reference increment happen under the same subs
                        // lock. Otherwise the release step below could remove a sub between this
                        // request fetching it and counting itself as a user.
                        synchronized (allnet.subs) {
                            if (allnet.subs.containsKey(requestHost)) {
                                Object existing = allnet.subs.get(requestHost);
                                CloudUtils.requireNonNull(existing);
                                sub = (AllnetDnsSub) existing;
                                Logger2.verbose(allnet.getLogger(), "AllnetHttpDnsLogic", "get exist sub(" + requestHost + ")", null, 12);
                            } else {
                                sub = new AllnetDnsSub(requestHost, allnet.env, allnet.deviceResource, allnet.statHandler);
                                allnet.subs.put(requestHost, sub);
                                Logger2.verbose(allnet.getLogger(), "AllnetHttpDnsLogic", "create sub(" + requestHost + ")", null, 12);
                            }
                            AllnetDnsConfig dnsConfig = allnet.dnsConfig;
                            appId = dnsConfig.appId;
                            appSecret = dnsConfig.appSecret;
                            CloudUtils.requireNonNullParam(appId, "appId");
                            CloudUtils.requireNonNullParam(appSecret, "appSecret");
                            // refCount is always changed under sub.lock. Each increment here is
                            // matched by exactly one decrement, either in the catch block or in
                            // the release block.
                            synchronized (sub.lock) {
                                sub.refCount++;
                            }
                        }
                        List list;
                        try {
                            // Locking on the sub serializes lookups for the same host; concurrent
                            // requests for it wait here.
                            synchronized (sub) {
                                Logger2.verbose(sub.getLogger(), "AllnetDnsSub",
                                        "getDnsListImpl. start lookup url:" + url + ", onlyCache:" + onlyCache, null, 12);
                                list = sub.lookup(url, appId, appSecret, onlyCache);
                                Logger2.verbose(sub.getLogger(), "AllnetDnsSub",
                                        "getDnsListImpl. lookup over. url:" + url + ", onlyCache:" + onlyCache, null, 12);
                            }
                        } catch (Throwable e) {
                            // On failure the count is decremented before rethrowing. The release
                            // check does not run on this path, so an unreferenced sub stays in the
                            // map until a later request for the host releases it.
                            synchronized (sub.lock) {
                                sub.refCount--;
                            }
                            throw e;
                        }
                        // The release runs under the subs lock, so a new request cannot fetch this
                        // sub while its cache is cleared and it is removed.
                        synchronized (allnet.subs) {
                            synchronized (sub.lock) {
                                sub.refCount--;
                            }
                            // release the sub once nobody references it any more
                            if (!sub.isReferenced()) {
                                sub.cache.clear();
                                allnet.subs.remove(requestHost);
                                Logger2.verbose(allnet.getLogger(), "AllnetHttpDnsLogic", StringUtils.concat("sub (", requestHost, ") cache release"), null, 12);
                            } else {
                                Logger2.verbose(allnet.getLogger(), "AllnetHttpDnsLogic", StringUtils.concat("sub(", requestHost, ") still in the cache"), null, 12);
                            }
                        }
                        if (list != null) {
                            // Gives each entry an InetAddress. IPv4 is built from the literal's
                            // bytes, labelled with the entry's host, with no name lookup. An IPv6
                            // literal is parsed by getByName. Entries that are neither keep
                            // whatever they had.
                            for (IpInfo info : (List<IpInfo>) list) {
                                try {
                                    if (IpUtils.isIpv4(info.getIp())) {
                                        InetAddress byAddress = InetAddress.getByAddress(info.getHost(),
                                                IpUtils.toAddressBytes(info.getIp()));
                                        info.setInetAddress(byAddress);
                                        info.setInetAddressList(new CopyOnWriteArrayList<>(CloudUtils.singletonListOf(byAddress)));
                                        continue;
                                    }
                                    if (IpUtils.isIpv6(info.getIp())) {
                                        InetAddress byName = InetAddress.getByName(info.getIp());
                                        info.setInetAddress(byName);
                                        info.setInetAddressList(new CopyOnWriteArrayList<>(CloudUtils.singletonListOf(byName)));
                                    }
                                } catch (UnknownHostException e) {
                                    // The failure is only logged; the entry stays in the list
                                    // without an address.
                                    Logger2.error(allnet.getLogger(), "AllnetHttpDnsLogic", "create inetAddress fail " + info.getIp(), null,
                                            12);
                                }
                            }
                            if (CountUtils.count(list.size()) > 0) {
                                allnet.getLogger().info("AllnetHttpDnsLogic", "lookup ext dns " + list, null);
                            }
                            // Assigned even when empty, so the emptiness check below decides
                            // whether the chain runs.
                            extraIpList = list;
                        }
                    }
                }
            } else {
                // Neither source is active. Both flags are logged, and the empty collection goes
                // to the same emptiness check as the other branches.
                Logger2 logger = this.logger;
                if (logger != null) {
                    logger.info("DnsCombineInterceptor",
                            "dns unit ignore,for not in white list and allNetHttpDnsEnable=" + allNetEnable + " inWhite="
                            + inWhiteList, null);
                }
                extraIpList = EmptyItems.INSTANCE;
            }
            DnsResult result;
            // A null list (all-net disabled, missing, or host ignored) or an empty list delegates
            // to the rest of the chain.
            if (extraIpList == null || extraIpList.isEmpty()) {
                result = chain2.proceed(thisRequest);
            } else {
                DnsRequest source = chain2.request;
                CloudUtils.requireNonNullParam(source, "source");
                // A mutable copy of the extra IPs becomes the result. chain.proceed is not called,
                // so interceptors after this one do not run for this request.
                ArrayList ipList = CollectionUtils.toMutableList(extraIpList);
                result = new DnsResult(source, null, null, ipList, 100, "", null, 1);
            }
            return result;
        }
        // Forced-local path: no extra source is consulted, and the chain resolves the request.
        Logger2 logger = this.logger;
        if (logger != null) {
            logger.info("DnsCombineInterceptor", "domain force local dns", null);
        }
        return chain2.proceed(thisRequest);
    }
}
