/*
 * Lazy factory for HttpDnsService. Selector 0 builds the DnsServerHostClient from the service's
 * env, logger, executors, DNS list runtime and DNS client. Any other selector builds a
 * HostVersionStore bound to the service. invoke reads the owner's fields when it is called, not
 * when the factory is created, so those fields must already be assigned. HttpDnsService calls
 * getValue for selector 0 only after it sets them.
 */
package app.httpdns;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;

import app.cursor.CloudUtils;
import app.dnsclient.DnsServerHostClient;
import app.dnsclient.DnsSetup;
import app.dnsclient.EnvSupplier;
import app.dnsclient.HostLookupFunction;
import app.dnsclient.HttpDnsRuntime;
import app.function.Action0;
import app.network.Logger2;
import app.trace.TraceSink;
import dnssetup.SetupFunctions;
import logan.TaggedHolder;
import net.selrenix.HostVersionStore;
import reflection.LambdaBase;

public final class ComponentFactory extends LambdaBase implements Action0 {

    public final int selector;

    public final HttpDnsService owner;

    public ComponentFactory(HttpDnsService owner, int selector) {
        super(0);
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                t3 env = this.owner.envConfig;
                Logger2 logger = (Logger2) this.owner.dnsClient.d;
                TraceSink executor = this.owner.executors;
                CloudUtils.requireNonNullParam(env, "env");
                // The holder wraps the env. Its primary slot is cast to SetupFunctions and
                // receives the host lookup and both env suppliers before DnsSetup is built.
                TaggedHolder envHolder = new TaggedHolder(env);
                HttpDnsRuntime runtime = this.owner.dnsListSource;
                ((SetupFunctions) envHolder.primary).hostLookup = new HostLookupFunction(runtime, 0);
                ((SetupFunctions) envHolder.primary).envSupplier = new EnvSupplier(env, 0);
                ((SetupFunctions) envHolder.primary).fallbackEnvSupplier = new EnvSupplier(env, 1);
                // DnsSetup takes the holder's secondary slot and the filled SetupFunctions, so the
                // three assignments above must come first.
                DnsSetup setup = new DnsSetup((t3) envHolder.secondary, (SetupFunctions) envHolder.primary);
                h4_2 dnsProvider = this.owner.dnsClient;
                return new DnsServerHostClient(env, logger, executor, setup, dnsProvider);
            default:
                // The store keeps the whole service, not just selected fields.
                return new HostVersionStore(this.owner);
        }
    }
}
