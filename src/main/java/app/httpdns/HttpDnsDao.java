/*
 * SQLite access layer for HTTP DNS data. The file name and the DatabaseManager are created lazily
 * by two DatabaseFactory instances, so nothing opens until the first database call. Each write is
 * wrapped in a DatabaseWriteAction and run as one transaction. The query and update methods catch
 * Exception and log through the optional logger instead of propagating. On failure, callers get an
 * empty list, null or no change.
 */
package app.httpdns;

import android.content.Context;

import app.cursor.CloudUtils;
import app.database2.DatabaseManager;
import app.network.Logger2;
import app.support.SupportUtils;
import collections.ImmutableEmptyList;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;
import common.util.SynchronizedLazy;
import net.jalrenix.RequestParams;
import okhttp3.httpdns.IpInfo;

import java.util.ArrayList;
import java.util.List;

public final class HttpDnsDao {
    public static volatile HttpDnsDao instance;

    public final Context context;
    public final Logger2 logger;
    public final String dbName;
    /**
     * Yields the file name derived from dbName; the database factory reads it when it opens the
     * database.
     */
    public final SynchronizedLazy dbNameLazy;
    public final SynchronizedLazy databaseLazy;


    public HttpDnsDao(Context context, Logger2 logger, String dbName) {
        this.context = context;
        this.logger = logger;
        this.dbName = dbName;
        this.dbNameLazy = SupportUtils.createLazy(new DatabaseFactory(this, 1));
        this.databaseLazy = SupportUtils.createLazy(new DatabaseFactory(this, 0));
    }


    /**
     * The first call opens the database; later calls return the same manager from
     * SynchronizedLazy.
     */
    public final DatabaseManager getDatabase() {
        final DatabaseManager db = (DatabaseManager) this.databaseLazy.getValue();
        return db;
    }


    public final List getWhiteDomainList() {
        List result = ImmutableEmptyList.INSTANCE;
        try {
            DatabaseManager db = getDatabase();
            // No selection is given, so all white-list rows are requested; a null result keeps the
            // empty default.
            ArrayList list = db.queryEntities(new RequestParams(null, null, null, null, 255), DomainWhiteEntity.class);
            if (list != null) {
                result = list;
            }
        } catch (Exception err) {
            Logger2 log = logger;
            if (log != null) {
                log.print("HttpDnsDao", "getWhiteDomainList sqlite error", null);
            }
        }
        return result;
    }

    public final void updateWhiteDomainList(List dnsWhiteList) {
        try {
            DatabaseManager db = getDatabase();
            // Mode 2 replaces the stored white list with dnsWhiteList in one transaction.
            db.runInTransaction(new EntityWriteAction(dnsWhiteList, 2));
        } catch (Exception e) {
            Logger2 log = logger;
            if (log != null) {
                log.print("HttpDnsDao", "updateWhiteDomainList sqlite error", null);
            }
        }

    }


    public final void updateDnUnitSet(DomainUnitEntity entity) {
        try {
            String host = entity.getHost();
            DatabaseManager db = getDatabase();
            // Deletes the rows matching the entity's host (and aug, if set), then inserts the
            // entity, all in one transaction.
            db.runInTransaction(new DomainUnitWriteAction(this, entity, host));
        } catch (Exception err) {
            Logger2 log = logger;
            if (log != null) {
                log.print("HttpDnsDao", "updateDnUnitSet sqlite error", null);
            }
        }

    }


    public final ArrayList queryIpInfoList(String host, String carrier) {
        ArrayList list = null;
        try {
            DatabaseManager db = getDatabase();
            String selection = "host = ? AND dnsType = ? AND carrier = ?";
            String dnsType = String.valueOf(1);
            // Only rows with dnsType 1 for the given host and carrier are matched; the values are
            // bound as selection arguments.
            list = db.queryEntities(new RequestParams(selection, new String[]{host, dnsType, carrier}, null, null, 243), IpInfo.class);
            return list;
        } catch (Exception e) {
            Logger2 logger2 = logger;
            if (logger2 != null) {
                logger2.print("HttpDnsDao", "queryIpInfoList sqlite error", null);
            }

            // Reached only when the query threw, so list is still null.
            return list;
        }
    }

    public final void updateAddressInfos(AddressInfo addressInfo) {
        // A null addressInfo throws before the try, so this error is not swallowed like database
        // errors.
        CloudUtils.requireNonNullParam(addressInfo, "addressInfo");

        try {
            DatabaseManager db = getDatabase();
            db.runInTransaction(new EntityWriteAction(addressInfo, 3));
        } catch (Exception err) {
            Logger2 log = logger;
            if (log != null) {
                log.print("HttpDnsDao", "updateAddressInfos sqlite error", null);
            }
        }
    }

}
