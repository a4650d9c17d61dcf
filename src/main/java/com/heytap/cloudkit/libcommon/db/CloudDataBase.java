/*
 * Abstract Room base for the cloud databases. It declares the four DAO getters that each concrete
 * implementation provides and keeps one built database per CloudDbType. Callers use getDatabase to
 * map a CloudDataType to a CloudDbType, then getInstance builds that database once, through
 * buildDatabase, under the lock of the static instances map. buildDatabase registers migration
 * specs for the PRIVATE and PUBLIC types and turns on destructive fallback. The static
 * CalraDexFile migration helpers log SQLite errors and swallow them. clearTables and the dispatch
 * methods give subclasses and the open-helper delegate access to Room's transaction, callback and
 * tracker state.
 */
package com.heytap.cloudkit.libcommon.db;

import app.cloud.util.CloudAppContext;

import cloud.zenvatro.CloudDbSpec;
import cloud.zenvatro.CloudDbType;

import calradex.dao.CalraDexFileDao;
import calradex.dao.CloudSliceDao;
import calradex.dao.DbHandle;

import aldator.logging.CloudLog;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import transfer.TransferRecordDao;

import java.util.HashMap;

public abstract class CloudDataBase extends RoomDatabase {
    private static final String TAG = "CloudDataBase";
    /**
     * Within this class, the map is read and written only inside getInstance's synchronized block.
     * It is keyed by type, so each CloudDbType maps to at most one database.
     */
    public static final HashMap<CloudDbType, CloudDataBase> instances = new HashMap<>();
    /**
     * Each spec is passed to Room's addMigrations in buildDatabase, so it is a Room migration. The
     * public pair goes to PUBLIC and the private pair to PRIVATE.
     */
    public static final CloudDbSpec publicMigration1To2 = new CloudDbSpec(1, 2, 0);
    public static final CloudDbSpec privateMigration1To2 = new CloudDbSpec(1, 2, 1);
    public static final CloudDbSpec publicMigration2To3 = new CloudDbSpec(2, 3, 2);
    public static final CloudDbSpec privateMigration2To3 = new CloudDbSpec(2, 3, 3);
    /**
     * getInstance assigns this right after building, so a database created directly through
     * buildDatabase leaves it null.
     */
    public CloudDbType type;

    public abstract CalraDexFileDao getIoFileDao();

    public abstract DbHandle getKeyValueDao();

    public abstract CloudSliceDao getSliceFileDao();

    public abstract TransferRecordDao getTransferRecordDao();

    public static void migrateCalraDexFile_1_2(SupportSQLiteDatabase database) {
        try {
            // If this fails, the table is dropped and recreated, so every existing CalraDexFile row
            // is lost on that path.
            database.execSQL("ALTER TABLE CalraDexFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudLog.error(TAG, "migrateCalraDexFile_1_2 e:" + e.getMessage());
            try {
                database.execSQL("DROP TABLE IF EXISTS CalraDexFile");
                // The recreated table already has ignore_space_logic but not the three columns
                // that migrateCalraDexFile_2_3 adds, so that later step still applies to it.
                database.execSQL("CREATE TABLE `CalraDexFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
            } catch (SQLiteException e2) {
                // This error is also only logged, so the method returns normally even if no
                // CalraDexFile table exists afterwards.
                CloudLog.error(TAG, "reCreateTable e:" + e2.getMessage());
            }
        }
    }

    public static void migrateCalraDexFile_2_3(SupportSQLiteDatabase database) {
        try {
            // The three ALTERs share one try block. For example, if server_md5 already exists, the
            // first statement throws, the error is logged, and neither sub_download_type nor
            // download_support_range is added.
            database.execSQL("ALTER TABLE `CalraDexFile` ADD COLUMN `server_md5` TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE `CalraDexFile` ADD COLUMN `sub_download_type` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `CalraDexFile` ADD COLUMN `download_support_range` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            CloudLog.error(TAG, "migrateCalraDexFile_2_3 e:" + e.getMessage());
        }
    }

    public static CloudDataBase buildDatabase(CloudDbType cloudDbType) {
        Context context = CloudAppContext.appContext;
        Class baseClass = cloudDbType.baseClass;
        String dbFileName = cloudDbType.dbFileName;
        // Both the Room class to build and the database file name come from the enum constant.
        RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(context, baseClass, dbFileName);
        // Only PRIVATE and PUBLIC register migrations. Any other CloudDbType has no migration
        // path, so the destructive fallback handles its version changes.
        switch (cloudDbType) {
            case PRIVATE:
                CloudLog.info(TAG, "build PRIVATE addMigrations " + dbFileName);
                databaseBuilder.addMigrations(privateMigration1To2);
                databaseBuilder.addMigrations(privateMigration2To3);
                break;
            case PUBLIC:
                Log.i(TAG, "build PUBLIC addMigrations " + dbFileName);
                databaseBuilder.addMigrations(publicMigration1To2);
                databaseBuilder.addMigrations(publicMigration2To3);
                break;
        }
        // When no registered migration covers an upgrade, Room drops and recreates the tables
        // instead of failing to open, so a gap in the specs loses data.
        databaseBuilder.fallbackToDestructiveMigration();
        return (CloudDataBase) databaseBuilder.build();
    }

    public static CloudDataBase getDatabase(CloudDataType cloudDataType) {
        // Default when no constant's type string matches. For example, an unmatched CloudDataType
        // returns the PRIVATE database.
        CloudDbType cloudDbType = CloudDbType.PRIVATE;
        CloudDbType[] values = CloudDbType.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            CloudDbType cloudDbType2 = values[i];
            // If two constants share a type string, the first in declaration order wins.
            if (!cloudDbType2.type.equals(cloudDataType.getType())) {
                i++;
            } else {
                cloudDbType = cloudDbType2;
                break;
            }
        }
        return getInstance(cloudDbType);
    }

    public static CloudDataBase getInstance(CloudDbType cloudDbType) {
        // Every read happens under the map's lock, so only one
        // database per type is built.
        CloudDataBase cloudDataBase;
        // The build runs while this lock is held, so a slow first build for one type also delays
        // getInstance callers for every other type.
        synchronized (instances) {
            cloudDataBase = instances.get(cloudDbType);
            if (cloudDataBase == null) {
                if (instances.get(cloudDbType) == null) {
                    cloudDataBase = buildDatabase(cloudDbType);
                    // The type is set before the instance goes into the map, so any caller who
                    // finds the instance there also sees its type.
                    cloudDataBase.type = cloudDbType;
                    instances.put(cloudDbType, cloudDataBase);
                } else {
                    cloudDataBase = instances.get(cloudDbType);
                }
            }
        }
        return cloudDataBase;
    }

    /**
     * Empties the given tables in one transaction, as Room's clearAllTables does.
     */
    protected final void clearTables(String... tables) {
        // Room's check throws when called on the main thread unless the builder allowed
        // main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // If a DELETE throws, setTransactionSuccessful is never reached, so endTransaction in
            // the finally block rolls back every table emptied so far.
            beginTransaction();
            for (String table : tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // This runs even after a failed delete. The checkpoint copies write-ahead-log content
            // into the main file, and the cursor is closed at once because only the side effect
            // matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller is
            // still inside an outer one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The open helper delegate's onCreate, onOpen and destructive migration, which reach into this
     * database's state.
     */
    public final void dispatchCreate(SupportSQLiteDatabase db) {
        // Null-checked because no callback list exists when none were registered.
        if (mCallbacks != null) {
            for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onCreate(db);
            }
        }
    }

    public final void dispatchOpen(SupportSQLiteDatabase db) {
        // Stored before the tracker is initialised and the callbacks run, so database access made
        // from them finds this connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
            for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onOpen(db);
            }
        }
    }

    public final void dispatchDestructiveMigration(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
            for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onDestructiveMigration(db);
            }
        }
    }
}
