/*
 * Lazy factory used by HttpDnsDao. Mode 0 opens a DatabaseManager at schema version 1 over the
 * HTTP DNS entity classes. Any other mode derives the database file name. The manager reads that
 * name through dao.dbNameLazy, so creating the database also triggers the name factory.
 */
package app.httpdns;

import app.database2.DatabaseConfig;
import app.database2.DatabaseManager;
import app.function.Action0;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.serverHost.ServerHostInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;
import okhttp3.httpdns.IpInfo;
import reflection.LambdaBase;

public final class DatabaseFactory extends LambdaBase implements Action0 {

    public final int mode;

    public final HttpDnsDao dao;

    public DatabaseFactory(HttpDnsDao dao, int mode) {
        super(0);
        this.mode = mode;
        this.dao = dao;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.mode) {
            case 0:
                result = new DatabaseManager(this.dao.context, new DatabaseConfig((String) this.dao.dbNameLazy.getValue(), 1, new Class[]{DomainUnitEntity.class, DomainWhiteEntity.class, ServerHostInfo.class, IpInfo.class, DomainUnitEntity.class, AddressInfo.class}));
                break;
            default:
                String dbName = this.dao.dbName;
                if (dbName == null) {
                    dbName = "";
                }

                String fileName;

                // Example: dbName "abc" gives "net_okhttp_v3_abc.db"; a null or empty dbName gives
                // "net_okhttp_v3.db".
                if (dbName.length() != 0) {
                    fileName = "net_okhttp_v3_" + this.dao.dbName + ".db";
                } else {
                    fileName = "net_okhttp_v3.db";
                }

                result = fileName;
        }
        return result;
    }
}
