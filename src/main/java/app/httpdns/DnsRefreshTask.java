/*
 * Background task that refreshes DNS data. Mode 0, set by the constructor, looks at one
 * AddressInfo. When it has no available address and the refresh is not forced, it logs and asks
 * the service's DnsUnionLogic to refresh that address. The other mode refreshes the union logic's
 * host cache for dnSet.
 */
package app.httpdns;

import app.database2.ServiceFactory;
import app.network.Logger2;
import com.heytap.httpdns.dnsList.AddressInfo;
import dns.combine.DnsUnionLogic;
import strings.StringUtils;

public final class DnsRefreshTask implements Runnable {

    public final int mode;

    public final HttpDnsService owner;

    public final boolean forceRefresh;

    public final Object payload;

    public final String dnSet;

    public DnsRefreshTask(HttpDnsService owner, boolean forceRefresh, AddressInfo addressInfo, String dnSet) {
        mode = 0;
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        payload = addressInfo;
        this.dnSet = dnSet;
    }

    @Override
    public final void run() {
        AddressInfo addressInfo;
        Object unionLogic;
        switch (mode) {
            case 0:
            addressInfo = (AddressInfo) payload;
            // Proceeds only when no address is available and forceRefresh is false; a true
            // forceRefresh skips this branch entirely.
            if (!addressInfo.isAddressAvailable() && !forceRefresh) {
                HttpDnsService service = owner;
                ((Logger2) service.dnsClient.d).log("HttpDnsCore", StringUtils.concat("refresh dns dnSet ", dnSet, " for has not available ip info"), null);
                // With dn-unit sets enabled, only a non-empty dnSet proceeds; with the feature
                // off, any dnSet, even an empty one, proceeds.
                if (!service.config.isEnableDnUnitSet() || dnSet.length() > 0) {
                    unionLogic = service.refreshManager;
                    // refreshManager stays null unless HTTP DNS or allnet was enabled when the
                    // service was built, and then nothing is refreshed.
                    if (unionLogic != null) {
                        ((DnsUnionLogic)unionLogic).refreshAddress(addressInfo, false, false, false, ServiceFactory.FLUSH_TASK_C);
                    }
                }
            }
                break;
            default:
                unionLogic = payload;
                DnsUnionLogic.refreshHostCache((DnsUnionLogic) unionLogic, dnSet, true);
                break;
        }

    }
}
