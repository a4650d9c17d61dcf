/*
 * Transactional action that writes the failure counters of each IpInfo back to its stored row. For
 * each entry it updates failCount, failTime and failMsg on the row where host, carrier, dnsType,
 * ip, port and dn_unit_set all match. It then logs the entry when the DAO has a logger.
 */
package app.httpdns;

import android.content.ContentValues;

import app.database2.DatabaseWriteAction;
import app.database2.EntityOperator;
import app.network.Logger2;
import okhttp3.httpdns.IpInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IpInfoUpdateAction implements DatabaseWriteAction {
    public final HttpDnsDao dao;
    public final List ipInfos;

    public IpInfoUpdateAction(HttpDnsDao dao, ArrayList ipInfos) {
        this.dao = dao;
        this.ipInfos = ipInfos;
    }

    @Override
    public final void execute(EntityOperator entityOperator) {
        // One update per entry, all inside the caller's transaction; an empty list writes nothing.
        Iterator iterator = ipInfos.iterator();
        while (iterator.hasNext()) {
            IpInfo ipInfo = (IpInfo) iterator.next();
            ContentValues values = new ContentValues();
            values.put("failCount", Integer.valueOf(ipInfo.getFailCount()));
            values.put("failTime", Long.valueOf(ipInfo.getFailTime()));
            values.put("failMsg", ipInfo.getFailMsg());
            // Only the three failure columns change; an entry with no matching row updates
            // nothing.
            entityOperator.updateEntities(values,
                    "host = '" + ipInfo.getHost() + "' AND carrier = '" + ipInfo.getCarrier() + "' AND dnsType = '"
                    + ipInfo.getDnsType() + "' AND ip = '" + ipInfo.getIp() + "' AND port = '" + ipInfo.getPort()
                    + "' AND dn_unit_set = '" + ipInfo.getDnUnitSet() + "'", IpInfo.class);
            Logger2 logger = dao.logger;
            if (logger != null) {
                String msg = "updateIpInfo " + ipInfo + " result 0";
                logger.print("HttpDnsDao", msg, null);
            }

        }
    }
}
