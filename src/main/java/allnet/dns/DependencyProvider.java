/*
 * Supplies AllnetDnsResolver's lazy dependencies, choosing which one by index. Indexes 0, 1 and 2
 * cast fields f, g and d of the owner's deviceResource to a carrier source, an executor and a
 * logger. Any other index builds a DnsServerHostClient: env is wrapped in a TaggedHolder, and the
 * holder's primary ArrayMap2 gets a mode, two EnvSupplier instances, a factory and a DnsSetup. The
 * client is then created with the owner's logger and deviceResource.
 */
package allnet.dns;

import androidx.appcompat.widget.h4_2;
import androidx.appcompat.widget.t3;
import androidx.lifecycle.r0_2;

import app.cursor.CloudUtils;
import app.dnsclient.DnsServerHostClient;
import app.dnsclient.DnsSetup;
import app.dnsclient.EnvSupplier;
import dnsservice.DnsServiceProvider;
import app.function.Action0;
import logan.TaggedHolder;
import reflection.LambdaBase;
import app.network.Logger2;
import app.anim.ArrayMap2;
import app.database2.ServiceFactory;

import java.util.concurrent.ExecutorService;

public final class DependencyProvider extends LambdaBase implements Action0 {
    /**
     * Fixed at construction; values other than 0 to 2 select the client branch.
     */
    public final int index;
    public final AllnetDnsResolver owner;

    public DependencyProvider(AllnetDnsResolver allnetDnsResolver, int i) {
        super(0);
        this.index = i;
        this.owner = allnetDnsResolver;
    }

    /**
     * Each call builds or fetches the object anew; any caching is left to the lazy wrapper that
     * calls it.
     */
    @Override
    public final Object invoke() {
        int index = this.index;
        AllnetDnsResolver owner = this.owner;
        switch (index) {
            case 0:
                return (DnsServiceProvider) owner.deviceResource.f;
            case 1:
                return (ExecutorService) owner.deviceResource.g;
            case 2:
                return (Logger2) owner.deviceResource.d;
            default:
                t3 host = owner.env;
                // Calling getLogger here resolves the logger lazy before the client is built.
                Logger2 logger2 = owner.getLogger();
                t3 env = owner.env;
                CloudUtils.requireNonNullParam(env, "env");
                TaggedHolder taggedHolder = new TaggedHolder(env);
                r0_2 type = r0_2.f;
                Object obj = taggedHolder.primary;
                ((ArrayMap2) obj).mode = type;
                EnvSupplier envSupplier = new EnvSupplier(env, 2);
                ((ArrayMap2) obj).firstSupplier = envSupplier;
                ServiceFactory dnsTable = ServiceFactory.RECORD_TABLE_NAME;
                ((ArrayMap2) obj).factory = dnsTable;
                EnvSupplier envSupplier2 = new EnvSupplier(env, 3);
                ((ArrayMap2) obj).secondSupplier = envSupplier2;
                ArrayMap2 arrayMap2 = (ArrayMap2) obj;
                DnsSetup dnsSetup = new DnsSetup((t3) taggedHolder.secondary, arrayMap2);
                h4_2 httpDnsConfig2 = owner.deviceResource;
                return new DnsServerHostClient(host, logger2, null, dnsSetup, httpDnsConfig2);
        }
    }
}
