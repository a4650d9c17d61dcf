/*
 * Builds and wires the HTTP DNS stack for a ServiceManager. The constructor creates the DNS client
 * and list runtime, gets the server-host client from a lazy ComponentFactory, creates the
 * white-list manager and registers its interceptor. When HTTP DNS or allnet is enabled, it adds
 * the combined DNS interceptor and keeps its DnsUnionLogic as refreshManager. With allnet enabled
 * it also creates the shared AllnetHttpDnsLogic once per process. Last, it registers a call
 * listener and the GSLB header handler. Fields are assigned before the factories and handlers that
 * read them.
 */
package app.httpdns;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;

import app.cursor.CloudUtils;
import app.dnsclient.DnsServerHostClient;
import app.dnsclient.HttpDnsRuntime;
import app.monitor.TaskRunnable;
import app.network.CachedListLoader;
import app.network.FallbackListLoader;
import app.network.FetcherFactory;
import app.network.ListLoader;
import app.network.ListSource;
import app.network.Logger2;
import app.service.ServiceManager;
import app.stat.CallTracker;
import app.support.SupportUtils;
import app.trace.TraceCollector;
import app.trace.TraceSink;
import allnet.dns.AllnetDnsConfig;
import allnet.dns.AllnetHttpDnsLogic;
import cloudconfig.CloudConfigSp;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;
import common.util.SynchronizedLazy;
import dns.combine.DnsCombineInterceptor;
import dns.combine.DnsUnionLogic;
import dnsapi.DnsCacheProvider;
import dnsapi.DnsServiceProvider;
import dnsplugin.DnsPlugin;
import hostplugin.HostPlugin;
import whitelist.DomainWhiteInterceptor;
import whitelist.WhiteDnsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public final class HttpDnsService implements DnsCacheProvider {
    public static final CloudConfigSp defaultParams = new CloudConfigSp(11, 0);
    public static volatile FetcherFactory sharedCore;
    /**
     * Lazy HostVersionStore for GSLB commands. It is assigned last in the constructor, after the
     * handler that reads it is registered.
     */
    public final SynchronizedLazy lazyInit;
    public final HttpDnsDao dao;
    public final t3 envConfig;
    public final HttpDnsRuntime dnsListSource;
    public final AllnetDnsConfig initParams;
    public final HttpDnsConfig config;
    public final TraceSink executors;
    public final h4_2 dnsClient;
    /**
     * Null unless HTTP DNS or allnet was enabled at construction; DnsRefreshTask checks for null
     * before using it.
     */
    public DnsUnionLogic refreshManager;
    public final WhiteDnsManager resolver;


    public HttpDnsService(ServiceManager serviceRegistry, t3 apiConfig, HttpDnsConfig httpDnsConfig, AllnetDnsConfig initParams,
                          HttpDnsDao dao, SharedPreferences cachePrefs, TraceCollector traceCollector, ExecutorService executorService) {
        this.envConfig = apiConfig;
        this.config = httpDnsConfig;
        this.initParams = initParams;
        this.dao = dao;
        this.executors = traceCollector;

        Object provider = serviceRegistry.getService(DnsServiceProvider.class);
        CloudUtils.requireNonNull(provider);
        DnsServiceProvider dnsServiceProvider = (DnsServiceProvider) provider;
        CallTracker callTracker = (CallTracker) serviceRegistry.getService(CallTracker.class);
        Context android_context = serviceRegistry.context;
        Logger2 mainLogger = serviceRegistry.host;
        // Falls back to the shared default pool when no executor is passed in.
        ExecutorService executor = executorService != null ? executorService : (ThreadPoolExecutor) ServiceManager.defaultExecutor.getValue();

        dnsClient = new h4_2(android_context, mainLogger, cachePrefs, dnsServiceProvider, executor);
        dnsListSource = new HttpDnsRuntime(apiConfig, httpDnsConfig, dnsClient, dao, callTracker);

        // This factory reads envConfig, dnsClient, executors and dnsListSource, so those must be
        // set before getValue is called below.
        SynchronizedLazy resolverLazy = SupportUtils.createLazy(new ComponentFactory(this, 0));
        h4_2 httpDnsConfigClient = dnsClient;
        DnsServerHostClient hostClient = (DnsServerHostClient) resolverLazy.getValue();
        resolver = new WhiteDnsManager(apiConfig, httpDnsConfig, httpDnsConfigClient, dao, hostClient, callTracker);

        ExecutorService executorCopy = (ExecutorService) dnsClient.g;
        executorCopy.execute(new TaskRunnable(this, 22));
        DomainWhiteInterceptor whiteListInterceptor = new DomainWhiteInterceptor(resolver, serviceRegistry.host);
        serviceRegistry.addInterceptor(whiteListInterceptor);

        // The combined interceptor is installed when either flag is on; both flags are passed to
        // it.
        if (httpDnsConfig.getEnableHttpDns() || initParams.enabled) {
            // The same lazy instance is returned again, so the white-list manager and the union
            // logic share one server-host client.
            Object dnsResolverObj = resolverLazy.getValue();
            DnsServerHostClient dnsHostClient = (DnsServerHostClient) dnsResolverObj;

            DnsUnionLogic dnsUnionLogic = new DnsUnionLogic(apiConfig,
                    httpDnsConfig, dnsClient, dao, dnsHostClient, callTracker);
            String region = (String) apiConfig.d;
            // Construction throws when this region value is null.
            CloudUtils.requireNonNullParam(region, "region");
            Logger2 b2 = serviceRegistry.host;
            serviceRegistry.addInterceptor(new DnsCombineInterceptor(dnsUnionLogic, b2,
                    httpDnsConfig.getEnableHttpDns(), initParams.enabled));
            this.refreshManager = dnsUnionLogic;
            // The plugins are built but not kept; any effect they have comes from their
            // constructors.
            new HostPlugin(httpDnsConfig, dnsClient, dao);
            new DnsPlugin(httpDnsConfig, dnsClient, dao);

        }

        if (initParams.enabled) {
            Context context = (Context) dnsClient.a_3;
            String city = initParams.region;
            String version = initParams.appId;
            String imei = initParams.appSecret;

            ExecutorService executorObj = executorService != null ?
                    executorService : (ThreadPoolExecutor) ServiceManager.defaultExecutor.getValue();

            // Allnet needs region, appId, appSecret and an executor; any null among them makes
            // construction throw.
            CloudUtils.requireNonNullParam(city, "region");
            CloudUtils.requireNonNullParam(version, "appId");
            CloudUtils.requireNonNullParam(imei, "appSecret");
            CloudUtils.requireNonNullParam(executorObj, "executor");
            // Double-checked locking on the class creates at most one AllnetHttpDnsLogic; later
            // services keep the first instance even if their parameters differ.
            if (context != null && AllnetHttpDnsLogic.instance == null) {
                synchronized (AllnetHttpDnsLogic.class) {
                    if (AllnetHttpDnsLogic.instance == null) {
                        // The region is upper-cased for the release env; for example, "ab" becomes
                        // "AB".
                        String seq = city.toUpperCase();
                        CloudUtils.requireNonNullMessage(seq, "(this as java.lang.String).toUpperCase()");
                        t3 envParams = new t3(ApiEnv.RELEASE, seq);
                        HttpDnsDao httpDnsDao = CloudConfigSp.getDaoInstance(context, null,
                                "", "");
                        context.getSharedPreferences("allnetHttpDnsInstance", 0);
                        h4_2 httpDnsClient = dnsClient;
                        AllnetDnsConfig alnetDnsConf = new AllnetDnsConfig(true,
                                city, version, imei, 16);

                        AllnetHttpDnsLogic.instance = new AllnetHttpDnsLogic(envParams, httpDnsDao, httpDnsClient, alnetDnsConf);
                    }
                }
            }

        }
        CallEventListener serviceListener = new CallEventListener(this, 0);
        serviceRegistry.activeSet.add(serviceListener);
        GslbCommandHandler gslbHandler = new GslbCommandHandler(this);
        serviceRegistry.pendingSet.add(gslbHandler);
        // Created last, after the GSLB handler that reads it has been registered.
        lazyInit = SupportUtils.createLazy(new ComponentFactory(this, 1));
    }


    // pulls the white list from the server when the cached one is empty or expired
    public final void checkWhiteList() {
        WhiteDnsManager manager = resolver;
        // The cached list is loaded only to test whether it is empty. Any pull result is not used
        // here, and at most one pull runs per call.
        if (((CachedListLoader) (ListLoader) manager.domainCacheLazy.getValue()).load().isEmpty() || manager.isPullExpired()) {
            ((FallbackListLoader) (ListSource) manager.pullLoaderLazy.getValue()).load();
        }

    }



}
