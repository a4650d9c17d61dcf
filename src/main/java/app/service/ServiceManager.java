/*
 * Holds a registry of service objects and runs host lookups through an ordered interceptor chain.
 * The registry sits behind a lazy value that registerService fills, and the constructor registers
 * its ChainBuilder under EventDispatcher. Each execute call assembles a fresh list: the
 * interceptors list, then the ChainBuilder and those of its items that are Interceptors, a
 * LoggingInterceptor, the listeners list, and last a RealDnsInterceptor around the callback. A
 * Chain2 is then built at position 0 with a request made from the host name, priority and payload,
 * and its results are returned.
 */
package app.service;

import android.content.Context;

import app.cursor.CloudUtils;
import app.database2.ServiceFactory;
import app.function.Callback;
import app.network.ChainBuilder;
import app.network.Logger2;
import app.network.ServiceRegistry;
import app.support.SupportUtils;

import collections.CollectionHelper;

import common.util.SynchronizedLazy;

import events.EventDispatcher;

import net.zalrorix.DnsRequest;
import net.quatavia.Chain2;
import net.quatavia.Interceptor;
import net.quatavia.LoggingInterceptor;
import net.quatavia.RealDnsInterceptor;
import net.zaldavio.DnsLookupKey;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class ServiceManager {

  public static final SynchronizedLazy dbThreadPoolLazy = SupportUtils.createLazy(ServiceFactory.DB_THREAD_POOL);
  public static final SynchronizedLazy parserALazy = SupportUtils.createLazy(ServiceFactory.PARSER_A);
  public final Context context;
  public final Logger2 host;
  public final SynchronizedLazy registryLazy;
  public final ChainBuilder chainBuilder;
  public final ArrayList interceptors;
  /**
   * addInterceptor appends to this list, not to interceptors; execute copies it in after the
   * logging step.
   */
  public final ArrayList listeners;
  public final LinkedHashSet activeSet;
  public final LinkedHashSet pendingSet;

  public ServiceManager(final Context context, final Logger2 host) {
    CloudUtils.requireNonNullParam(context, "context");
    this.context = context;
    this.host = host;
    registryLazy = SupportUtils.createLazy(ServiceFactory.PARSER_B);
    this.chainBuilder = new ChainBuilder(host);
    interceptors = new ArrayList();
    listeners = new ArrayList();
    this.activeSet = new LinkedHashSet();
    this.pendingSet = new LinkedHashSet();
    // Registering here makes getService(EventDispatcher.class) return the chain builder, and it
    // creates the lazy registry during construction.
    this.registerService(EventDispatcher.class, this.chainBuilder);
  }

  public final void addInterceptor(final Interceptor listener) {
    final ArrayList<Interceptor> arrayList = this.listeners;
    // The check uses equals, so adding the same interceptor twice keeps a single entry.
    if (!arrayList.contains(listener)) {
      arrayList.add(listener);
    }
  }

  public final Object getService(final Class service) {
    // Lookup is keyed by Class.getName(), matching the key form registerService passes the class
    // under.
    return ((ServiceRegistry) registryLazy.getValue()).services.get(service.getName());
  }

  public final List execute(
          final String hostName,
          final Integer priority,
          final boolean isEmergency,
          final String payload,
          final Callback callback) {
    CloudUtils.requireNonNullParam(hostName, "hostName");
    final ArrayList list = new ArrayList();
    CollectionHelper.copyInto(this.interceptors, list);
    final ChainBuilder chain = this.chainBuilder;
    chain.getClass();
    final ArrayList arrayList = new ArrayList();
    arrayList.add(chain);
    // Only items that also implement Interceptor join the chain; the builder itself always goes in
    // ahead of them.
    for (EventDispatcher f1 : (ArrayList<EventDispatcher>) chain.items) {
      if (f1 instanceof Interceptor) {
        arrayList.add((Interceptor) f1);
      }
    }
    CollectionHelper.copyInto(arrayList, list);
    list.add(new LoggingInterceptor(this.host));
    CollectionHelper.copyInto(this.listeners, list);
    list.add(new RealDnsInterceptor(callback, this.host));
    // A null payload becomes an empty string, while a null priority is passed on as is.
    final DnsRequest request = new DnsRequest(new DnsLookupKey(hostName, priority), payload == null ? "" : payload);
    request.isHttpRetry = isEmergency;
    return new Chain2(list, request, 0).proceed(request).getResults();
  }

  public final void registerService(final Class service, final Object serviceAgent) {
    ((ServiceRegistry) registryLazy.getValue()).register(service, serviceAgent);
  }
}
