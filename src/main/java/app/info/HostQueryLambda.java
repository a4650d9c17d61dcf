/*
 * One Action0 class serves several jobs chosen by kind: 0 builds a prefixed key string from a
 * WifiMetaDataDao, 1 passes an AddressInfo to a DnsUnionLogic handler, and 2 or any value above 1
 * runs a database lookup for a host. queryHostEntries switches on kind again: 2 reads
 * DomainUnitEntity rows for the host and filters them, other kinds read ServerHostInfo rows by
 * preset host. The untyped first and second fields are cast according to kind, so a mismatched
 * pair fails with ClassCastException.
 */
package app.info;

import com.heytap.httpdns.dnsList.AddressInfo;

import com.heytap.httpdns.domainUnit.DomainUnitEntity;

import com.heytap.httpdns.serverHost.ServerHostInfo;

import api.DnsServiceProvider;

import app.dnsclient.HttpDnsRuntime;

import app.cursor.CloudUtils;

import app.function.Action0;

import app.httpdns.HttpDnsDao;

import app.network.Logger2;

import app.wifi.metadata.WifiMetaDataDao;

import collection.EmptyList;

import common.util.Unit;

import database.QueryParam;

import dns.combine.DnsUnionLogic;

import domainunit.DomainUnitLogic;

import reflection.LambdaBase;

import java.util.ArrayList;

import java.util.List;

public final class HostQueryLambda extends LambdaBase implements Action0 {

    /**
     * Chooses the branch in both invoke and queryHostEntries and fixes what types first and second
     * must hold.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public HostQueryLambda(Object first, Object second, int kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // app.function.Action0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                WifiMetaDataDao dao = (WifiMetaDataDao) this.first;
                String str = (String) this.second;
                if (dao.getBuildPropertiesSuffix() != null) {
                    // Example: prefix "p_", str "host" and suffix "x" give "p_host_x"; with no
                    // suffix the result is "p_host".
                    return (String) dao.prefix + str + '_' + dao.getBuildPropertiesSuffix();
                }
                return (String) dao.prefix + str;
            case 1:
                ((DnsUnionLogic) this.first).addressHandler.handle((AddressInfo) this.second);
                // The handler produces no value, so Unit is returned.
                return Unit.INSTANCE;
            case 2:
                return queryHostEntries();
            default:
                return queryHostEntries();
        }
    }

    public final List queryHostEntries() {
        ArrayList list;
        // Fallback used when a query throws or returns null, so neither branch ever returns null.
        List cloudConfigs = EmptyList.INSTANCE;
        List<DomainUnitEntity> list2 = null;
        switch (this.kind) {
            case 2:
                DomainUnitLogic logic = (DomainUnitLogic) this.first;
                // aug is read once, so every row is compared against the same value.
                String aug = logic.env.aug();
                String host = (String) this.second;
                HttpDnsDao dao = logic.dao;
                dao.getClass();
                CloudUtils.requireNonNullParam(host, "host");
                try {
                    // The host is bound through the argument array to the "host = ?" selection.
                    ArrayList entries = dao.getDatabase().query(new QueryParam("host = ?", new String[]{host}, null, null, 243), DomainUnitEntity.class);
                    if (entries != null) {
                        list2 = entries;
                    }
                } catch (Exception e) {
                    Logger2 logger2 = dao.logger;
                    if (logger2 != null) {
                        logger2.i("HttpDnsDao", "getDnUnitSet sqlite error", null);
                    }
                }
                // A failed or null query leaves the empty list, so both filters below then give an
                // empty result.
                if (list2 != null) {
                    cloudConfigs = list2;
                }
                ArrayList list3 = new ArrayList();
                for (Object obj : cloudConfigs) {
                    // Example: rows (aug a, adg x), (aug a, adg y), (aug b, adg x) with
                    // environment aug a keep the first two; a provider adg of x then leaves only
                    // the first.
                    if (CloudUtils.equalsNullable(((DomainUnitEntity) obj).getAug(), aug)) {
                        list3.add(obj);
                    }
                }
                list = new ArrayList();
                for (Object obj2 : list3) {
                    // The provider must be an HttpDnsSwitch for this cast to succeed.
                    if (CloudUtils.equalsNullable(((DomainUnitEntity) obj2).getAdg(), ((HttpDnsSwitch) (DnsServiceProvider) logic.services.dnsProvider).getAdg())) {
                        list.add(obj2);
                    }
                }
                break;
            default:
                HttpDnsRuntime runtime = (HttpDnsRuntime) this.first;
                String host2 = (String) this.second;
                HttpDnsDao storage = runtime.storage;
                storage.getClass();
                CloudUtils.requireNonNullParam(host2, "host");
                List<ServerHostInfo> list4 = null;
                try {
                    // A thrown exception leaves list4 null and is only logged, at info level.
                    list4 = storage.getDatabase().query(new QueryParam("presetHost = ?", new String[]{host2}, null, null, 243), ServerHostInfo.class);
                } catch (Exception e2) {
                    Logger2 storageLogger = storage.logger;
                    if (storageLogger != null) {
                        storageLogger.i("HttpDnsDao", "queryServerListByHost sqlite error", null);
                    }
                }
                if (list4 == null) {
                    list4 = cloudConfigs;
                }
                return list4;
        }
        return list;
    }
}
