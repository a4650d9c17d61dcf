/*
 * Keeps cached per-host IP lists grouped by carrier and domain unit set, returns the entries that
 * fit a request, and triggers refreshes of those caches. lookupIpList reads the host's AddressInfo
 * through getAddressInfo, using the repository's cache manager. It may store port-specific copies
 * back to both dnsStore and the cache, puts a weighted pick first, and prunes expired entries when
 * nothing usable is left. It then attaches InetAddress objects to the entries. refreshHost builds
 * a placeholder AddressInfo when none is cached, and dispatchRefresh runs a DnsUnionRefresher
 * either on the caller's thread or on the env executor.
 */
package dns.combine;

import androidx.appcompat.widget.ActionRunnable;
import androidx.appcompat.widget.FallbackAction;
import androidx.appcompat.widget.HttpDnsConfig2;
import androidx.lifecycle.IpInfoComparator;
import androidx.lifecycle.SwitchingTask;

import app.cursor.CloudUtils;
import app.cursor.SortUtils;
import app.database2.ServiceFactory;
import app.dnsclient.DnsServerHostClient;
import app.function.Action0;
import app.httpdns.HttpDnsDao;
import app.info.CarrierInfo;
import app.info.HostQueryLambda;
import app.network.CacheManager;
import app.network.CacheStore;
import app.network.CachedListLoader;
import app.network.FetcherFactory;
import app.network.Logger2;
import app.stat.CallTracker;
import app.sequences.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyItems;
import common.util.SynchronizedLazy;
import common.util.ValueTriple;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.env.HttpDnsConfig;
import dnsutil.IpPicker;
import dnsutil.TimeUtils;
import domainunit.DomainUnitCache;
import reflection.LambdaBase;
import lazyinit.LazyFactory;
import net.zalrorix.RequestType;
import net.zaldavio.DeferredLookup;
import net.zaldavio.DnsLookupKey;
import net.zaldavio.IpListRepository;
import netutil.IpUtils;
import okhttp3.httpdns.IpInfo;
import strings.StringChecks;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public final class DnsUnionLogic {
    public final FallbackAction fallbackAction;
    public final HttpDnsConfig config;
    public final HttpDnsConfig2 env;
    /**
     * Persistent store for AddressInfo. lookupIpList writes through it when it adds port copies,
     * but expiry pruning only updates the cache.
     */
    public final HttpDnsDao dnsStore;
    public final DnsServerHostClient allNetHttpDns;
    public final CallTracker statsReporter;
    public final DomainUnitCache unitCache;
    /**
     * Builds cache keys from host and carrier and provides the cache manager used both for reading
     * AddressInfo and for writing it back.
     */
    public final IpListRepository ipListRepository;
    public final SynchronizedLazy logger;
    public final ConcurrentSkipListSet ipSet;

    public DnsUnionLogic(FallbackAction fallbackAction, HttpDnsConfig config, HttpDnsConfig2 env, HttpDnsDao dnsStore, DnsServerHostClient allNetHttpDns, CallTracker statsReporter) {
        this.fallbackAction = fallbackAction;
        this.config = config;
        this.env = env;
        this.dnsStore = dnsStore;
        this.allNetHttpDns = allNetHttpDns;
        this.statsReporter = statsReporter;
        this.unitCache = new DomainUnitCache(config, env, dnsStore);
        this.ipListRepository = new IpListRepository(config, env, dnsStore);
        this.logger = LazyFactory.create(new SwitchingTask(this, 2));
        this.ipSet = new ConcurrentSkipListSet<>();
    }

    /**
     * An entry matches when it has not failed recently, its port equals the given port, and its
     * carrier equals the given carrier (null treated as ""). A non-empty unitSetName also requires
     * the entry's unit set to be blank or equal to it. Example: unitSetName "u1", entry unit set
     * "u2" gives false, while a blank entry unit set gives true. An empty unitSetName ignores unit
     * sets entirely.
     */
    public static boolean isIpMatch(IpInfo ipInfo, int port, String unitSetName, String carrier) {
        boolean failedRecently = ipInfo.isFailedRecently(1800000L);
        boolean matched = false;
        if (!failedRecently && port == ipInfo.getPort()) {
            String ipCarrier = ipInfo.getCarrier();
            String empty = "";
            if (StringChecks.textEquals(ipCarrier, carrier == null ? "" : carrier, true)) {
                // With an empty unitSetName this block is skipped and matched becomes true from
                // the carrier and port checks alone.
                if (unitSetName.length() != 0) {
                    String dnUnitSet = ipInfo.getDnUnitSet();
                    if (dnUnitSet == null || StringChecks.isBlank(dnUnitSet)) {
                        matched = true;
                    }
                    if (!matched) {
                        String ipUnitSet = ipInfo.getDnUnitSet();
                        return StringChecks.textEquals(ipUnitSet != null ? ipUnitSet : empty, unitSetName, true);
                    }
                }
                matched = true;
            }
        }
        return matched;
    }

    /**
     * Synchronous refresh: the SKIP action runs first, then DnsUnionRefresher runs on the calling
     * thread and its Boolean result is returned.
     */
    public static boolean refreshHostCache(DnsUnionLogic logic, String host, boolean refreshSet) {
        return logic.refreshHost(host, false, true, refreshSet, ServiceFactory.SKIP);
    }

    /**
     * Looks up cached ips of the host for the given unit set.
     * The result code is 0 for a cache hit, 1 when nothing matched and 2 when all matching ips are expired.
     */
    public final ValueTriple lookupIpList(DnsLookupKey dnsIndex, String unitSetName) {
        // Refresh action returned for codes 0 and 1, and for code 2 it is replaced by a
        // HostQueryLambda.
        ServiceFactory noOp = ServiceFactory.NO_OP;
        ArrayList dataList = new ArrayList<>();
        String currentCarrier = ((CarrierInfo) env.carrierProvider).getCarrier();
        AddressInfo dbData = getAddressInfo(dnsIndex.host);
        // When nothing is cached, a placeholder for the host and current carrier is used. Code
        // below then runs against it as if it were stored data.
        if (dbData == null) {
            dbData = new AddressInfo(dnsIndex.host, 1, currentCarrier != null ? currentCarrier : "", 0L, null, null, 0L, 120, null);
        }
        IpInfo cacheIpInfo = dbData.getLatelyIp();
        Integer port = dnsIndex.port;
        // Fast path: a stored latest IP is checked against the request port, or 80 when no port is
        // given.
        if (cacheIpInfo != null && isIpMatch(cacheIpInfo, port != null ? port.intValue() : 80, unitSetName, currentCarrier)) {
            dataList.add(cacheIpInfo);
            // A matching latest IP that has not expired is returned alone with code 0. An expired
            // one falls through, and the list is cleared below.
            if (!cacheIpInfo.isExpire() && dataList.size() > 0) {
                Logger2.verbose(getLogger(), "DnsUnionLogic", "late Ip cache hit :" + dataList, null, 12);
                return new ValueTriple(0, dataList, noOp);
            }
        }
        dataList.clear();
        ArrayList newIpList = new ArrayList<>();
        for (IpInfo element : dbData.getIpList()) {
            CloudUtils.requireNonNullExpression(element, "it");
            // Port 0 here selects stored entries saved with port 0. Each gets a copy carrying the
            // request port, unless an equivalent entry already exists.
            if (isIpMatch(element, 0, unitSetName, currentCarrier)) {
                IpInfo copy = new IpInfo(element.getHost(), element.getDnsType(), element.getTtl(), element.getCarrier(),
                        element.getIp(), port != null ? port.intValue() : 80, element.getWeight(), element.getDnUnitSet(),
                        element.getFailCount(), element.getFailTime(), element.getFailMsg(), element.getExpire(),
                        element.getInetAddress(), element.getInetAddressList(), 0L, 16384, null);
                newIpList.add(copy);
                for (IpInfo existing : dbData.getIpList()) {
                    CloudUtils.requireNonNullExpression(existing, "ipinfo");
                    String ip = element.getIp();
                    int targetPort;
                    if (port != null) {
                        targetPort = port;
                    } else {
                        targetPort = 80;
                    }
                    boolean alreadyStored;
                    if (!CloudUtils.equalsNullable(ip, existing.getIp()) || targetPort != existing.getPort()
                            || !StringChecks.textEquals(existing.getCarrier(), currentCarrier != null ? currentCarrier : "", true)) {
                        alreadyStored = false;
                    } else if (unitSetName.length() != 0) {
                        String dnUnitSet = existing.getDnUnitSet();
                        if (dnUnitSet != null && !StringChecks.isBlank(dnUnitSet)) {
                            String ipUnitSet = existing.getDnUnitSet();
                            if (ipUnitSet == null) {
                                ipUnitSet = "";
                            }
                            alreadyStored = StringChecks.textEquals(ipUnitSet, unitSetName, true);
                        } else {
                            alreadyStored = true;
                        }
                    } else {
                        alreadyStored = true;
                    }
                    if (alreadyStored) {
                        newIpList.remove(copy);
                    }
                }
            }
        }
        int size = newIpList.size();
        IpListRepository repository = ipListRepository;
        // New copies are appended to the stored list and written to dnsStore. They are also put in
        // the cache under the host/carrier key so that getAddressInfo sees them.
        if (size != 0) {
            dbData.getIpList().addAll(newIpList);
            dnsStore.saveAddressInfo(dbData);
            String key = repository.buildKey(dbData.getHost(), dbData.getCarrier());
            CacheManager cache = (CacheManager) repository.fetcherLazy.getValue();
            new CacheStore(cache).put(key, CloudUtils.singletonListOf(dbData));
        }
        ArrayList matchedList = new ArrayList<>();
        for (IpInfo it : dbData.getIpList()) {
            CloudUtils.requireNonNullExpression(it, "it");
            // Matches now use the request port, so the port-0 originals are excluded and their new
            // copies count.
            if (isIpMatch(it, port != null ? port.intValue() : 80, unitSetName, currentCarrier)) {
                matchedList.add(it);
            }
        }
        ArrayList effectiveList = new ArrayList<>();
        for (Object item : matchedList) {
            if (!((IpInfo) item).isExpire()) {
                effectiveList.add(item);
            }
        }
        // The weighted pick prefers unexpired matches and falls back to all matches only when
        // every one has expired. If the picker returns null, the first element is used.
        IpInfo matchEffective;
        if (!effectiveList.isEmpty()) {
            matchEffective = (IpInfo) IpPicker.pickByWeight(effectiveList);
            if (matchEffective == null) {
                matchEffective = (IpInfo) CollectionUtils.first(effectiveList);
            }
        } else if (!matchedList.isEmpty()) {
            matchEffective = (IpInfo) IpPicker.pickByWeight(matchedList);
            if (matchEffective == null) {
                matchEffective = (IpInfo) CollectionUtils.first(matchedList);
            }
        } else {
            matchEffective = null;
        }
        if (matchEffective != null) {
            dataList.add(matchEffective);
            // The pick goes first, followed by every other match, expired ones included.
            for (IpInfo it : (ArrayList<IpInfo>) matchedList) {
                if (!matchEffective.equals(it)) {
                    dataList.add(it);
                }
            }
        }
        LambdaBase refreshAction;
        int code;
        // Code 2: matches exist but all have expired. Every expired entry of the host, not just
        // the matches, is removed from the cached list. This does not change the dataList returned
        // here.
        if (!dataList.isEmpty() && effectiveList.isEmpty()) {
            Logger2.verbose(getLogger(), "DnsUnionLogic", "all match ip expire:" + matchedList, null, 12);
            ArrayList expiredList = new ArrayList<>();
            for (IpInfo it : dbData.getIpList()) {
                if (it.getExpire() < TimeUtils.currentTime()) {
                    expiredList.add(it);
                }
            }
            dbData.getIpList().removeAll(expiredList);
            String key = repository.buildKey(dbData.getHost(), dbData.getCarrier());
            CacheManager cache = (CacheManager) repository.fetcherLazy.getValue();
            // Only the cache is rewritten here. dnsStore keeps the expired entries until a refresh
            // stores new data.
            new CacheStore(cache).put(key, CloudUtils.singletonListOf(dbData));
            // The interceptor passes this action as actionBefore to refreshHost, so it runs just
            // before the background refresh.
            refreshAction = new HostQueryLambda(this, dbData, 1);
            code = 2;
        } else {
            refreshAction = noOp;
            code = 0;
        }
        boolean hasData = !dataList.isEmpty();
        EmptyItems emptyList = EmptyItems.INSTANCE;
        ValueTriple result;
        if (hasData) {
            Logger2.verbose(getLogger(), "DnsUnionLogic", "ip list cache hit :ip info " + dataList, null, 12);
            if (!dataList.isEmpty()) {
                // ip entries first, then the name entries in comparator order
                ArrayList ipEntries = new ArrayList<>();
                for (Object item : dataList) {
                    if (IpUtils.isIp(((IpInfo) item).getIp())) {
                        ipEntries.add(item);
                    }
                }
                ArrayList sortedList = CollectionUtils.toMutableList(ipEntries);
                ArrayList nameEntries = new ArrayList<>();
                for (Object item : dataList) {
                    if (!IpUtils.isIp(((IpInfo) item).getIp())) {
                        nameEntries.add(item);
                    }
                }
                sortedList.addAll(SortUtils.sortedWith(CollectionUtils.toMutableList(nameEntries), IpInfoComparator.DEFAULT));
                // For literals, InetAddress fields are filled only where they are still null. The
                // loop stops at the first name that resolves, so later names are left as they
                // were.
                for (IpInfo info : (ArrayList<IpInfo>) sortedList) {
                    boolean nameResolved;
                    try {
                        if (IpUtils.isIpv4(info.getIp())) {
                            InetAddress byAddress = InetAddress.getByAddress(info.getHost(), IpUtils.toAddressBytes(info.getIp()));
                            if (info.getInetAddress() == null) {
                                info.setInetAddress(byAddress);
                            }
                            if (info.getInetAddressList() == null) {
                                info.setInetAddressList(new CopyOnWriteArrayList<>(CloudUtils.singletonListOf(byAddress)));
                            }
                            nameResolved = false;
                        } else if (IpUtils.isIpv6(info.getIp())) {
                            InetAddress byName = InetAddress.getByName(info.getIp());
                            if (info.getInetAddress() == null) {
                                info.setInetAddress(byName);
                            }
                            // An IPv6 entry with no prior list gets a list holding its own address.
                            if (info.getInetAddressList() == null) {
                                info.setInetAddressList(new CopyOnWriteArrayList<>(CloudUtils.singletonListOf(byName)));
                            }
                            nameResolved = false;
                        } else {
                            // For a non-literal name this does a real DNS lookup on the calling
                            // thread. Every resolved address replaces the entry's address and
                            // list.
                            InetAddress[] allByName = InetAddress.getAllByName(info.getIp());
                            List addresses;
                            if (allByName != null && !(addresses = ArrayUtils.toList(allByName)).isEmpty()) {
                                info.setInetAddress((InetAddress) CollectionUtils.first(addresses));
                                info.setInetAddressList(new CopyOnWriteArrayList<>(addresses));
                                nameResolved = true;
                            } else {
                                nameResolved = false;
                            }
                        }
                    } catch (UnknownHostException e) {
                        Logger2.error(getLogger(), "DnsUnionLogic", "create inetAddress fail " + info.getIp(), null, 12);
                        nameResolved = false;
                    }
                    if (nameResolved) {
                        break;
                    }
                }
                // Only entries that end up with a non-empty address list are returned. Unresolved
                // names, and entries whose address creation failed, are dropped.
                dataList = new ArrayList<>();
                for (Object item : sortedList) {
                    Collection inetAddressList = ((IpInfo) item).getInetAddressList();
                    if (inetAddressList != null && !inetAddressList.isEmpty()) {
                        dataList.add(item);
                    }
                }
            }
            // The code is kept even when every entry was dropped, so a caller can get code 0 or 2
            // with an empty list.
            if (dataList.isEmpty()) {
                Logger2.verbose(getLogger(), "DnsUnionLogic", "cname list can not be explained", null, 12);
            }
            result = new ValueTriple(code, dataList, refreshAction);
        } else {
            Logger2.verbose(getLogger(), "DnsUnionLogic", "ip list cache not hit", null, 12);
            // Code 1: no entry matched port, carrier and unit set.
            result = new ValueTriple(1, emptyList, refreshAction);
        }
        return result;
    }

    public final AddressInfo getAddressInfo(String host) {
        CloudUtils.requireNonNullParam(host, "host");
        IpListRepository repository = ipListRepository;
        // The carrier comes from the repository's own provider, and it forms the same host/carrier
        // key that lookupIpList writes to.
        String carrier = ((CarrierInfo) repository.providerLazy.getValue()).getCarrier();
        String key = repository.buildKey(host, carrier);
        FetcherFactory fetcher = (FetcherFactory) repository.fetcherLazy.getValue();
        DeferredLookup lookup = new DeferredLookup(repository, host, carrier, 0);
        CachedListLoader loader = ((CacheManager) fetcher).createLoader(lookup);
        CloudUtils.requireNonNullParam(key, "key");
        loader.key = key;
        // Returns the first AddressInfo the loader yields for that key, or null when it yields
        // none.
        return (AddressInfo) CollectionUtils.firstOrNull(loader.load());
    }

    public final Logger2 getLogger() {
        return (Logger2) logger.getValue();
    }

    /**
     * Builds one DnsUnionRefresher per call. actionBefore always runs before the refresher, either
     * inline or inside the ActionRunnable.
     */
    public final boolean dispatchRefresh(AddressInfo addressInfo, boolean sleepFirst, boolean sync, boolean refreshSet, Action0 actionBefore) {
        CloudUtils.requireNonNullParam(addressInfo, "addressInfo");
        CloudUtils.requireNonNullParam(actionBefore, "actionBefore");
        DnsUnionRefresher refreshTask = new DnsUnionRefresher(this, addressInfo, sleepFirst, refreshSet);
        boolean refreshed;
        // Synchronous mode runs both on the calling thread and returns the refresher's Boolean
        // result.
        if (sync) {
            actionBefore.invoke();
            refreshed = (Boolean) refreshTask.invoke();
        } else {
            ((ExecutorService) env.executor).execute(new ActionRunnable(actionBefore, refreshTask, 7, 0));
            refreshed = false;
        }
        return refreshed;
    }

    /**
     * Resolves the cached AddressInfo, or uses the same placeholder as lookupIpList when none
     * exists, and then delegates to dispatchRefresh.
     */
    public final boolean refreshHost(String host, boolean sleepFirst, boolean sync, boolean refreshSet, Action0 actionBefore) {
        CloudUtils.requireNonNullParam(host, "host");
        CloudUtils.requireNonNullParam(actionBefore, "actionBefore");
        String carrier = ((CarrierInfo) env.carrierProvider).getCarrier();
        AddressInfo addressInfo = getAddressInfo(host);
        if (addressInfo == null) {
            RequestType type = RequestType.TYPE_LOCAL;
            String carrierName = carrier == null ? "" : carrier;
            addressInfo = new AddressInfo(host, 1, carrierName, 0L, null, null, 0L, 120, null);
        }
        return dispatchRefresh(addressInfo, sleepFirst, sync, refreshSet, actionBefore);
    }
}
