/*
 * Shared state for one HTTP DNS client: the environment, config, DAO storage and call tracker,
 * with registry components exposed through lazy fields. HostLookupFunction reads prefs, service,
 * fetcherFactory, the logger and the registry's executor g from here.
 */
package app.dnsclient;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;

import app.database2.ServiceFactory;
import app.httpdns.HttpDnsDao;
import app.network.Logger2;
import app.stat.CallTracker;
import app.support.SupportUtils;

import com.heytap.httpdns.env.HttpDnsConfig;

import common.util.SynchronizedLazy;

import java.util.concurrent.CopyOnWriteArraySet;

public final class HttpDnsRuntime
{
    public final t3 env;
    public final SynchronizedLazy prefs;
    public final HttpDnsConfig config;
    public final h4_2 serviceRegistry;
    public final HttpDnsDao storage;
    public final CallTracker scheduler;
    public final SynchronizedLazy logger;
    public final CopyOnWriteArraySet entries;
    public final SynchronizedLazy service;
    public final SynchronizedLazy fetcherFactory;
    
    public HttpDnsRuntime(final t3 env, final HttpDnsConfig config, final h4_2 service, final HttpDnsDao storage, final CallTracker scheduler) {
        this.env = env;
        this.config = config;
        this.serviceRegistry = service;
        this.storage = storage;
        this.scheduler = scheduler;
        // A copy-on-write set, so each iteration works on a snapshot while other threads add
        // entries.
        this.entries = new CopyOnWriteArraySet();
        // Each getter reads the registry when its lazy is evaluated: kind 2 gives e for prefs,
        // kind 1 gives d for the logger, and kind 0 gives f for the service.
        this.prefs = SupportUtils.createLazy(new ComponentGetter(this, 2));
        this.logger = SupportUtils.createLazy(new ComponentGetter(this, 1));
        this.service = SupportUtils.createLazy(new ComponentGetter(this, 0));
        this.fetcherFactory = SupportUtils.createLazy(ServiceFactory.FIXED_EXECUTOR);
    }
    
    public final Logger2 getLogger() {
        return (Logger2)this.logger.getValue();
    }
}
