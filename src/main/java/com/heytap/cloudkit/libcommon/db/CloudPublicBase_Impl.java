/*
 * Room implementation of CloudPublicBase over six tables: the four shared ones plus CloudSliceRule
 * and CloudTrackEntity. createOpenHelper builds a RoomOpenHelper with its own pair of schema
 * hashes and opens through the configured helper factory. Each of the six getters caches its DAO
 * in a volatile field, creating it under this instance's lock the first time it is requested. The
 * slice-rule and track DAOs are built from the database alone, while the four shared DAOs also
 * receive an integer argument.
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

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao_Impl;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CloudPublicBase_Impl extends CloudPublicBase {
    public static final int FLAGS;
    public volatile CloudDao keyValueDao;
    public volatile CalraDexFileDaoImpl ioFileDao;
    public volatile CloudSliceFileDao sliceFileDao;
    /**
     * Declared as the interface, but once created it holds a CloudSliceRuleDao_Impl.
     */
    public volatile CloudSliceRuleDao sliceRuleDao;
    public volatile CloudTrackDao trackDao;
    public volatile CloudDao transferRecordDao;

    static {
        FLAGS = 0;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares these hashes with the one stored in the file when the database is opened.
        // This pair differs from the one the other three implementations pass.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new CloudDatabaseDelegate(this, 3, 2), "01a376fee93ecadeb763f2eb165bfe06", "d56ee790c4f12f20b8ab6a26e6c9f45b");
        Context context = configuration.context;
        // Checked before the configuration is built, so the helper factory never receives a
        // configuration without a context.
        if (context == null) {
            // Rejects a configuration without a context before the helper configuration is built.
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name).callback(roomOpenHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final void clearAllTables() {
        // All six tables are emptied in one transaction. For example, a failure on
        // CloudTrackEntity, the last table, also rolls back the deletions from the five tables
        // before it.
        clearTables("CalraDexFile", "CloudSliceRule", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity", "CloudTrackEntity");
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Covers the same six tables as clearAllTables. The empty maps register no shadow tables
        // or views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CalraDexFile", "CloudSliceRule", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity", "CloudTrackEntity");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // CloudSliceRuleDao and CloudTrackDao join the four shared DAO interfaces, and none of the
        // six requires a converter.
        HashMap hashMap = new HashMap();
        hashMap.put(CloudSliceRuleDao.class, Collections.emptyList());
        hashMap.put(CloudTrackDao.class, Collections.emptyList());
        hashMap.put(TransferRecordDao.class, Collections.emptyList());
        hashMap.put(CalraDexFileDao.class, Collections.emptyList());
        hashMap.put(CloudSliceDao.class, Collections.emptyList());
        hashMap.put(DbHandle.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final TransferRecordDao getTransferRecordDao() {
        CloudDao cloudDao;
        // Fast path without locking once the DAO exists.
        if (this.transferRecordDao != null) {
            return this.transferRecordDao;
        }
        synchronized (this) {
            // Checked again under the lock so that concurrent first calls end with one shared DAO.
            if (this.transferRecordDao == null) {
                this.transferRecordDao = new CloudDao(this, 6);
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
                this.ioFileDao = new CalraDexFileDaoImpl(this, 2);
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
                this.sliceFileDao = new CloudSliceFileDao(this, 2);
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
                this.keyValueDao = new CloudDao(this, 2);
            }
            cloudDao = this.keyValueDao;
        }
        return cloudDao;
    }

    @Override
    public final CloudSliceRuleDao getSliceRuleDao() {
        CloudSliceRuleDao cloudStateHelper;
        // Follows the same double-checked pattern and shares this instance's monitor with the
        // other five getters, so creating any one DAO briefly blocks the first creation of the
        // others.
        if (this.sliceRuleDao != null) {
            return this.sliceRuleDao;
        }
        synchronized (this) {
            if (this.sliceRuleDao == null) {
                // Unlike the four shared DAOs, built from the database alone, with no integer
                // argument.
                this.sliceRuleDao = new CloudSliceRuleDao_Impl(this);
            }
            cloudStateHelper = this.sliceRuleDao;
        }
        return cloudStateHelper;
    }

    @Override
    public final CloudTrackDao getTrackDao() {
        CloudTrackDao renderer;
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                // CloudTrackDao is instantiated directly here; no separate implementation class is
                // used.
                this.trackDao = new CloudTrackDao(this);
            }
            renderer = this.trackDao;
        }
        return renderer;
    }
}
