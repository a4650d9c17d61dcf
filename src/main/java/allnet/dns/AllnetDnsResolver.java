/*
 * Resolves the IP list for one fixed host through an HTTP DNS endpoint, caching results per
 * host-plus-carrier key. On its first call, getDnsList loads every stored record of dnsType 2 from
 * the database into the in-memory map. It then returns a non-empty RAM entry if one exists;
 * otherwise it returns null when only the cache is wanted or when the last server call was under
 * 60 s ago. Failing those, it sends a signed request, stores a non-empty answer in RAM and hands a
 * database write to the executor. The logger, executor, carrier source and HTTP client are built
 * lazily through DependencyProvider.
 */
package allnet.dns;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.t3;
import androidx.lifecycle.r0_2;

import app.info.HttpDnsSwitch;
import app.cursor.CloudUtils;
import collectionutil.CollectionHelpers;
import collectionutil.EmptyMaps;
import app.dnsclient.DnsServerHostClient;
import app.dnsclient.HttpRequestData;
import dnsservice.DnsServiceProvider;
import dnsservice.HostResolver;
import app.httpdns.HttpDnsDao;
import common.util.SynchronizedLazy;
import app.network.Logger2;
import okhttp3.httpdns.IpInfo;
import net.jalrenix.RequestParams;
import app.database2.ServiceFactory;
import app.support.SupportUtils;
import app.common.CoreUtils;
import app.util.TimeSource;
import net.zalrorix.UrlInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class AllnetDnsResolver {
    /**
     * Read under lock by hasPendingRequests; this class itself never changes it.
     */
    public int pendingCount;

    /**
     * Set before the query runs, so a failed database read is not retried on later calls.
     */
    public boolean dbLoaded;

    /**
     * Millisecond stamp from TimeSource.now(), taken after each server call whether or not it
     * returned data.
     */
    public long lastRequestTime;

    public final String host;

    public final t3 env;

    public final h4_2 deviceResource;
    public final HttpDnsDao database;
    public final Object lock;
    /**
     * Keys are host and carrier joined with no separator; values are lists of records from the
     * database or the server.
     */
    public final LinkedHashMap ramCache;
    public final SynchronizedLazy logger;

    /**
     * DependencyProvider indexes: 2 supplies the logger, 1 the executor, 0 the carrier source and
     * 3 the HTTP client.
     */
    public final SynchronizedLazy executor;
    public final SynchronizedLazy carrierSource; 
    public final SynchronizedLazy hostResolver;

    public final SynchronizedLazy httpClient;


    public AllnetDnsResolver(String host, t3 env, h4_2 deviceResource, HttpDnsDao database) {
        CloudUtils.requireNonNullParam(env, "env");
        CloudUtils.requireNonNullParam(deviceResource, "deviceResource");
        CloudUtils.requireNonNullParam(database, "database");

        this.host = host;
        this.env = env;
        this.deviceResource = deviceResource;
        this.database = database;
        this.lock = new Object();
        this.ramCache = new LinkedHashMap();
        this.logger = SupportUtils.createLazy(new DependencyProvider(this, 2));
        this.executor = SupportUtils.createLazy(new DependencyProvider(this, 1));
        this.carrierSource = SupportUtils.createLazy(new DependencyProvider(this, 0));
        this.hostResolver = SupportUtils.createLazy(ServiceFactory.DB_SERVICE);
        this.httpClient = SupportUtils.createLazy(new DependencyProvider(this, 3));
    }

    public final List getDnsList(String lookupKey, String appId, String appSecret, boolean cacheOnly) {
        // The carrier is read on every call, so a carrier change looks under a different cache
        // key.
        String carrier = ((HttpDnsSwitch) (DnsServiceProvider) this.carrierSource.getValue()).getCarrier();
        LinkedHashMap cache = this.ramCache;
        String host = this.host;
        if(!this.dbLoaded) {
            this.dbLoaded = true;
            HttpDnsDao db = this.database;
            // If the query returns null or throws, the empty map stays and nothing is added to the
            // cache.
            Map map = EmptyMaps.INSTANCE;
            try {
                Iterable rows = db.getDatabase().query(new RequestParams("dnsType = ?", new String[] {
                    String.valueOf(2)
                }, null, null, 0xF3), IpInfo.class);
                if(rows != null) {
                    // group stored records by host + carrier
                    LinkedHashMap carrierHolder = new LinkedHashMap();
                    for(Object ip : rows) {
                        String carrierField = ((IpInfo)ip).getHost() + ((IpInfo)ip).getCarrier();
                        List list = (List)carrierHolder.get(carrierField);
                        if(list == null) {
                            list = new ArrayList();
                            carrierHolder.put(carrierField, list);
                        }
                        list.add(ip);
                    }
                    map = carrierHolder;
                }
            }
            catch(Exception e) {
                Logger2 dbLogger = db.logger;
                if(dbLogger != null) {
                    dbLogger.i("HttpDnsDao", "queryIpInfoByType sqlite error", null);
                }
            }

            // The rows are grouped by each row's own host and carrier, so entries for other hosts
            // are cached too.
            cache.putAll(map);
            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. read from db to cache. host:" + host + "," + map + ",carrier:" + carrier, null, 12);
        }

        // For example, host "a.com" with carrier "X" looks up key "a.comX".
        List cachedList = (List)cache.get(host + carrier);
        List ramList;
        if(cachedList != null) {
            // The caller gets a copy, so the cached list itself is not handed out.
            ramList = CollectionHelpers.mutableCopy(cachedList);
        }
        else {
            ramList = null;
        }
        if(ramList != null && !ramList.isEmpty()) {
            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. got ram cache for host:" + host + ", carrier:" + carrier, null, 12);
            return ramList;
        }
        if(cacheOnly) {
            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. return for only cache. host:" + host + ", carrier:carrier", null, 12);
            return null;
        }
        // For example, a last request at 1_000 and now at 50_000 give a gap of 49_000, which is
        // below 60_000, so null is returned.
        if(TimeSource.now() - this.lastRequestTime < 60000) {
            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. return for req gap less than 60_000 ms. host:" + host + ", carrier:" + carrier, null, 12);
            return null;
        }

        Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. request from server. host:" + host + ", carrier:" + carrier, null, 12);
        DnsServerHostClient client = (DnsServerHostClient) this.httpClient.getValue();
        HostResolver resolver = (HostResolver) this.hostResolver.getValue();
        UrlInfo url;
        String uri;
        if(resolver != null && (url = resolver.getUrlInfo(lookupKey)) != null) {
            String scheme = url.scheme;
            boolean isHttp = CloudUtils.equalsNullable(scheme, "http");
            int port = url.port;
            // default ports are left out of the uri
            uri = scheme + "://" + host + (isHttp && port == 80 || CloudUtils.equalsNullable(scheme, "https") && port == 443 ? "" : CoreUtils.appendInt(":", port));
        }
        else {
            uri = null;
        }
        if(uri == null) {
            uri = "";
        }

        HttpRequestData httpRequest = new HttpRequestData("/httpdns/get", false, null, true, 12);
        httpRequest.errorCallback = r0_2.d;
        httpRequest.successCallback = new CallEventListener(this, host, 0);

        String ts = String.valueOf(TimeSource.now());
        // appSecret takes part in the signed text, but only appId, ts and the sign are added as
        // request parameters.
        String text = "appId=" + appId + "&appSecret=" + appSecret + "&dn=" + host + "&ts=" + ts;

        CloudUtils.requireNonNullParam(text, "input");
        Charset charset = Charset.defaultCharset();
        CloudUtils.requireNonNullMessage(charset, "Charset.defaultCharset()");
        byte[] bytes = text.getBytes(charset);
        CloudUtils.requireNonNullMessage(bytes, "(this as java.lang.String).getBytes(charset)");

        // MD5 hex of the request text; stays empty if MD5 is unavailable
        String sign = "";

        signBlock: {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                CloudUtils.requireNonNullMessage(messageDigest, "MessageDigest.getInstance(\"MD5\")");
            }
            catch(NoSuchAlgorithmException e) {
                break signBlock;
            }
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();

            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < digest.length; i++) {
                // Values below 16 get a leading zero so each byte gives two hex digits; 0x0A
                // becomes "0a", and 16 digest bytes give 32 characters.
                if((digest[i] & 0xFF) < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toString(digest[i] & 0xFF, 16));
            }

            sign = sb.toString();
            CloudUtils.requireNonNullMessage(sign, "sbRet.toString()");
        }
        httpRequest.addParam("dn", host);
        httpRequest.addParam("ts", ts);
        httpRequest.addParam("appId", appId);
        httpRequest.addParam("sign", sign);
        httpRequest.addParam("uri", uri);
        httpRequest.addParam("f", "json");


        List serverList = (List)client.resolve(httpRequest);
        // Set even when the result is null or empty, so a failed call also starts the 60 s gap.
        this.lastRequestTime = TimeSource.now();

        if(serverList != null && !serverList.isEmpty()) {
            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. store to ram. host:" + host + ", carrier:" + carrier, null, 12);
            // ramList is a copy of the cached entry or a fresh list; either is put under host + carrier.
            if(ramList == null) {
                ramList = new ArrayList();
            }
            cache.put(host + carrier, ramList);

            // Clearing and then refilling the list leaves the cached entry holding exactly the
            // server's records.
            ramList.clear();
            ramList.addAll(serverList);

            Logger2.log(this.getLogger(), "AllnetDnsSub", "getDnsListImpl. store to db. host:" + host + ", carrier:carrier", null, 12);

            // the db store runs on the background executor
            ExecutorService executorService = (ExecutorService)this.executor.getValue();
            // The worker receives the server list itself, not the cached copy.
            j_2 dbwork = new j_2(this, serverList, 6, 0);
            executorService.execute(dbwork);
        }

        // A non-null but empty server list is returned as an empty view without being cached.
        if(serverList != null) {
            return Collections.unmodifiableList(serverList);
        }

        return null;
    }

    public final Logger2 getLogger() {
        return (Logger2)this.logger.getValue();
    }

    public final boolean hasPendingRequests() {
        synchronized(this.lock) {
            return this.pendingCount > 0;
        }
    }
}
