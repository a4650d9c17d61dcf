/*
 * Room implementation of CloudShareBase, using the same four tables and the same schema hashes as
 * the private and special implementations. Opening goes through a RoomOpenHelper wrapped around a
 * CloudDatabaseDelegate, which is handed to the SQLite helper factory from the configuration.
 * Clearing and change tracking cover the same four tables. Each DAO is created on its first
 * request and cached in a volatile field, and creation is guarded by this instance's lock so that
 * concurrent first calls receive one shared DAO.
 */
package com.heytap.cloudkit.libcommon.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cloud.zenvatro.CloudDatabaseDelegate;

import calradex.dao.CloudDao;
import calradex.dao.CalraDexFileDao;
import calradex.dao.CalraDexFileDaoImpl;
import calradex.dao.CloudSliceDao;
import calradex.dao.CloudSliceFileDao;
import calradex.dao.DbHandle;

import transfer.TransferRecordDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudShareBase_Impl extends CloudShareBase {
    public static final int FLAGS;
    /**
     * Volatile so that the unlocked check in the getter sees a DAO only after its construction has
     * finished. The same applies to the other three DAO fields.
     */
    public volatile CloudDao keyValueDao;
    public volatile CalraDexFileDaoImpl ioFileDao;
    public volatile CloudSliceFileDao sliceFileDao;
    public volatile CloudDao transferRecordDao;

    static {
        FLAGS = 0;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks these two schema hashes against the hash stored in the database
        // file when it opens.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new CloudDatabaseDelegate(this, 1, 3), "5aeb5cc2c97320f0fe4f95d62ba679d5", "6ba3301eba1958cd65d7b9e232c324cf");
        Context context = configuration.context;
        // Fails fast with IllegalArgumentException when the configuration carries no context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name).callback(roomOpenHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final void clearAllTables() {
        // Deletes happen in one transaction, so if emptying any table fails, the whole clear rolls
        // back.
        clearTables("CalraDexFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views registered, only these four tables produce change
        // notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CalraDexFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, so Room expects no type converters for them.
        HashMap hashMap = new HashMap();
        hashMap.put(TransferRecordDao.class, Collections.emptyList());
        hashMap.put(CalraDexFileDao.class, Collections.emptyList());
        hashMap.put(CloudSliceDao.class, Collections.emptyList());
        hashMap.put(DbHandle.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final TransferRecordDao getTransferRecordDao() {
        CloudDao cloudDao;
        // Returns the cached DAO without locking once it has been set.
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            // The re-check under the lock stops a second thread that waited on the monitor from
            // replacing the DAO created by the first.
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudDao(this, 7);
            }
            cloudDao = this.transferRecordDao;
        }
        return cloudDao;
    }

    @Override
    public final CalraDexFileDao getIoFileDao() {
        CalraDexFileDaoImpl calraDexFileDaoImpl;
        if (this.ioFileDao != null) {
            return this.ioFileDao;
        }
        synchronized (this) {
            if (this.ioFileDao == null) {
                this.ioFileDao = new CalraDexFileDaoImpl(this, 3);
            }
            calraDexFileDaoImpl = this.ioFileDao;
        }
        return calraDexFileDaoImpl;
    }

    @Override
    public final CloudSliceDao getSliceFileDao() {
        CloudSliceFileDao cloudSliceFileDao;
        if (this.sliceFileDao != null) {
            return this.sliceFileDao;
        }
        synchronized (this) {
            if (this.sliceFileDao == null) {
                // Created at most once per database instance, following the same locking pattern
                // as the other getters.
                this.sliceFileDao = new CloudSliceFileDao(this, 3);
            }
            cloudSliceFileDao = this.sliceFileDao;
        }
        return cloudSliceFileDao;
    }

    @Override
    public final DbHandle getKeyValueDao() {
        CloudDao cloudDao;
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new CloudDao(this, 3);
            }
            cloudDao = this.keyValueDao;
        }
        return cloudDao;
    }
}
