/*
 * Transactional write actions over the IP, address and white-list tables, chosen by mode. Every
 * insert uses replace-on-conflict. Mode 0 inserts an IpInfo list. Mode 1 clears and refills IpInfo
 * rows key by key. Mode 2 rewrites the white list. Any other mode replaces one AddressInfo
 * together with its IP list. HttpDnsDao passes mode 2 for white lists and 3 for address infos.
 */
package app.httpdns;

import app.database2.DatabaseWriteAction;
import app.database2.EntityOperator;
import app.database2.InsertConflictType;
import app.cursor.CloudUtils;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;
import okhttp3.httpdns.IpInfo;

import java.util.List;

public final class EntityWriteAction implements DatabaseWriteAction {
    public final int mode;
    public final Object payload;

    public EntityWriteAction(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void execute(EntityOperator operator) {
        InsertConflictType conflictType = InsertConflictType.TYPE_INSERT_REPLACE_ON_CONFLICT;
        String conditionTemplate;
        switch (mode) {
            case 0:
                List ipInfoList = (List) payload;
                // No delete runs first, so stored rows absent from the list stay.
                operator.insertEntities(ipInfoList, conflictType);
                break;
            case 1:
                List<IpInfo> ipInfoList2 = (List<IpInfo>) payload;
                // All deletes run before the single insert. Two entries sharing host, carrier and
                // dnsType therefore both survive, instead of the second erasing the first.
                for (IpInfo ipInfo : ipInfoList2) {
                    String host = ipInfo.getHost();
                    String carrier = ipInfo.getCarrier();
                    conditionTemplate = "host = '" + host + "' AND carrier = '" + carrier + "' AND dnsType = '" + ipInfo.getDnsType() + "'";
                    operator.delete(IpInfo.class, conditionTemplate);
                }
                operator.insertEntities(ipInfoList2, conflictType);
                break;
            case 2:
                operator.delete(DomainWhiteEntity.class, "");
                List whiteList = (List) payload;
                operator.insertEntities(whiteList, conflictType);
                break;
            default:
                AddressInfo addressInfo = (AddressInfo) payload;
                String host2 = addressInfo.getHost();
                String carrier2 = addressInfo.getCarrier();
                conditionTemplate = "host = '" + host2 + "' AND carrier = '" + carrier2 + "' AND dnsType = '" + addressInfo.getDnsType() + "'";
                // The address row and its IP rows share the host, carrier and dnsType key. Both
                // tables are cleared for that key and then refilled.
                operator.delete(AddressInfo.class, conditionTemplate);
                List addrInfoList = CloudUtils.singletonListOf(addressInfo);
                operator.insertEntities(addrInfoList, conflictType);
                String host4 = addressInfo.getHost();
                String carrier4 = addressInfo.getCarrier();
                conditionTemplate = "host = '" + host4 + "' AND carrier = '" + carrier4 + "' AND dnsType = '" + addressInfo.getDnsType() + "'";
                operator.delete(IpInfo.class, conditionTemplate);
                // IP rows stored for that key but missing from the new list are gone after this
                // insert.
                List ipInfoList4 = addressInfo.getIpList();
                operator.insertEntities(ipInfoList4, conflictType);
                break;
        }
    }


}
