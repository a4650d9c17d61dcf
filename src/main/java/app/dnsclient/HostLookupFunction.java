/*
 * One-argument callback whose behaviour is chosen by kind, and whose receiver type also depends on
 * that kind. Kinds 0 and 1 resolve a host to cached server-host entries through resolveHostIps,
 * kind 2 reads an IP score, and kinds 6 and 7 deliver an AppConfig; the remaining kinds are small
 * string and collection helpers. Kind 0 expects an HttpDnsRuntime receiver and uses its service,
 * fetcher factory, preferences, logger and executor in turn. Callers must pair each kind with the
 * matching receiver, or the casts fail.
 */
package app.dnsclient;

import android.content.SharedPreferences;

import androidx.room.c0_2;

import app.cursor.CloudUtils;
import app.dnsservice.DnsServiceProvider;
import app.lanravex.DispatchTask;
import app.function.Callback;
import app.hostconfig.HostConfigManager;
import app.info.DnsServiceImpl;
import app.info.HostQueryLambda;
import app.ipscore.IpScoreManager;
import app.ipscore.IpScorer;
import app.nearx.NearXDnsClient;
import app.network.CacheManager;
import app.network.CachedListLoader;
import app.network.FetcherFactory;
import app.network.Logger2;
import app.scoring.ScoreTable;
import app.util.TimeSource;

import com.heytap.httpdns.serverHost.ServerHostInfo;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;

import common.collections.BaseCollection;
import common.collections.CollectionsKt;
import common.collections.EmptyList;
import common.collections.IterablesKt;
import common.ranges.IntRange;
import common.text.StringsKt;
import common.util.SynchronizedLazy;
import common.util.Unit;
import common.util.ValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import reflection.LambdaBase;
import reflection.ObjectRef;

public final class HostLookupFunction extends LambdaBase implements Callback
{
    public final int kind;
    /**
     * Object the chosen branch works on: an HttpDnsRuntime, NearXDnsClient, IpScoreManager,
     * Callback, ObjectRef, collection, list or string, depending on kind.
     */
    public final Object receiver;

    public HostLookupFunction(final Object receiver, final int kind) {
        super(1);
        this.kind = kind;
        this.receiver = receiver;
    }

    /**
     * Returns cached server-host entries for host, or an empty list when nothing usable is found.
     * Kind 0 prefers valid unexpired entries and falls back to expired ones. It may schedule a
     * background refresh and rejects any selection that contains a host with a dash. Every other
     * kind only logs the local-DNS fallback.
     */
    public final List resolveHostIps(final String host) {
        // Stays EmptyList unless the kind-0 path reaches the assignment to cached; a null runtime
        // or a null or empty host also ends here.
        List result = EmptyList.INSTANCE;
        List cached = null;
        final int kind = this.kind;
        final Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                final HttpDnsRuntime runtime = (HttpDnsRuntime) receiver;
                if (runtime != null) {
                    resolve: {
                        if (host != null && host.length() != 0) {
                            final SynchronizedLazy service = runtime.service;
                            // A null match key is replaced, so the matching test below never
                            // receives null.
                            String matchKey = ((DnsServiceImpl) (DnsServiceProvider) service.getValue()).getMatchKey();
                            if (matchKey == null) {
                                matchKey = "";
                            }
                            final FetcherFactory factory = (FetcherFactory) runtime.fetcherFactory.getValue();
                            final HostQueryLambda query = new HostQueryLambda(runtime, host, 3);
                            // The loader is keyed by host before load() runs, and its result is
                            // copied into a mutable list.
                            final CachedListLoader loader = ((CacheManager) factory).createLoader(query);
                            CloudUtils.requireNonNullParam(host, "key");
                            loader.key = host;
                            final ArrayList all = CollectionsKt.toMutableList(loader.load());
                            // The chosen entries go into selection.c, and selection.b is set true
                            // when they are the expired fallback; if nothing was loaded, neither
                            // field is assigned here.
                            final c0_2 selection = new c0_2();
                            if (!all.isEmpty()) {
                                final ArrayList valid = new ArrayList<>();
                                final ArrayList expired = new ArrayList<>();
                                final ArrayList invalid = new ArrayList<>();
                                // Entries that don't match host and matchKey are ignored. Matched
                                // ones are checked for invalid first, then expired, so an invalid
                                // entry never counts as expired. Example: matched A fresh, B
                                // expired and C invalid sort into valid [A], expired [B] and
                                // invalid [C].
                                for (final ServerHostInfo info : (ArrayList<ServerHostInfo>) all) {
                                    if (!info.isMatched$httpdns_release(host, matchKey)) {
                                        continue;
                                    }
                                    if (!info.isValid()) {
                                        invalid.add(info);
                                        continue;
                                    }
                                    if (info.isExpired()) {
                                        expired.add(info);
                                        continue;
                                    }
                                    valid.add(info);
                                }
                                for (final ServerHostInfo info : (ArrayList<ServerHostInfo>) invalid) {
                                    all.remove(info);
                                }
                                // Fresh entries win: with A present the selection is [A] with b
                                // false, and without A it is [B] with b true. If every matched
                                // entry was invalid, this picks an empty expired list.
                                if (!valid.isEmpty()) {
                                    selection.c = valid;
                                    selection.b = false;
                                }
                                else {
                                    selection.c = expired;
                                    selection.b = true;
                                }
                            }
                            final Collection items = (List) selection.c;
                            if (items != null && !items.isEmpty()) {
                                final Iterable entries = (List) selection.c;
                                List hostNames;
                                if (entries != null) {
                                    // Distinct host names of the chosen entries are added to the
                                    // shared HostConfigManager.knownHosts; for example, entries
                                    // for a.com, a.com and b.com add a.com and b.com.
                                    final ArrayList names = new ArrayList<>(IterablesKt.sizeOrDefault(entries));
                                    for (final ServerHostInfo info : (Iterable<ServerHostInfo>) entries) {
                                        names.add(info.getHost());
                                    }
                                    hostNames = CollectionsKt.toList(CollectionsKt.distinct(names));
                                }
                                else {
                                    hostNames = null;
                                }
                                if (hostNames != null) {
                                    HostConfigManager.knownHosts.addAll(hostNames);
                                }
                                final Iterable candidates = (List) selection.c;
                                ArrayList presetHosts;
                                if (candidates != null) {
                                    final ArrayList plainHttp = new ArrayList<>();
                                    for (final Object candidate : candidates) {
                                        if (!CloudUtils.equalsNullable("https", ((ServerHostInfo) candidate).getScheme())) {
                                            plainHttp.add(candidate);
                                        }
                                    }
                                    presetHosts = new ArrayList<>(IterablesKt.sizeOrDefault(plainHttp));
                                    for (final ServerHostInfo info : (ArrayList<ServerHostInfo>) plainHttp) {
                                        presetHosts.add(StringsKt.replace(info.getPresetHost(), "http://", ""));
                                    }
                                }
                                else {
                                    presetHosts = null;
                                }
                                if (presetHosts != null) {
                                    HostConfigManager.knownHosts.addAll(presetHosts);
                                }
                            }
                            Logger2.logWithDefaults(runtime.getLogger(), "DnsServerHost.Manager", "get ip list " + host + " from cache:" + (List) selection.c + ',' + selection, null, 12);
                            // A fresh, non-empty selection is returned at once unless it fails the
                            // dash check. An expired or empty selection goes on to the refresh
                            // check.
                            checked: {
                                if (!selection.b) {
                                    final Collection fresh = (List) selection.c;
                                    if (fresh != null && !fresh.isEmpty()) {
                                        final Iterable freshHosts = (List) selection.c;
                                        if (freshHosts != null) {
                                            // a cached host containing '-' discards the cached result
                                            for (final Object entry : freshHosts) {
                                                if (StringsKt.contains(((ServerHostInfo) entry).getHost(), "-", false)) {
                                                    break resolve;
                                                }
                                            }
                                        }
                                        break checked;
                                    }
                                }
                                // refresh the cache in the background once it has expired
                                if (((SharedPreferences) runtime.prefs.getValue()).getLong("server_host.expired_at".concat(host), 0L) < TimeSource.now()) {
                                    // The expiry is read under the key prefix plus host, and a
                                    // missing value reads as 0, so a host with no stored expiry
                                    // always triggers a refresh. Example: stored 1000 and now 2000
                                    // schedule a DispatchTask of kind 4 on the registry's executor
                                    // g.
                                    final String currentKey = ((DnsServiceImpl) (DnsServiceProvider) service.getValue()).getMatchKey();
                                    ((ExecutorService) runtime.serviceRegistry.g).execute(new DispatchTask(runtime, host, currentKey, 4, 0));
                                }
                                // execute only queues the task, so an empty selection still
                                // returns the empty result straight away.
                                final Collection current = (List) selection.c;
                                if (current == null || current.isEmpty()) {
                                    break resolve;
                                }
                                // Expired entries are still returned while the refresh runs, under
                                // the same dash rejection as fresh ones.
                                if (selection.b) {
                                    final Iterable staleHosts = (List) selection.c;
                                    if (staleHosts != null) {
                                        for (final Object entry : staleHosts) {
                                            if (StringsKt.contains(((ServerHostInfo) entry).getHost(), "-", false)) {
                                                break resolve;
                                            }
                                        }
                                        break checked;
                                    }
                                }
                            }
                            // Reached only through break checked, that is, with a non-empty
                            // selection that passed the dash check.
                            cached = (List) selection.c;
                        }
                    }
                    if (cached != null) {
                        result = cached;
                    }
                }
                // Never null: the result is either the cached list or EmptyList.
                return result;
            }
            default: {
                // Any other kind, including the 1 passed by invoke, treats receiver as a
                // NearXDnsClient, logs the fallback and resolves nothing.
                CloudUtils.requireNonNullParam(host, "it");
                ((Logger2) ((NearXDnsClient) receiver).logger.getValue()).write("DnsNearX", "fall back to local dns", null);
                return result;
            }
        }
    }

    /**
     * Dispatches on kind; each branch casts the argument and the receiver to the types that kind
     * expects.
     */
    @Override
    public final Object invoke(final Object o) {
        final int kind = this.kind;
        final Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                return this.resolveHostIps((String) o);
            }
            // Kind 1 reaches the default branch of resolveHostIps, which only logs and returns an
            // empty list.
            case 1: {
                return this.resolveHostIps((String) o);
            }
            case 2: {
                final String ip = (String) o;
                CloudUtils.requireNonNullParam(ip, "ip");
                final IpScorer scorer = ((IpScoreManager) this.receiver).scorer;
                scorer.getClass();
                // The score stays 0 for an empty IP, a missing table or an unknown key; a stored
                // float is truncated toward zero, so 3.9f gives 3 and -0.5f gives 0.
                int score = 0;
                if (ip.length() != 0) {
                    final ScoreTable table = scorer.table;
                    if (table != null) {
                        final ValuePair key = table.keyOf(ip);
                        final LinkedHashMap scores = table.scores;
                        Float stored;
                        float value;
                        if (scores.containsKey(key) && (stored = (Float) scores.get(key)) != null) {
                            value = stored;
                        }
                        else {
                            value = 0.0f;
                        }
                        score = (int) value;
                    }
                }
                return score;
            }
            case 6: {
                // Kinds 6 and 7 run the same inner switch: kind 6 forwards the config to a
                // Callback receiver and kind 7 stores it in an ObjectRef receiver; both return
                // Unit.
                final AppConfig config = (AppConfig) o;
                final Object target = this.receiver;
                switch (kind) {
                    case 6: {
                        ((Callback) target).invoke(config);
                        break;
                    }
                    default:
                        ((ObjectRef) target).element = config;
                        break;
                }
                return unit;
            }
            case 7: {
                final AppConfig config = (AppConfig) o;
                final Object target = this.receiver;
                switch (kind) {
                    case 6: {
                        ((Callback) target).invoke(config);
                        break;
                    }
                    default:
                        ((ObjectRef) target).element = config;
                        break;
                }
                return unit;
            }
            case 8: {
                // Renders one element for a collection's string form, and prints a placeholder
                // instead of recursing when the element is the collection itself.
                return o == (BaseCollection) this.receiver ? "(this Collection)" : String.valueOf(o);
            }
            case 9: {
                final String s = (String) o;
                // Requires a non-null string, appends it to the receiver list as a side effect and
                // returns Unit.
                CloudUtils.requireNonNullParam(s, "it");
                ((ArrayList) this.receiver).add(s);
                return unit;
            }
            case 11: {
                final String line = (String) o;
                CloudUtils.requireNonNullParam(line, "line");
                // Prefixes the line with the receiver string; for example, receiver "> " and line
                // "x" give "> x".
                return (String) this.receiver + line;
            }
            // Every other kind, such as 3, 4, 5 or 10, returns the receiver's characters over the
            // given IntRange.
            default: {
                final IntRange range = (IntRange) o;
                CloudUtils.requireNonNullParam(range, "it");
                return StringsKt.substring((CharSequence) this.receiver, range);
            }
        }
    }
}
