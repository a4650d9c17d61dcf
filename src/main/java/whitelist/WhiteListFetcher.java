/*
 * Supplies the two callbacks the white list FallbackListLoader is built with: kind 0 fetches the
 * list from the network, and kind 1 says whether the stored list is a week old. Fetching claims
 * the manager's refreshing flag, the same one refreshWhiteList uses, so the two never run a
 * request at the same time.
 */
package whitelist;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.dnsclient.DnsServerHostClient;
import app.dnsclient.HttpRequestData;
import m9.EmptyList;
import app.network.Logger2;
import app.util.TimeSource;
import app.function.Function0;
import reflection.Lambda;
import app.cursor.Intrinsics;

public final class WhiteListFetcher extends Lambda implements Function0 {
    public final int kind;
    public final LazyDnsInitializer initializer;

    public WhiteListFetcher(LazyDnsInitializer lazyDnsInitializer, int i) {
        super(0);
        this.kind = i;
        this.initializer = lazyDnsInitializer;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        LazyDnsInitializer lazyDnsInitializer = this.initializer;
        switch (kind) {
            case 0:
                // If the flag is already taken, the call logs and returns an empty list instead of
                // waiting.
                boolean zCompareAndSet = lazyDnsInitializer.manager.refreshing.compareAndSet(false, true);
                List result = EmptyList.INSTANCE;
                WhiteDnsManager whiteDnsManager = lazyDnsInitializer.manager;
                if (zCompareAndSet) {
                    whiteDnsManager.getLogger().info("WhiteDnsLogic", "send white list request.", null);
                    DnsServerHostClient dnsServerHostClient = whiteDnsManager.netClient;
                    if (dnsServerHostClient != null) {
                        // A null client or a null response leaves the result as EmptyList.
                        List list = (List) dnsServerHostClient.resolve((HttpRequestData) whiteDnsManager.requestLazy.getValue());
                        if (list != null) {
                            // Only a non-empty list is saved to listStore and stamps the pull
                            // time; unlike refreshWhiteList, this path writes no CacheStore entry
                            // and broadcasts nothing.
                            if (!list.isEmpty()) {
                                whiteDnsManager.listStore.updateWhiteDomainList(list);
                                whiteDnsManager.saveLastPullTime();
                                Logger2 logger = whiteDnsManager.getLogger();
                                int size = list.size();
                                int i2 = TimeSource.DEFAULT;
                                String str = new SimpleDateFormat("yy-MM-dd HH:mm:ss-SSS").format(new Date());
                                Intrinsics.g(str, "format.format(date)");
                                Logger2.log(logger, "WhiteDnsLogic", "get white list from net ,size is " + size + ",update time " + str, null, 12);
                            }
                            // Any non-null reply is returned, including an empty one.
                            result = list;
                        }
                    }
                    // Cleared after the request so later fetches can claim the flag.
                    whiteDnsManager.refreshing.set(false);
                } else {
                    whiteDnsManager.getLogger().info("WhiteDnsLogic", "has already request white ..", null);
                }
                return result;
            default:
                // Boxed because invoke returns Object; true once a week has passed since the last
                // pull, or when none was ever made.
                return Boolean.valueOf(lazyDnsInitializer.manager.isPullExpired());
        }
    }
}
