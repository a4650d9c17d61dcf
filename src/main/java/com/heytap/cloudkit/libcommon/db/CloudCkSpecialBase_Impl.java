/*
 * Room database implementation behind CloudCkSpecialBase, covering the CalraDexFile,
 * CloudKeyValue, CloudSliceFile and CloudTransferRecordEntity tables. createOpenHelper wraps a
 * CloudDatabaseDelegate in a RoomOpenHelper and passes it to the SQLite helper factory taken from
 * the Room configuration. clearAllTables and createInvalidationTracker name the same four tables.
 * Each DAO getter creates its DAO on the first call and caches it in a volatile field, using
 * double-checked locking on this instance, so all four getters share one monitor. One CloudDao
 * class serves both the key-value getter and the transfer-record getter, each built with a
 * different integer argument.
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

public final class CloudCkSpecialBase_Impl extends CloudCkSpecialBase {
    public static final int FLAGS;
    /**
     * Volatile so that the unlocked null check in a getter sees a DAO only after it has been fully
     * constructed under the lock. The same holds for the other three DAO fields.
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
        // The two strings are the identity hash and the legacy hash that RoomOpenHelper checks
        // against the schema hash stored in the database file. The private and share
        // implementations pass the same pair.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new CloudDatabaseDelegate(this, 2, 0), "5aeb5cc2c97320f0fe4f95d62ba679d5", "6ba3301eba1958cd65d7b9e232c324cf");
        Context context = configuration.context;
        // Checked before the configuration is built, so the helper factory never receives a
        // configuration without a context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name).callback(roomOpenHelper).build();
        // RoomOpenHelper is set as the callback, so creation, upgrade and open of the file run
        // through the delegate.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final void clearAllTables() {
        // clearTables empties every table in one transaction, so a failure on any table rolls back
        // the deletions from the others.
        clearTables("CalraDexFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps register no shadow tables and no views, so only these four tables are
        // observed for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CalraDexFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, which tells Room that none of them needs a
        // type converter.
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
        // Fast path: once the DAO is cached, callers return without taking the lock.
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have created the DAO between
            // the first check and entering the block. Without this check, two DAOs could be built
            // and one would overwrite the other.
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudDao(this, 4);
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
                this.ioFileDao = new CalraDexFileDaoImpl(this, 0);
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
                this.sliceFileDao = new CloudSliceFileDao(this, 0);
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
                this.keyValueDao = new CloudDao(this, 0);
            }
            cloudDao = this.keyValueDao;
        }
        return cloudDao;
    }
}
