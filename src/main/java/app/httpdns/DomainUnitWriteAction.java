/*
 * Database write actions for HttpDnsDao, each run through execute inside a transaction. Mode 0
 * deletes domain-unit rows for a host, narrowed by aug when one is given. Mode 1 deletes the
 * matching rows for a DomainUnitEntity and inserts it. Mode 2 replaces a preset host's server-host
 * list after stamping every entry with a carrier. What owner, extra and host hold depends on which
 * constructor ran, and execute casts them by mode.
 */
package app.httpdns;

import app.cursor.CloudUtils;
import app.database2.DatabaseWriteAction;
import app.database2.EntityOperator;
import app.database2.InsertConflictType;
import app.network.Logger2;
import strings.StringUtils;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.serverHost.ServerHostInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DomainUnitWriteAction implements DatabaseWriteAction {
    public final int mode;
    /**
     * The HttpDnsDao in modes 0 and 1; the ServerHostInfo list in mode 2.
     */
    public final Object owner;
    /**
     * The host string in mode 0, the DomainUnitEntity in mode 1, the carrier in mode 2.
     */
    public final Object extra;
    public final String host;

    public DomainUnitWriteAction(HttpDnsDao dao, String aug, String host) {
        mode = 0;
        owner = dao;
        this.host = aug;
        extra = host;
    }

    public DomainUnitWriteAction(HttpDnsDao dao, DomainUnitEntity entity, String host) {
        mode = 1;
        owner = dao;
        extra = entity;
        this.host = host;
    }

    public DomainUnitWriteAction(String host, String carrier, ArrayList serverHostInfos) {
        mode = 2;
        this.host = host;
        owner = (serverHostInfos);
        extra = carrier;
    }

    @Override
    public final void execute(EntityOperator entityOperator) {
        InsertConflictType conflictType = InsertConflictType.TYPE_INSERT_REPLACE_ON_CONFLICT;
        Long[] insertRet;
        int delNum;
        String defaultName;
        switch (mode) {
            case 0:
                // in this mode the host field carries the aug value and extra carries the host
                CharSequence augText = (CharSequence) this.host;
                if (augText == null) {
                    augText = (CharSequence) "";
                }

                // A null or empty aug deletes every unit row for the host. Otherwise only rows
                // matching both host and aug go; for example, aug "x" removes host+"x" rows and
                // keeps rows with other aug values.
                if (augText.length() == 0) {
                    String second = (String) this.extra;
                    delNum = entityOperator.delete(DomainUnitEntity.class, "host = '" + second + "'");
                } else {
                    String second = (String) this.extra;
                    delNum = entityOperator.delete(DomainUnitEntity.class, "host='" + second + "' and aug='" + this.host + "'");
                }

                Logger2 mainLogger;
                defaultName = "HttpDnsDao";
                String msg;
                mainLogger = ((HttpDnsDao) this.owner).logger;
                // No logger means no log, but the delete above has already happened.
                if (mainLogger != null) {
                    msg = "updateDnUnitSet del " + extra + ": " + delNum;
                    Logger2.logDefault(mainLogger, defaultName, msg, null, 12);
                }
                break;
            case 1:
                DomainUnitEntity entity = (DomainUnitEntity) this.extra;
                String logMsg = entity.getAug();
                // A null aug is treated as empty, so it takes the host-only delete.
                CharSequence augValue = (CharSequence) (logMsg != null ? logMsg : "");

                if (augValue.length() == 0) {
                    delNum = entityOperator.delete(DomainUnitEntity.class, "host = '" + this.host + "'");
                } else {
                    StringBuilder sb = StringUtils.builderOf("host='", this.host, "' and aug='").append(entity.getAug()).append('\'');
                    delNum = entityOperator.delete(DomainUnitEntity.class, sb.toString());
                }


                // The delete runs before the insert with replace-on-conflict, so afterwards the
                // entity is the only row matching that delete condition.
                insertRet = entityOperator.insertEntities(CloudUtils.singletonListOf(entity), conflictType);

                Logger2 l = ((HttpDnsDao) this.owner).logger;
                if (l != null) {
                    // insertRet[0] is logged only when the array is non-null and non-empty;
                    // otherwise the message shows null.
                    String m = "updateDnUnitSet del " + entity + ": " + delNum + " and insertRet:" + ((insertRet != null && (insertRet.length != 0 ? false : true) == false) ? insertRet[0] : null);
                    String t = "HttpDnsDao";
                    Logger2.logDefault(l, t, m, null, 12);
                    break;
                }
                break;
            default:
                // Every existing server-host row for the preset host is removed first, so the new
                // list replaces the old one completely.
                entityOperator.delete(ServerHostInfo.class, "presetHost = '" + this.host + "'");
                List hostInfoList = (List) owner;
                Iterator iterator = hostInfoList.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    ServerHostInfo serverHostInfo = (ServerHostInfo) element;
                    String carrier = (String) this.extra;
                    // A null carrier is stored as an empty string. The caller's ServerHostInfo
                    // objects are changed in place before the insert.
                    if (carrier == null) {
                        carrier = "";
                    }
                    serverHostInfo.setCarrier(carrier);
                }
                entityOperator.insertEntities(hostInfoList, conflictType);
                break;
        }

    }
}
