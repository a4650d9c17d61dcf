/*
 * Decides whether a host is on the DNS white list and keeps that list fresh. Lookups read the
 * cached list through domainCacheLazy, and queue the fallback loader when the list was never
 * pulled or is empty. refreshWhiteList and the loader's fetch both go to the network through
 * netClient. Both store non-empty results in listStore and stamp dn_list_pull_time in preferences.
 * The refreshing flag is claimed by both fetch paths, so only one network request runs at a time.
 * isPullExpired measures its week-long expiry from that stamp.
 */
package whitelist;

import android.content.SharedPreferences;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import da.m_2;
import app.database2.ServiceFactory;
import app.dnsclient.DnsServerHostClient;
import app.dnsclient.HttpRequestData;
import app.httpdns.HttpDnsDao;
import app.httpdns.ListenerBroadcaster;
import common.util.Lazy;
import m9.h_2;
import app.monitor.TaskRunnable;
import app.network.CacheManager;
import app.network.CacheStore;
import app.network.CachedListLoader;
import app.network.FallbackListLoader;
import app.network.FetcherFactory;
import app.network.ListLoader;
import app.network.ListSource;
import app.network.Logger2;
import provider.DefaultDnsServiceProvider;
import service.DnsServiceProvider;
import app.stat.CallTracker;
import store.CacheManagerProvider;
import strings.StringUtils;
import app.support.SupportUtils;
import app.util.TimeSource;
import app.cursor.Intrinsics;

public final class WhiteDnsManager {
    /**
     * Shared cache factory for all managers, set once by LazyDnsInitializer kind 0; volatile for
     * its double-checked creation.
     */
    public static volatile FetcherFactory instance;
    public final t3 dependencyHolder;
    public final HttpDnsConfig config;
    public final h4_2 env;
    public final HttpDnsDao listStore;
    public final DnsServerHostClient netClient;
    public final CallTracker metrics;
    public final Lazy loggerLazy;
    public final Lazy storeLazy;
    /**
     * True while a network fetch runs; refreshWhiteList and WhiteListFetcher claim it with
     * compareAndSet and clear it afterwards.
     */
    public final AtomicBoolean refreshing;
    public final Lazy appIdLazy;
    public final Lazy requestLazy;
    public final Lazy domainCacheLazy;
    public final Lazy loaderLazy;

    public WhiteDnsManager(t3 dependencyHolder, HttpDnsConfig httpDnsConfig, h4_2 env, HttpDnsDao httpDnsDao, DnsServerHostClient dnsServerHostClient, CallTracker callTracker) {
        this.dependencyHolder = dependencyHolder;
        this.config = httpDnsConfig;
        this.env = env;
        this.listStore = httpDnsDao;
        this.netClient = dnsServerHostClient;
        this.metrics = callTracker;
        // Each Lazy builds its part on the first getValue, with the kind number choosing what
        // LazyDnsInitializer creates, so nothing here touches the network or cache yet.
        this.loggerLazy = SupportUtils.createLazy(new LazyDnsInitializer(this, 2));
        this.storeLazy = SupportUtils.createLazy(new LazyDnsInitializer(this, 0));
        this.refreshing = new AtomicBoolean(false);
        this.appIdLazy = SupportUtils.createLazy(ServiceFactory.RECORD_TABLE_NAME_B);
        this.requestLazy = SupportUtils.createLazy(new LazyDnsInitializer(this, 4));
        this.domainCacheLazy = SupportUtils.createLazy(new LazyDnsInitializer(this, 1));
        this.loaderLazy = SupportUtils.createLazy(new LazyDnsInitializer(this, 3));
    }

    public final Logger2 getLogger() {
        return (Logger2) this.loggerLazy.getValue();
    }

    // Checks the cached white list; a miss on an empty or never pulled list triggers a new request.
    public final boolean isHostWhitelisted(String str) {
        // 0 is the default when no pull has been stamped yet.
        long j = ((SharedPreferences) this.env.e).getLong("dn_list_pull_time", 0L);
        Iterable iterable = ((CachedListLoader) (ListSource) this.domainCacheLazy.getValue()).load();
        ArrayList list = new ArrayList(h_2.d0(iterable));
        for (DomainWhiteEntity entity : (Iterable<DomainWhiteEntity>) iterable) {
            list.add(entity.getHost());
        }
        // Only hosts are compared, as an exact string match against each entity's host.
        boolean contains = list.contains(str);
        Lazy loaderLazy = this.loaderLazy;
        boolean z;
        if (contains) {
            Logger2.log(getLogger(), "WhiteDnsLogic", "host:" + str + " hit cache ,last update time is " + j, null, 12);
            // A hit on a list that was never stamped still queues the loader, but the answer is
            // true at once, without waiting.
            if (j == 0L) {
                FallbackListLoader loader = (FallbackListLoader) (ListLoader) loaderLazy.getValue();
                loader.getClass();
                TaskRunnable task = new TaskRunnable(loader, 21);
                loader.executor.execute(task);
            }
            z = true;
        } else {
            // A miss against a non-empty list that was pulled before is final for this call: it is
            // only logged, and no request is sent.
            if (j != 0L && !list.isEmpty()) {
                Logger2.log(getLogger(), "WhiteDnsLogic", "host:" + str + " cache not hit ,last update time is " + j, null, 12);
            } else {
                Logger2.log(getLogger(), "WhiteDnsLogic",
                        StringUtils.concatBuilder("host:", str, " not hit cache\uff0clocal size is ").append(list.size())
                        .append(",last update time is ").append(j).append(" and will send request ").toString(), null,
                        12);
                // Pull time 0 or an empty list: the loader task is queued on its executor and this
                // call returns false straight away; for example, j = 0 with list size 0 takes this
                // branch.
                FallbackListLoader loader = (FallbackListLoader) (ListLoader) loaderLazy.getValue();
                loader.getClass();
                TaskRunnable task = new TaskRunnable(loader, 21);
                loader.executor.execute(task);
            }
            z = false;
        }
        return z;
    }

    public final synchronized boolean isPullExpired() {
        // one week in milliseconds
        long j = 604800000;
        SharedPreferences sharedPreferences = (SharedPreferences) this.env.e;
        long lastPull = sharedPreferences.getLong("dn_list_pull_time", 0L);
        // Never pulled gives lastPull 0, so any now() of a week or more reads as expired; a pull
        // 604800001 ms ago is expired, one 1000 ms ago is not.
        return TimeSource.now() - lastPull >= j;
    }

    // Fetches the white list again; returns true only if a non-empty list was received.
    public final boolean refreshWhiteList() {
        AtomicBoolean refreshing = this.refreshing;
        boolean z = false;
        boolean z1 = true;
        // If another fetch holds the flag, this returns false at once, without waiting for that
        // fetch's outcome.
        if (refreshing.compareAndSet(false, true)) {
            Logger2 logger = getLogger();
            Boolean refreshed = null;
            Logger2.log(logger, "WhiteDnsLogic", "resend white list request.", null, 12);
            DnsServerHostClient dnsServerHostClient = this.netClient;
            if (dnsServerHostClient != null) {
                // A null client or a null response leaves refreshed null, which ends as false.
                List list = (List) dnsServerHostClient.resolve((HttpRequestData) this.requestLazy.getValue());
                if (list != null) {
                    Logger2 logger1 = getLogger();
                    int size = list.size();
                    int i = TimeSource.DEFAULT;
                    String str = new SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(new Date());
                    Intrinsics.g(str, "format.format(date)");
                    Logger2.log(logger1, "WhiteDnsLogic", "refresh white list from net ,size is " + size + ",update time " + str,
                            null, 12);
                    // Only a non-empty list replaces the stored list and the pull stamp; an empty
                    // reply sets refreshed to false and keeps the old data.
                    if (!list.isEmpty()) {
                        this.listStore.updateWhiteDomainList(list);
                        saveLastPullTime();
                        CacheManager cacheManager = (CacheManager) (FetcherFactory) this.storeLazy.getValue();
                        cacheManager.getClass();
                        // Written under the same key the list loaders in LazyDnsInitializer are
                        // given.
                        new CacheStore(cacheManager).put("white_domain_cache_key", list);
                        ListenerBroadcaster broadcaster = ListenerBroadcaster.instance;
                        ArrayList hosts = new ArrayList(h_2.d0(list));
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            hosts.add(((DomainWhiteEntity) iterator.next()).getHost());
                        }
                        // Listeners get the refreshed host names as a plain list.
                        broadcaster.broadcast(hosts);
                        // Clear the remembered IP of every cached address of the refreshed hosts.
                        for (DomainWhiteEntity entity : (List<DomainWhiteEntity>) list) {
                            h4_2 env = this.env;
                            String networkKey = ((DefaultDnsServiceProvider) (DnsServiceProvider) env.f).getNetworkKey();
                            String host = entity.getHost();
                            Intrinsics.h(host, "host");
                            String aug = this.config.aug();
                            if (m_2.p0(aug)) {
                                aug = "-1";
                            }
                            // The address cache key is host, network key and aug joined without
                            // separators; for example, host alpha, network key net1 and aug
                            // replaced by -1 give alphanet1-1.
                            String key = host + networkKey + aug;
                            // The address cache comes from CacheManagerProvider for env's
                            // executor, not from storeLazy.
                            CacheManager addressCache = (CacheManager) CacheManagerProvider.instance.get((ExecutorService) env.g);
                            addressCache.getClass();
                            Iterator iterator1 = new CacheStore(addressCache).get(key).iterator();
                            while (iterator1.hasNext()) {
                                ((AddressInfo) iterator1.next()).setLatelyIp(null);
                            }
                        }
                    } else {
                        z1 = false;
                    }
                    refreshed = z1;
                }
            }
            // Clears the flag whether or not the fetch produced a list, so later fetches may run.
            refreshing.set(false);
            // Only refreshed equal to TRUE gives true; null and false both give false.
            z = Intrinsics.areEqual(refreshed, Boolean.TRUE);
        }
        return z;
    }

    public final synchronized void saveLastPullTime() {
        SharedPreferences sharedPreferences = (SharedPreferences) this.env.e;
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Being synchronized like isPullExpired, it keeps reads and writes of the stamp on this
        // manager from interleaving.
        sharedPreferences.edit().putLong("dn_list_pull_time", TimeSource.now()).apply();
    }
}
