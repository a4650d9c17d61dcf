/*
 * Keeps a table of file-transfer records in SQLite through Room and reads them back as
 * CalraDexFile objects. Inserts bind every entity field into one shared INSERT OR REPLACE. Each
 * keyed update or delete binds its arguments into a reusable compiled statement, runs it in its
 * own transaction and returns the statement to its holder. Each query binds into a pooled
 * RoomSQLiteQuery and maps every cursor column into a new CalraDexFile. The only shared state is
 * the database handle and the statement holders set up in the constructor, so a DAO is usable once
 * it is constructed.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.aldator.libsync.service.CalraDexFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data-access implementation for the CalraDexFile table, bound to one RoomDatabase. Upload
 * rows are addressed by module, zone, type, file_uri, md5 and share_info. Download rows are
 * addressed by module, zone, type, file_path, md5, cloud_id, thumb_info and share_info. No update,
 * delete or query here filters on _id, so every row sharing a key tuple is touched, and the int
 * each write returns is that row count. Every key is compared with "=", and in SQL a comparison
 * with NULL is never true. So a null key argument, or a NULL stored in a key column, never
 * matches: writes return 0 and queries return an empty list. Room rejects these blocking calls on
 * the main thread unless the database allows main-thread queries.
 */
public final class CalraDexFileRoomDao_CloudPrivateBase_Impl implements CalraDexFileRoomDao {
    /**
     * The one database every statement below is compiled against and every transaction is opened
     * on.
     */
    private final RoomDatabase __db;

    /**
     * Compiled once and rebound for each entity, so repeated inserts do not re-parse the SQL.
     */
    private final EntityInsertionAdapter<CalraDexFile> __insertionAdapterOfCalraDexFile;

    /**
     * Each SharedSQLiteStatement below holds one compiled statement that is reused between calls.
     * A method acquires it, binds, executes and releases it. If another thread already holds it,
     * acquire compiles a fresh one, so concurrent callers do not share bound values. These SQL
     * strings never change, unlike clearUploadSpaceId, whose placeholder count varies and is
     * compiled per call.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

    /**
     * Acquired only by the second updateUploadStatus overload. It is kept apart from
     * __preparedStmtOfUpdateUploadStatus because a SharedSQLiteStatement caches one fixed SQL
     * string, and this one also writes priority, extra and record_id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusWithExtra;

    /**
     * Acquired only by the five-value updateDownloadStatus. Its WHERE clause holds the
     * eight-column download key, so the method that uses it takes file path, cloud id and thumb
     * info where the upload variant takes a file URI.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

    /**
     * Acquired only by the download status overload that also writes priority, extra and
     * record_id. It pairs with __preparedStmtOfUpdateUploadStatusWithExtra and has the same SET
     * list but the download key.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusWithExtra;

    /**
     * Backs updateUploadSpaceId. space_id is the column the unsuccessful-upload queries and
     * clearUploadSpaceId filter on, so this statement decides whether a row shows up in them.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadSpaceId;

    /**
     * Backs updateUploadFileSize. Its single SET value is numeric and is bound with bindLong
     * rather than the null-or-string pattern.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFileSize;

    /**
     * Backs updateUploadCloudId. It changes cloud_id, which the download key compares, together
     * with check_payload.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadCloudId;

    /**
     * Backs updateUploadSliceRuleId. It uses the six-column upload key, while
     * __preparedStmtOfUpdateDownloadSliceRuleId sets the same column through the download key.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadSliceRuleId;

    /**
     * Backs updateUploadUrl. It writes io_url and complete_url in one statement through the upload
     * key.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadUrl;

    /**
     * Backs updateUploadInfo, the widest upload setter. It writes space_id, cloud_id,
     * check_payload, io_url and complete_url together.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUploadInfo;

    /**
     * Backs updateDownloadSliceRuleId. This is the download-key version of the slice rule setter.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadSliceRuleId;

    /**
     * Backs updateDownloadCacheUri. cache_uri is written only here and by insertFile.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadCacheUri;

    /**
     * Backs updateDownloadIoUrlAndSize. It is the only download setter that writes file_size. On
     * the upload side, file_size is written by updateUploadFileSize.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadIoUrlAndSize;

    /**
     * Backs deleteUpload. Its WHERE clause is the six-column upload key, so it reaches the same
     * rows as the upload updates.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

    /**
     * Backs deleteDownload. Its WHERE clause is the eight-column download key.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

    /**
     * Backs the one-argument deleteByModule, which filters on module alone.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

    /**
     * Backs the two-argument deleteByModule, which filters on module and zone.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByModuleAndZone;

    /**
     * Backs deleteAll. Its SQL has no placeholders, so nothing is bound before it runs.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only stores the database and builds the statement holders. No SQL runs here; each statement
     * is compiled on its first acquire.
     */
    public CalraDexFileRoomDao_CloudPrivateBase_Impl(RoomDatabase __db) {
        // The field is assigned first because every adapter and holder built below is handed this
        // same reference. All statements therefore compile against one database and join its
        // transactions.
        this.__db = __db;
        // An anonymous adapter subclass. createQuery supplies the INSERT text and bind copies one
        // entity into it. insertFile reaches both through insertAndReturnId.
        __insertionAdapterOfCalraDexFile = new EntityInsertionAdapter<CalraDexFile>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind index of each value: record_id is 1, _id is 17
                // and update_time is 27. Adding, removing or moving a column means changing this
                // list and the indexes in bind together. nullif(?, 0) turns an _id of 0 into NULL,
                // so an entity still holding the default id is written without a fixed id, which
                // lets SQLite choose one when _id is the row id. Any other id is written as given.
                // With OR REPLACE, a row that collides with this one on a unique or primary key is
                // deleted before the new row is written, instead of the insert failing.
                return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            // bind sets every index from 1 to 27 on each call. No value from an earlier insert can
            // stay bound on the shared compiled statement.
            @Override
            public void bind(
                    androidx.sqlite.db.SupportSQLiteStatement stmt,
                    CalraDexFile value
            ) {
                // Each nullable String column follows this pattern. A null field is bound as SQL
                // NULL, because bindString does not accept a Java null.
                if (value.getRecordId() == null) {
                    // A null record id is stored as NULL. Every query below reads it back as a
                    // Java null, and the status overloads with extra can later replace it.
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                // module is the first column of both keys and of the module deletes and queries. A
                // row inserted with a null module can never be reached by those methods, only by
                // ones that do not filter on module, such as queryAll, queryExpireCalraDexFiles,
                // deleteAll or clearUploadSpaceId.
                if (value.getModule() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModule());
                }
                // zone is in both keys and in the zone forms of deleteByModule and queryByModule.
                // A row stored with a null zone is skipped by all of them but is still removed by
                // the one-argument deleteByModule.
                if (value.getZone() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getZone());
                }
                // Primitive fields cannot be null and are always bound as integers. These are
                // type, priority, limit_type, _id, file_size, status, the two error codes and
                // update_time.
                stmt.bindLong(4, value.getType());
                // file_uri is compared only by the upload key. A row inserted with a null file_uri
                // can still be updated, queried and deleted through the download key, which does
                // not use this column.
                if (value.getFileUri() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileUri());
                }
                // md5 appears in both the upload and the download key. Changing the md5 of a file
                // therefore means a different row as far as every keyed method is concerned.
                if (value.getMd5() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMd5());
                }
                // cloud_id is compared only by the download key. After insert it can change
                // through updateUploadCloudId or updateUploadInfo, and that moves which download
                // calls find the row.
                if (value.getCloudId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCloudId());
                }
                // file_path is the download counterpart of file_uri. No update method here changes
                // it, so it keeps the value written by the last insert.
                if (value.getFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFilePath());
                }
                // share_info closes both keys. The keyed methods always compare it with =, so a
                // stored NULL share_info makes the row unreachable by them.
                if (value.getShareInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getShareInfo());
                }
                // cache_uri is not in any key. Apart from this insert, only updateDownloadCacheUri
                // writes it.
                if (value.getCacheUri() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCacheUri());
                }
                // The getter is getCloudThumbInfo but the column is thumb_info. Readers map it
                // back through setCloudThumbInfo.
                if (value.getCloudThumbInfo() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCloudThumbInfo());
                }
                // priority is a primitive int. The status overloads that take setPriority
                // overwrite it, while the plain status updates leave it unchanged.
                stmt.bindLong(12, value.getPriority());
                // extra is written here and by the status overloads with extra. Those overloads
                // store NULL when their setExtra argument is null.
                if (value.getExtra() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getExtra());
                }
                // server_extra is not written by any update method in this DAO. Its value changes
                // only when a whole row is inserted or replaced.
                if (value.getServerExtra() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getServerExtra());
                }
                // check_payload is rewritten together with cloud_id by updateUploadCloudId and
                // updateUploadInfo. The two columns move as a pair after insert.
                if (value.getCheckPayload() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCheckPayload());
                }
                // limit_type, like server_extra, is written only by this insert. No update
                // statement sets it.
                stmt.bindLong(16, value.getLimitType());
                // _id is bound as is here. The nullif in the SQL, not this line, decides whether 0
                // becomes NULL.
                stmt.bindLong(17, value.getId());
                // file_size is bound as a long, so sizes above the int range are stored exactly.
                // It is read back with getLong.
                stmt.bindLong(18, value.getFileSize());
                // status is what the unsuccessful-upload queries compare with != successStatus.
                // The four status update methods rewrite it and stamp update_time in the same
                // statement.
                stmt.bindLong(19, value.getStatus());
                // slice_rule_id can be set later through either key, by updateUploadSliceRuleId or
                // by updateDownloadSliceRuleId.
                if (value.getSliceRuleId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getSliceRuleId());
                }
                // space_id decides membership in the unsuccessful-upload queries and is the match
                // column of clearUploadSpaceId. A NULL stored here keeps the row out of both.
                if (value.getSpaceId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getSpaceId());
                }
                // io_url is updated by updateUploadUrl, updateUploadInfo and
                // updateDownloadIoUrlAndSize. Each of them writes it alongside at least one other
                // column.
                if (value.getIoUrl() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getIoUrl());
                }
                // complete_url is written here and by the two upload URL setters, updateUploadUrl
                // and updateUploadInfo.
                if (value.getCompleteUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCompleteUrl());
                }
                // error_code and sub_error_code are primitives. The status updates always
                // overwrite both, even when the caller only means to change status.
                stmt.bindLong(24, value.getErrorCode());
                stmt.bindLong(25, value.getSubErrorCode());
                // error_msg follows the nullable pattern. The status updates replace it, and a
                // null argument clears it.
                if (value.getErrorMsg() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getErrorMsg());
                }
                // Index 27 must stay the last placeholder. If this count falls out of step with
                // the VALUES list, binding fails.
                stmt.bindLong(27, value.getUpdateTime());
            }
        };
        // Holders below are built in the same way. Only the SQL differs, and each is used by
        // exactly one method.
        this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 5 are the SET values and 6 to 11 are the upload key.
                // update_time changes only through the status statements and insert. So
                // queryExpireCalraDexFiles measures age from the last status change or insert, not
                // from space id, URL or size updates.
                final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // The SQL is the same as the plain upload status statement plus three more SET columns.
        // Adding a SET column to either means moving every key index in the matching method up by
        // one.
        this.__preparedStmtOfUpdateUploadStatusWithExtra = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Adds priority, extra and record_id to the plain status update. A null extra or
                // record id clears the stored value. SET takes indexes 1 to 8 and the key takes 9
                // to 14.
                final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Holds the five-column status SET with the download key. That is 13 bind slots, filled in
        // order by the first updateDownloadStatus.
        this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Five SET values followed by eight key values, 13 placeholders in all. "cloud_id
                // =?" with the space is the same comparison as cloud_id=?.
                final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // The download form of the status-with-extra statement. Its SET list matches
        // __preparedStmtOfUpdateUploadStatusWithExtra column for column, so the first eight
        // indexes mean the same thing in both.
        this.__preparedStmtOfUpdateDownloadStatusWithExtra = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Eight SET values then eight key values, 16 placeholders in all.
                final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // Single-column setter for space_id through the upload key: one SET slot followed by six
        // key slots.
        this.__preparedStmtOfUpdateUploadSpaceId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table name is written calraDexFile here and CalraDexFile in the insert and
                // queries. SQLite matches table names without regard to case, so both refer to the
                // same table.
                final String _query = "UPDATE calraDexFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Single numeric setter through the upload key. Index 1 is the size and indexes 2 to 7 are
        // the key.
        this.__preparedStmtOfUpdateUploadFileSize = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The double space before AND has no effect on the statement.
                final String _query = "UPDATE calraDexFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Writes two SET columns before the upload key, so the key starts at index 3 in
        // updateUploadCloudId.
        this.__preparedStmtOfUpdateUploadCloudId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // cloud_id is part of the download key but not the upload key. Changing it does
                // not affect which upload calls find the row, but it does change which download
                // calls find it.
                final String _query = "UPDATE calraDexFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Sets slice_rule_id with the upload key: one SET slot and six key slots, seven in all.
        this.__preparedStmtOfUpdateUploadSliceRuleId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Sets both URL columns through the upload key. The key therefore begins at index 3.
        this.__preparedStmtOfUpdateUploadUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE calraDexFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Five SET columns before the key, so the upload key occupies indexes 6 to 11, as in the
        // plain status statement.
        this.__preparedStmtOfUpdateUploadInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes five upload fields in one statement. A reader therefore never sees a new
                // space id alongside the old cloud id, payload or URLs. Each null argument clears
                // its column.
                final String _query = "UPDATE calraDexFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Download-key setter for slice_rule_id: one SET slot and eight key slots.
        this.__preparedStmtOfUpdateDownloadSliceRuleId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // Download-key setter for cache_uri, with nine slots in all.
        this.__preparedStmtOfUpdateDownloadCacheUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // cache_uri belongs to no key, so setting it never changes which calls match the
                // row.
                final String _query = "UPDATE calraDexFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // Sets a text column and a numeric column through the download key. That is ten slots, and
        // the key starts at index 3.
        this.__preparedStmtOfUpdateDownloadIoUrlAndSize = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE calraDexFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // Six placeholders, all key values. Nothing is written, rows are only removed.
        this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses the same key as the upload updates, so deleteUpload removes exactly the
                // rows those updates would touch.
                final String _query = "DELETE from calraDexFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
                return _query;
            }
        };
        // Eight placeholders, the full download key, bound by deleteDownload starting at index 1.
        this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses the same key as the download updates.
                final String _query = "DELETE from calraDexFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
                return _query;
            }
        };
        // One placeholder. Zone, type and every other column are ignored, so both upload and
        // download rows of the module are removed.
        this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of one module across all zones and types, both upload and
                // download rows.
                final String _query = "DELETE from calraDexFile WHERE module=?";
                return _query;
            }
        };
        // Two placeholders, module then zone. Type and all other key columns are ignored.
        this.__preparedStmtOfDeleteByModuleAndZone = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from calraDexFile WHERE module=? and zone=?";
                return _query;
            }
        };
        // Holds a statement with no placeholders at all. deleteAll acquires and executes it with
        // nothing bound.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this empties the table.
                final String _query = "DELETE from calraDexFile";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one row and returns the row id SQLite reports for it. The insert runs in
     * its own transaction. If binding or inserting throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the change back.
     */
    @Override
    public long insertFile(final CalraDexFile calraDexFile) {
        // Fails at once if called inside a Room suspending transaction, where a blocking call like
        // this one is not allowed.
        __db.assertNotSuspendingTransaction();
        // The transaction opens after the suspending-transaction check, so a rejected call never
        // begins one. Inside it, the replace of a conflicting row and the new insert commit or
        // roll back together.
        __db.beginTransaction();
        try {
            // insertAndReturnId takes the adapter's shared statement, calls bind above with this
            // entity, executes the insert and hands the statement back. The id returned is the row
            // id SQLite assigned or kept for the written row.
            long _result = __insertionAdapterOfCalraDexFile.insertAndReturnId(calraDexFile);
            // Once this runs, the transaction is set to commit when endTransaction is reached. The
            // only step after it is returning the already computed id.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on every path, rolling back unless it was marked successful.
            // Inside an outer transaction this closes only the nested level. A nested level that
            // ends unmarked makes the outer transaction roll back as well.
            __db.endTransaction();
        }
    }

    /**
     * Sets status and error fields on every upload row with this key and returns how many rows
     * changed. It returns 0 when none match, which includes any call with a null key argument.
     */
    @Override
    public int updateUploadStatus(final int setStatus, final int setErrorCode,
            final int setSubErrorCode, final String setErrorMsg, final long setUpdateTime,
            final String module, final String zone, final int type, final String fileUri,
            final String md5, final String shareInfo) {
        // The check comes before acquire, so a call rejected here never takes the shared statement
        // and has nothing to release.
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. It has to be handed back with release in the
        // finally block, or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
        // Bind indexes follow placeholder order in the SQL: SET values first, then key values.
        // Reordering these bindings without changing the SQL writes values into the wrong columns
        // without any error.
        int _argIndex = 1;
        // Binding starts at index 1 because SQLite parameter indexes are 1-based. Index 0 would be
        // out of range.
        _stmt.bindLong(_argIndex, setStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        // A null message stores NULL and clears any previous message.
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        // The method stores the caller's timestamp as given and never reads a clock.
        // queryExpireCalraDexFiles later compares exactly this value.
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        // Index 6 is the first key value. The upload key order (module, zone, type, file_uri, md5,
        // share_info) is the same in every upload update, delete and query in this class.
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 7;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 8;
        // type is a primitive, so this key value is always bound and can never be the null that
        // makes a comparison fail.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 9;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 10;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 11;
        // Example: if two rows share module m, zone z, type 1, file_uri u, md5 h and share_info s,
        // one call changes both and returns 2. A third row that differs only in md5 is left alone.
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        // All bindings happen before the transaction opens, so the transaction covers just the
        // single execute.
        __db.beginTransaction();
        try {
            // Returns the number of rows the UPDATE changed.
            final int _result = _stmt.executeUpdateDelete();
            // Marking success only after executeUpdateDelete has returned means a failed update
            // leaves status, error fields and update_time all unchanged.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release follows endTransaction inside finally, so the statement is returned even
            // when the update throws.
            __preparedStmtOfUpdateUploadStatus.release(_stmt);
        }
    }

    /**
     * Overload that also writes priority, extra and record_id. For example, if exactly one row has
     * this upload key, its status, errors, update time, priority, extra and record id are all
     * replaced and the method returns 1.
     */
    @Override
    public int updateUploadStatus(final int setStatus, final int setErrorCode,
            final int setSubErrorCode, final String setErrorMsg, final long setUpdateTime,
            final int setPriority, final String setExtra, final String setRecordId,
            final String module, final String zone, final int type, final String fileUri,
            final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        // This method acquires its own holder, separate from the five-column overload. A call to
        // one overload never waits on or shares the other's compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatusWithExtra.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, setStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        // update_time is set together with status here as well. A row touched only through this
        // overload is aged from this value by queryExpireCalraDexFiles.
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        // priority is bound at 6, between update_time and extra, matching the SET list.
        _stmt.bindLong(_argIndex, setPriority);
        _argIndex = 7;
        // The statement always writes all eight SET columns. A caller that wants to keep the
        // current extra has to pass it back in, because null overwrites it with NULL.
        if (setExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setExtra);
        }
        _argIndex = 8;
        // A null record id clears the stored record_id.
        if (setRecordId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setRecordId);
        }
        // Key values start at 9 because eight SET values come first.
        _argIndex = 9;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 10;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 11;
        // type sits at 11 here, three places later than in the five-column overload. Each key
        // index is offset by the three extra SET values.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 12;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 13;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 14;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            // share_info is the last of the 14 slots. It must match the final ? in the SQL or the
            // statement is left with an unbound value.
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows whose key matched. Zero means no row had this upload key,
            // not that the values were unchanged.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadStatusWithExtra.release(_stmt);
        }
    }

    /**
     * Download counterpart of updateUploadStatus. It matches on file_path, cloud_id and thumb_info
     * in place of file_uri, so an upload call never reaches a row keyed only by these.
     */
    @Override
    public int updateDownloadStatus(final int setStatus, final int setErrorCode,
            final int setSubErrorCode, final String setErrorMsg, final long setUpdateTime,
            final String module, final String zone, final int type, final String filePath,
            final String md5, final String cloudId, final String thumbInfo,
            final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        // The download status holder is acquired here. The upload status holders stay free for
        // concurrent upload calls.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, setStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        // The download key starts with the same module, zone and type as the upload key. It then
        // switches to file_path, md5, cloud_id, thumb_info and share_info.
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 7;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 8;
        _stmt.bindLong(_argIndex, type);
        // file_path is bound at 9, where the upload variant binds file_uri.
        _argIndex = 9;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 10;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 11;
        // cloud_id is part of this key. A row whose cloud_id was replaced by updateUploadCloudId
        // or updateUploadInfo is found here only with the new value.
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 12;
        // thumb_info is compared with the value stored from getCloudThumbInfo at insert time. No
        // method in this class updates it, so it stays as inserted.
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 13;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            // Thirteen values are bound in all: five SET values and eight key values, matching the
            // 13 placeholders.
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // The count covers every row with the full eight-part download key. Upload-only rows
            // are not matched unless they happen to hold the same file_path, cloud_id and
            // thumb_info.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadStatus.release(_stmt);
        }
    }

    /**
     * Download overload with priority, extra and record_id. It binds 16 values, with the key at 9
     * to 16.
     */
    @Override
    public int updateDownloadStatus(final int setStatus, final int setErrorCode,
            final int setSubErrorCode, final String setErrorMsg, final long setUpdateTime,
            final int setPriority, final String setExtra, final String setRecordId,
            final String module, final String zone, final int type, final String filePath,
            final String md5, final String cloudId, final String thumbInfo,
            final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        // This is the widest statement in the class, with 16 slots. Binding any of them at the
        // wrong index silently writes a value into the wrong column.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatusWithExtra.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, setStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, setErrorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, setSubErrorCode);
        _argIndex = 4;
        if (setErrorMsg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setErrorMsg);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, setUpdateTime);
        _argIndex = 6;
        // priority is at 6 here, the same as in the upload overload with extra. The first eight
        // indexes line up across the two.
        _stmt.bindLong(_argIndex, setPriority);
        _argIndex = 7;
        if (setExtra == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setExtra);
        }
        _argIndex = 8;
        // A null setRecordId clears record_id on every matched row, exactly as in the upload
        // overload.
        if (setRecordId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setRecordId);
        }
        // Key values start at 9 here as well, after the eight SET values.
        _argIndex = 9;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 10;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 11;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 12;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 13;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 14;
        // cloudId at 14 and thumbInfo at 15 are the last download-specific key parts before
        // share_info at 16.
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 15;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 16;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // The result is the matched row count. With duplicate download keys every duplicate
            // gets the same status, priority, extra and record id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadStatusWithExtra.release(_stmt);
        }
    }

    /**
     * Sets space_id on matching upload rows. Storing the same value later passed as emptySpaceId
     * to the unsuccessful-upload queries hides the row from them.
     */
    @Override
    public int updateUploadSpaceId(final String setSpaceId, final String module, final String zone,
            final int type, final String fileUri, final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        // The space-id holder is acquired before any value is bound, and the finally block returns
        // it after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSpaceId.acquire();
        int _argIndex = 1;
        // A null setSpaceId stores NULL. The row then drops out of the unsuccessful-upload queries
        // and can no longer be matched by clearUploadSpaceId.
        if (setSpaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSpaceId);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        // type is bound at 4, right after module and zone, the same relative place as in every
        // upload key.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Example: with one row keyed m, z, 1, u, h, s and setSpaceId "x", the row's space_id
            // becomes "x" and 1 is returned. A second identical call also returns 1, because a
            // matched row counts even when its value does not change.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadSpaceId.release(_stmt);
        }
    }

    /**
     * file_size is bound as a long and stored as given, 0 and negative values included. It is the
     * only upload setter whose SET value is numeric.
     */
    @Override
    public int updateUploadFileSize(final long setFileSize, final String module, final String zone,
            final int type, final String fileUri, final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFileSize.acquire();
        int _argIndex = 1;
        // Example: a setFileSize of 1048576 is stored as 1048576. No relation to any real file is
        // checked, and a later insert of the same row overwrites it.
        _stmt.bindLong(_argIndex, setFileSize);
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Only file_size changes. update_time is not touched, so this write does not affect
            // which rows queryExpireCalraDexFiles returns.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadFileSize.release(_stmt);
        }
    }

    /**
     * Writes cloud_id and check_payload in one statement, so the two are never seen out of step.
     */
    @Override
    public int updateUploadCloudId(final String setCloudId, final String setCheckPayload,
            final String module, final String zone, final int type, final String fileUri,
            final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadCloudId.acquire();
        int _argIndex = 1;
        // setCloudId fills index 1 and setCheckPayload index 2. A null in either clears its column
        // on the matched rows.
        if (setCloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCloudId);
        }
        _argIndex = 2;
        if (setCheckPayload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCheckPayload);
        }
        _argIndex = 3;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 4;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 5;
        // type at 5 follows module at 3 and zone at 4, because two SET values come before the key.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // After this update commits, download calls must pass the new cloud id to reach the
            // row, since cloud_id is part of the download key.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadCloudId.release(_stmt);
        }
    }

    /**
     * Sets slice_rule_id on upload rows. The download rows are updated by
     * updateDownloadSliceRuleId, which uses the download key.
     */
    @Override
    public int updateUploadSliceRuleId(final String setSliceRuleId, final String module,
            final String zone, final int type, final String fileUri, final String md5,
            final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSliceRuleId.acquire();
        int _argIndex = 1;
        // A null rule id clears slice_rule_id. That is the only way this method removes a stored
        // rule.
        if (setSliceRuleId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSliceRuleId);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Returns the matched row count. Rows with the same download key but a different
            // file_uri are not affected.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadSliceRuleId.release(_stmt);
        }
    }

    /**
     * Writes io_url and complete_url together. A null in either clears that column.
     */
    @Override
    public int updateUploadUrl(final String setIoUrl, final String setCompleteUrl,
            final String module, final String zone, final int type, final String fileUri,
            final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadUrl.acquire();
        int _argIndex = 1;
        // io_url is bound at 1 and complete_url at 2. The key starts at index 3, as in
        // updateUploadCloudId.
        if (setIoUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setIoUrl);
        }
        _argIndex = 2;
        if (setCompleteUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCompleteUrl);
        }
        _argIndex = 3;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 4;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 6;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Both URL columns change in one statement. A reader never sees the new io_url with
            // the old complete_url.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadUrl.release(_stmt);
        }
    }

    /**
     * Writes all five upload fields at once. updateUploadSpaceId, updateUploadCloudId and
     * updateUploadUrl each update a subset of them with the same key.
     */
    @Override
    public int updateUploadInfo(final String setSpaceId, final String setCloudId,
            final String setCheckPayload, final String setIoUrl, final String setCompleteUrl,
            final String module, final String zone, final int type, final String fileUri,
            final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadInfo.acquire();
        int _argIndex = 1;
        // Each of the five SET values is nullable on its own. Passing null for any of them clears
        // that column while the others are set.
        if (setSpaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSpaceId);
        }
        _argIndex = 2;
        if (setCloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCloudId);
        }
        _argIndex = 3;
        if (setCheckPayload == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCheckPayload);
        }
        _argIndex = 4;
        if (setIoUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setIoUrl);
        }
        _argIndex = 5;
        if (setCompleteUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCompleteUrl);
        }
        // module lands at 6 because five SET values precede it, the same offset as in the plain
        // upload status update.
        _argIndex = 6;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 7;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 8;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 9;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 10;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 11;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // One statement covers what updateUploadSpaceId, updateUploadCloudId and
            // updateUploadUrl would do in three. Readers see either all old or all new values.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUploadInfo.release(_stmt);
        }
    }

    /**
     * Sets slice_rule_id on download rows keyed by file path, md5, cloud id, thumb info and share
     * info. Nine values are bound: one SET and eight key values.
     */
    @Override
    public int updateDownloadSliceRuleId(final String setSliceRuleId, final String module,
            final String zone, final int type, final String filePath, final String md5,
            final String cloudId, final String thumbInfo, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadSliceRuleId.acquire();
        int _argIndex = 1;
        // The rule id at 1 is the only SET value. The eight download key values follow at 2 to 9.
        if (setSliceRuleId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setSliceRuleId);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        // cloud_id at 7 and thumb_info at 8 must carry the values currently stored on the row,
        // including any cloud id written through the upload setters.
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 8;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 9;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            // Returns the matched download rows. The upload-key slice rule setter is unaffected
            // and may hold a different value for rows it reaches.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadSliceRuleId.release(_stmt);
        }
    }

    /**
     * Sets cache_uri on matching download rows and returns the count changed.
     */
    @Override
    public int updateDownloadCacheUri(final String setCacheUri, final String module,
            final String zone, final int type, final String filePath, final String md5,
            final String cloudId, final String thumbInfo, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadCacheUri.acquire();
        int _argIndex = 1;
        // A null cache URI clears cache_uri. Since it is not a key column, the row stays reachable
        // by the same download key afterwards.
        if (setCacheUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setCacheUri);
        }
        _argIndex = 2;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 3;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 5;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 6;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 7;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 8;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 9;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Example: two rows with the same download key both receive the new cache_uri, and 2
            // is returned.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadCacheUri.release(_stmt);
        }
    }

    /**
     * Writes io_url and file_size together, so a reader never sees a new URL with an old size.
     */
    @Override
    public int updateDownloadIoUrlAndSize(final String setIoUrl, final long setFileSize,
            final String module, final String zone, final int type, final String filePath,
            final String md5, final String cloudId, final String thumbInfo,
            final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadIoUrlAndSize.acquire();
        int _argIndex = 1;
        // io_url is text and nullable. file_size at index 2 is a primitive and always bound.
        if (setIoUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, setIoUrl);
        }
        _argIndex = 2;
        // The size is the only long here and sits at index 2, right after the URL.
        _stmt.bindLong(_argIndex, setFileSize);
        _argIndex = 3;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 4;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 5;
        // type sits at 5, after the two SET values and module and zone.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 6;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 7;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 8;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 9;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 10;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // io_url and file_size change in one statement, and update_time is left as it was.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadIoUrlAndSize.release(_stmt);
        }
    }

    /**
     * Deletes upload rows with the given key. Returns the number removed, or 0 when nothing
     * matches or a key argument is null.
     */
    @Override
    public int deleteUpload(final String module, final String zone, final int type,
            final String fileUri, final String md5, final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        // The delete holder is acquired like the update holders and released in the finally block
        // after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpload.acquire();
        int _argIndex = 1;
        if (module == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        // type is matched exactly. An upload row of another type with the same URI, md5 and share
        // info survives.
        _stmt.bindLong(_argIndex, type);
        _argIndex = 4;
        if (fileUri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileUri);
        }
        _argIndex = 5;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Example: after a call that removes 1 row, repeating it with the same key returns 0,
            // because the row is already gone.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteUpload.release(_stmt);
        }
    }

    /**
     * Deletes download rows with the given key. moduleName fills the module placeholder.
     */
    @Override
    public int deleteDownload(final String moduleName, final String zone, final int type,
            final String filePath, final String md5, final String cloudId, final String thumbInfo,
            final String shareInfo) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownload.acquire();
        int _argIndex = 1;
        // The parameter is called moduleName here but it is compared with the module column, as in
        // every other key.
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, type);
        _argIndex = 4;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 5;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (cloudId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cloudId);
        }
        _argIndex = 7;
        if (thumbInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareInfo);
        }
        __db.beginTransaction();
        try {
            // Returns the number of download rows removed. Rows that match only the upload key are
            // untouched.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDownload.release(_stmt);
        }
    }

    /**
     * Deletes every row of one module. A null module deletes nothing, because module=NULL is never
     * true.
     */
    @Override
    public int deleteByModule(final String moduleName) {
        __db.assertNotSuspendingTransaction();
        // A single placeholder is bound, so this is the narrowest keyed statement in the class.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
        int _argIndex = 1;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        __db.beginTransaction();
        try {
            // Example: a module with three upload rows in zone A and two download rows in zone B
            // loses all five, and 5 is returned.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByModule.release(_stmt);
        }
    }

    /**
     * Deletes the rows of one module in one zone. Rows of the same module in other zones remain.
     */
    @Override
    public int deleteByModule(final String moduleName, final String zone) {
        __db.assertNotSuspendingTransaction();
        // Binds module at 1 and zone at 2. A null in either makes the delete match nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleAndZone.acquire();
        int _argIndex = 1;
        if (moduleName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (zone == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, zone);
        }
        __db.beginTransaction();
        try {
            // Example: the module above with zone A removes the three rows in A, returns 3 and
            // keeps the two rows in B.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByModuleAndZone.release(_stmt);
        }
    }

    /**
     * Deletes every row and returns how many were removed.
     */
    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Nothing is bound, so the statement goes straight from acquire to execute.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The delete runs in a transaction, so an exception leaves every row in place rather
            // than some of them.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns every upload row with the given key. The list is empty, never null, when nothing
     * matches. The cursor is closed and the query released in finally, even if reading a row
     * throws.
     */
    @Override
    public List<CalraDexFile> queryUploadFileList(final String module, final String zone,
            final int type, final String fileUri, final String md5, final String shareInfo) {
        // The upload key is spelled out in lower-case SQL here. Its column order matches the
        // upload update and delete statements, so the same six arguments reach the same rows.
        final String _sql = "select * from CalraDexFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
        // The 6 is the number of ? in _sql. It sizes the argument slots, so it has to change
        // whenever the SQL gains or loses a placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        // Binding uses RoomSQLiteQuery's own bind methods. The values are held in the query object
        // and applied when DBUtil.query runs it.
        int _argIndex = 1;
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        _argIndex = 4;
        if (fileUri == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileUri);
        }
        _argIndex = 5;
        if (md5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (shareInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shareInfo);
        }
        // The suspending-transaction check comes after binding and before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and without a cancellation signal. Rows are
        // read straight from this cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // select * is read by column name, so the column order in the table does not matter. A
            // column missing from the table throws IllegalArgumentException here, before any row
            // is read.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            // Every column index is looked up once, before the loop, so each row is mapped by
            // stored indexes rather than by a name lookup per field.
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            // _id is read like the other columns. For rows inserted with id 0 it holds the value
            // SQLite chose, not 0.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Initial capacity is the row count, so an empty result gives an empty list.
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            // moveToNext returns false at once on an empty cursor, so the loop body never runs for
            // zero matches.
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                // A new object per row, with every field set from the cursor. No value carries
                // over between list items, and nothing is held after the cursor closes.
                _item = new CalraDexFile();
                final String _tmpRecordId;
                // String columns check isNull first, so a stored NULL comes back as a Java null.
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                // Numeric columns are read without a null check. A NULL in one of them reads back
                // as 0 from an SQLite cursor.
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                // _id and file_size are read as longs, matching how they are bound. status, type
                // and the codes use getInt.
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // file_size uses getLong and keeps sizes larger than 2 GiB exact.
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                // Rows are added in cursor order. The SQL has no ORDER BY, so callers must not
                // rely on any particular order.
                _result.add(_item);
            }
            // The list is a plain ArrayList owned by the caller. Later database changes do not
            // affect it.
            return _result;
        } finally {
            // Closes the cursor before releasing the query. release returns _statement to a shared
            // pool, so it must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Download counterpart of queryUploadFileList. It binds eight key values and matches
     * file_path, cloud_id and thumb_info.
     */
    @Override
    public List<CalraDexFile> queryDownloadFileList(final String module, final String zone,
            final int type, final String filePath, final String md5, final String cloudId,
            final String thumbInfo, final String shareInfo) {
        // The download key in lower-case SQL, with columns in the same order as the download
        // update and delete statements.
        final String _sql = "select * from CalraDexFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
        // 8 matches the eight placeholders in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (module == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, module);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        _argIndex = 4;
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        _argIndex = 5;
        if (md5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        // cloudId at 6 and thumbInfo at 7 follow md5. A null in either returns an empty list.
        if (cloudId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cloudId);
        }
        _argIndex = 7;
        if (thumbInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, thumbInfo);
        }
        _argIndex = 8;
        if (shareInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, shareInfo);
        }
        __db.assertNotSuspendingTransaction();
        // Same cursor handling as the upload query: not copied, no cancellation, closed in
        // finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Sized from the cursor count, so the list needs no resizing while it is filled.
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                // Each matched row becomes one list item. Duplicate download keys give duplicate
                // entries that differ in _id.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All rows of one module, in any zone and of any type or status, upload and download alike.
     */
    @Override
    public List<CalraDexFile> queryByModule(final String moduleName) {
        // Filters on module only. Both upload and download rows come back, and callers tell them
        // apart by their fields.
        final String _sql = "select * from CalraDexFile where module=?";
        // One placeholder, the module.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        __db.assertNotSuspendingTransaction();
        // Opens the cursor after the single module value is bound. A null module yields an empty
        // list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Example: a module with rows in zones A and B of types 1 and 2 returns all of them in
            // one list.
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                // Items keep the module the row was stored with, so every returned item reports
                // the same module that was queried.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows of one module in one zone.
     */
    @Override
    public List<CalraDexFile> queryByModule(final String moduleName, final String zone) {
        // Two placeholders, module then zone. Type and all other columns are ignored.
        final String _sql = "select * from CalraDexFile where module=? and zone=?";
        // Two placeholders: module, then zone.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        __db.assertNotSuspendingTransaction();
        // With either value null the WHERE clause is never true, and the cursor holds no rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Example: the module from queryByModule with zone A returns only the rows stored in
            // zone A.
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the whole table in one list, so every row is held in memory at once.
     */
    @Override
    public List<CalraDexFile> queryAll() {
        // No WHERE clause, so rows with NULL in any column are included, unlike the keyed queries.
        final String _sql = "select * from CalraDexFile";
        // 0 slots because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor has no bound values to apply. It returns every row in the table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Capacity equals the full row count, so the list is allocated at table size up front.
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows of the given type whose status differs from successStatus and whose space_id
     * differs from emptySpaceId. "!=" against NULL is never true. Rows whose space_id or status is
     * NULL are therefore left out, and a null emptySpaceId returns nothing. Example: with
     * successStatus 2 and emptySpaceId "b", rows (status 1, "a"), (status 2, "a") and (status 5,
     * "b") give only the first.
     */
    @Override
    public List<CalraDexFile> queryUnSuccessUploadFiles(final int successStatus, final int type,
            final String emptySpaceId) {
        // Filters on status, type and space_id only. Module and zone are not checked, so matching
        // rows of every module come back.
        final String _sql = "select * from CalraDexFile where status !=? and type=? and space_id !=?";
        // 3 matches the placeholders: status, type, space id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // successStatus is the one status excluded. Every other stored status, including 0, is
        // returned if type and space_id also pass.
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 2;
        // type is compared with =, so only rows of exactly this type are considered.
        _statement.bindLong(_argIndex, type);
        _argIndex = 3;
        if (emptySpaceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // emptySpaceId is the value rows are excluded by. updateUploadSpaceId and
            // clearUploadSpaceId can write this same value to take rows out of the result.
            _statement.bindString(_argIndex, emptySpaceId);
        }
        __db.assertNotSuspendingTransaction();
        // The three filter values are bound before the cursor opens. The cursor then holds only
        // rows passing all three conditions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            // The result can mix upload and download rows of the given type. The query does not
            // check which key columns are filled.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter as queryUnSuccessUploadFiles, limited to one module. Indexes shift by one
     * because module comes first.
     */
    @Override
    public List<CalraDexFile> queryUnSuccessUploadFilesByModule(final String moduleName,
            final int successStatus, final int type, final String emptySpaceId) {
        final String _sql = "select * from CalraDexFile where module=? and status !=? and type=? and space_id !=?";
        // Four slots, in the order module, status, type, space id, matching the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            // A null moduleName makes module=? never true, so the result is empty whatever the
            // other filters are.
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        // successStatus moves to index 2 here, one place later than in the three-argument query,
        // because module comes first.
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        _argIndex = 4;
        if (emptySpaceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // emptySpaceId is the fourth and last value. Binding it at the wrong index would
            // compare space_id with a status or type.
            _statement.bindString(_argIndex, emptySpaceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            // Example: with rows in modules m and n that both pass the status and space-id
            // filters, only the m rows are returned for moduleName m.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter limited to one module and zone, with five placeholders in that order.
     */
    @Override
    public List<CalraDexFile> queryUnSuccessUploadFilesByModule(final String moduleName,
            final String zone, final int successStatus, final int type, final String emptySpaceId) {
        final String _sql = "select * from CalraDexFile where module=? and zone=? and status !=? and type=? and space_id !=?";
        // Five slots: module, zone, status, type and space id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (moduleName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleName);
        }
        _argIndex = 2;
        if (zone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, zone);
        }
        _argIndex = 3;
        // successStatus is at 3 here. The status filter sits after both module and zone.
        _statement.bindLong(_argIndex, successStatus);
        _argIndex = 4;
        _statement.bindLong(_argIndex, type);
        _argIndex = 5;
        if (emptySpaceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // emptySpaceId fills the last slot, 5. A null value gives an empty result, as in the
            // other two overloads.
            _statement.bindString(_argIndex, emptySpaceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            // Narrowest of the three unsuccessful-upload queries. It returns a subset of the
            // module-only overload's result for the same arguments.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose update_time is strictly below the argument, so a row stamped exactly at
     * updateTime is not returned. The argument must use the same unit as the stored update_time
     * values. Example: with rows at 100, 200 and 300, an argument of 200 returns only the row at
     * 100.
     */
    @Override
    public List<CalraDexFile> queryExpireCalraDexFiles(final long updateTime) {
        // Filters only on update_time. It spans every module, zone, type and status, so both
        // upload and download rows can be returned.
        final String _sql = "SELECT * FROM CalraDexFile WHERE update_time < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long, matching how update_time is stored, so the < comparison is between
        // integers.
        _statement.bindLong(_argIndex, updateTime);
        __db.assertNotSuspendingTransaction();
        // A row whose update_time is NULL is never returned, since NULL < ? is not true.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
            final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uri");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_id");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfShareInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "share_info");
            final int _cursorIndexOfCacheUri = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_uri");
            final int _cursorIndexOfThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "server_extra");
            final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "check_payload");
            final int _cursorIndexOfLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSliceRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "slice_rule_id");
            final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
            final int _cursorIndexOfIoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "io_url");
            final int _cursorIndexOfCompleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_url");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
            final int _cursorIndexOfSubErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_error_code");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CalraDexFile _item;
                _item = new CalraDexFile();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpModule;
                if (_cursor.isNull(_cursorIndexOfModule)) {
                    _tmpModule = null;
                } else {
                    _tmpModule = _cursor.getString(_cursorIndexOfModule);
                }
                _item.setModule(_tmpModule);
                final String _tmpZone;
                if (_cursor.isNull(_cursorIndexOfZone)) {
                    _tmpZone = null;
                } else {
                    _tmpZone = _cursor.getString(_cursorIndexOfZone);
                }
                _item.setZone(_tmpZone);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                final String _tmpFileUri;
                if (_cursor.isNull(_cursorIndexOfFileUri)) {
                    _tmpFileUri = null;
                } else {
                    _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
                }
                _item.setFileUri(_tmpFileUri);
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item.setMd5(_tmpMd5);
                final String _tmpCloudId;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmpCloudId = null;
                } else {
                    _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmpCloudId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpShareInfo;
                if (_cursor.isNull(_cursorIndexOfShareInfo)) {
                    _tmpShareInfo = null;
                } else {
                    _tmpShareInfo = _cursor.getString(_cursorIndexOfShareInfo);
                }
                _item.setShareInfo(_tmpShareInfo);
                final String _tmpCacheUri;
                if (_cursor.isNull(_cursorIndexOfCacheUri)) {
                    _tmpCacheUri = null;
                } else {
                    _tmpCacheUri = _cursor.getString(_cursorIndexOfCacheUri);
                }
                _item.setCacheUri(_tmpCacheUri);
                final String _tmpThumbInfo;
                if (_cursor.isNull(_cursorIndexOfThumbInfo)) {
                    _tmpThumbInfo = null;
                } else {
                    _tmpThumbInfo = _cursor.getString(_cursorIndexOfThumbInfo);
                }
                _item.setCloudThumbInfo(_tmpThumbInfo);
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final String _tmpServerExtra;
                if (_cursor.isNull(_cursorIndexOfServerExtra)) {
                    _tmpServerExtra = null;
                } else {
                    _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
                }
                _item.setServerExtra(_tmpServerExtra);
                final String _tmpCheckPayload;
                if (_cursor.isNull(_cursorIndexOfCheckPayload)) {
                    _tmpCheckPayload = null;
                } else {
                    _tmpCheckPayload = _cursor.getString(_cursorIndexOfCheckPayload);
                }
                _item.setCheckPayload(_tmpCheckPayload);
                _item.setLimitType(_cursor.getInt(_cursorIndexOfLimitType));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpSliceRuleId;
                if (_cursor.isNull(_cursorIndexOfSliceRuleId)) {
                    _tmpSliceRuleId = null;
                } else {
                    _tmpSliceRuleId = _cursor.getString(_cursorIndexOfSliceRuleId);
                }
                _item.setSliceRuleId(_tmpSliceRuleId);
                final String _tmpSpaceId;
                if (_cursor.isNull(_cursorIndexOfSpaceId)) {
                    _tmpSpaceId = null;
                } else {
                    _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                }
                _item.setSpaceId(_tmpSpaceId);
                final String _tmpIoUrl;
                if (_cursor.isNull(_cursorIndexOfIoUrl)) {
                    _tmpIoUrl = null;
                } else {
                    _tmpIoUrl = _cursor.getString(_cursorIndexOfIoUrl);
                }
                _item.setIoUrl(_tmpIoUrl);
                final String _tmpCompleteUrl;
                if (_cursor.isNull(_cursorIndexOfCompleteUrl)) {
                    _tmpCompleteUrl = null;
                } else {
                    _tmpCompleteUrl = _cursor.getString(_cursorIndexOfCompleteUrl);
                }
                _item.setCompleteUrl(_tmpCompleteUrl);
                _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
                _item.setSubErrorCode(_cursor.getInt(_cursorIndexOfSubErrorCode));
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                _item.setErrorMsg(_tmpErrorMsg);
                _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.add(_item);
            }
            // The rows are returned as a list. This method removes nothing, so deleting them is
            // left to the caller through the keyed deletes.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Row count of the whole table. count(*) always yields one row, so the 0 branch runs only if
     * the cursor comes back empty.
     */
    @Override
    public int queryCount() {
        // Counts every row with no filter, including rows that no keyed method can reach.
        final String _sql = "select count(*) from CalraDexFile";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // No values are bound. The query runs as is and yields one row holding the count.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The cursor starts before the first row, so moveToFirst is needed before reading
            // column 0.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column of the result. getInt reads the count as an int.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Replaces space_id with emptySpaceId on every row whose space_id is in spaceIds, across all
     * modules, zones and types, and returns the number changed. A null list throws at size(). An
     * empty list produces "in ()", which SQLite accepts as matching nothing, so 0 is returned.
     * Duplicate ids in the list change nothing extra.
     */
    @Override
    public int clearUploadSpaceId(final String emptySpaceId, final List<String> spaceIds) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built per call because the placeholder count depends on the list size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SET value is written as its own "?" before the IN list. It takes index 1, and the
        // list items follow it.
        _stringBuilder.append("UPDATE calraDexFile SET space_id=");
        // Only placeholders are appended, never the values. Every id reaches SQLite as a bound
        // parameter, not as SQL text.
        _stringBuilder.append("?");
        // The opening parenthesis comes here and the closing one after the placeholders, so an
        // empty list gives "in ()".
        _stringBuilder.append(" WHERE space_id in (");
        // The list is read twice, once for its size and once for binding, so it must not change
        // between the two reads.
        final int _inputSize = spaceIds.size();
        // Example: three ids give "UPDATE calraDexFile SET space_id=? WHERE space_id in (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Closes the IN list started above. The string is complete after this append.
        _stringBuilder.append(")");
        // The SQL differs between calls with different list sizes. That is why no shared holder is
        // used for it.
        final String _sql = _stringBuilder.toString();
        // Compiled per call rather than taken from a shared holder. Its placeholder count is 1
        // plus spaceIds.size(), which must stay within SQLite's limit on bound parameters.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Index 1 is the new value. List items follow from index 2, so three ids occupy 2, 3 and
        // 4.
        int _argIndex = 1;
        // A null emptySpaceId stores NULL in every matched row. Those rows then drop out of the
        // unsuccessful-upload queries entirely.
        if (emptySpaceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, emptySpaceId);
        }
        // List binding starts right after the SET value. Example: with emptySpaceId at 1, ids a
        // and b go to 2 and 3.
        _argIndex = 2;
        // Iterates the list in order. For each item the bind index matches the position of its
        // placeholder.
        for (String _item : spaceIds) {
            // A null item binds NULL, which never equals any space_id, so it matches nothing.
            if (_item == null) {
                // A null item still uses up a slot, so the items after it keep their matching
                // indexes.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            // The index moves up after every item, null or not. After the loop it equals
            // spaceIds.size() + 2.
            _argIndex++;
        }
        // Only the execute runs in the transaction. Building the SQL and binding happen before it
        // opens.
        __db.beginTransaction();
        try {
            // Example: rows with space_id a, b and c, spaceIds [a, c] and emptySpaceId e. Rows a
            // and c become e, b is unchanged, and 2 is returned.
            final int _result = _stmt.executeUpdateDelete();
            // Success is marked only after the update returns. A failed update leaves every
            // space_id as it was.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on every path. The update rolls back if it threw before being
            // marked successful.
            __db.endTransaction();
        }
    }

    /**
     * No type converters are needed: every column maps straight to a String, int or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        // Collections.emptyList returns an immutable list, so a caller cannot add converters to
        // it.
        return Collections.emptyList();
    }
}
