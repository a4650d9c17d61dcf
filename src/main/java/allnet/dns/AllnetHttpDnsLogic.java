/*
 * Keeps the collaborators an HTTP DNS client needs: a context, a settings DAO, storage and a
 * config, plus lazily built helpers (a logger and a domain-unit manager) and a concurrent map of
 * pending commands. The constructor stores its arguments and registers the lazy factories first.
 * It then rejects an empty config or appSecret with IllegalArgumentException, and only after that
 * logs the init and copies the enabled flag from the context.
 */
package allnet.dns;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;

import app.httpdns.HttpDnsDao;

import java.util.concurrent.ConcurrentHashMap;

import lazyinit.Lazies;
import common.util.SynchronizedLazy;
import network.Logger;

public final class AllnetHttpDnsLogic {
    public final t3 context;
    public final HttpDnsDao settings;
    public final AllnetDnsConfig options;
    public final h4_2 storage;
    public final SynchronizedLazy logger;
    public final SynchronizedLazy domainUnitManager;
    public final ConcurrentHashMap pendingCommands;
    public final boolean enabled;
    public static AllnetHttpDnsLogic instance = null;

    public AllnetHttpDnsLogic(t3 context, HttpDnsDao settings, h4_2 storage, AllnetDnsConfig options) {
        this.context = context;
        this.settings = settings;
        this.storage = storage;
        this.options = options;
        // Each LazyFactory gets this instance and an index (0, 1 or 2) that picks what it builds;
        // nothing is built until a holder's value is first read.
        Lazies.lazy(new LazyFactory(this, 1));
        this.logger = Lazies.lazy(new LazyFactory(this, 0));
        this.domainUnitManager = Lazies.lazy(new LazyFactory(this, 2));
        this.pendingCommands = new ConcurrentHashMap<>();
        // These checks run after the lazy holders are assigned, so the debug call below can build
        // the logger on demand; an empty config or secret throws before anything is logged.
        if (options.config.length() == 0) {
            throw new IllegalArgumentException("appId cannot be null");
        }
        if (options.appSecret.length() == 0) {
            throw new IllegalArgumentException("appSecret cannot be null");
        }
        Logger.debug(this.getLogger(), "AllnetHttpDnsLogic", "init. appId:" + options.config, null, 12);
        this.enabled = context.a;
    }

    /**
     * Reads the value of the logger holder built with factory index 0; the first call triggers its
     * construction.
     */
    public final Logger getLogger() {
        return (Logger) this.logger.getValue();
    }
}
