/*
 * Tags each DNS request in the chain with a flag, then passes it on. A per-host preference can
 * force local DNS; otherwise the white list lookup result is recorded in the request extras. The
 * request proceeds whatever the flags say.
 */
package whitelist;

import android.content.SharedPreferences;

import java.util.Map;

import net.zalrorix.DnsRequest;
import net.zalrorix.DnsResult;
import net.quatavia.Chain2;
import net.quatavia.Interceptor;
import app.network.Logger2;
import strings.StringUtils;

import app.cursor.Intrinsics;

public final class DomainWhiteInterceptor implements Interceptor {
    public final WhiteDnsManager dnsManager;
    public final Logger2 logger;

    public DomainWhiteInterceptor(WhiteDnsManager whiteDnsManager, Logger2 logger2) {
        this.dnsManager = whiteDnsManager;
        this.logger = logger2;
    }

    @Override
    public final DnsResult intercept(Chain2 chain2) {
        DnsRequest dnsRequest = chain2.request;
        String host = dnsRequest.dnsIndex.host;
        WhiteDnsManager whiteDnsManager = this.dnsManager;
        whiteDnsManager.getClass();
        Intrinsics.h(host, "host");
        SharedPreferences sharedPreferences = (SharedPreferences) whiteDnsManager.env.e;
        // The preference key is the prefix joined with the host, so the flag is set per host, and
        // an unset key reads as false.
        boolean z = sharedPreferences.getBoolean("gslb_force_local_dns_".concat(host), false);
        Map map = dnsRequest.extras;
        Logger2 logger2 = this.logger;
        if (z) {
            map.put("CODE_FORCE_LOCAL", Boolean.valueOf(z));
            // Logging is optional; a null logger just skips it.
            if (logger2 != null) {
                Logger2.log(logger2, "DomainWhiteInterceptor", "force local dns :".concat(host), null, 12);
            }
        } else {
            // This lookup may also queue a background fetch of the list, without waiting for it.
            boolean whitelisted = whiteDnsManager.isHostWhitelisted(host);
            // The stored value is the lookup result itself, true when the host is on the list.
            map.put("CODE_HOST_NOT_IN_WHITE_LIST", Boolean.valueOf(whitelisted));
            if (!whitelisted && logger2 != null) {
                Logger2.log(logger2, "DomainWhiteInterceptor", StringUtils.concat(":", host, " not in white list"), null, 12);
            }
        }
        return chain2.proceed(dnsRequest);
    }
}
