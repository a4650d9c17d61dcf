/*
 * Stores records in the CalraDexFile table and lets callers insert whole rows, change a few
 * columns of the rows picked by a key, delete by key, module or all at once, and read rows back as
 * CalraDexFile objects. Upload rows are found by module, zone, type, file_uri, md5 and share_info.
 * Download rows are found by module, zone, type, file_path, md5, cloud_id, thumb_info and
 * share_info. A write acquires a compiled statement kept in a field, binds it, runs it and
 * releases it; a read acquires a pooled query, binds it, runs it, maps the cursor and releases it.
 * The only state kept here is the database and those statement holders.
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
 * Room DAO implementation for the CalraDexFile table. Every write runs in its own transaction on
 * __db, and every read maps all 27 columns back into a new CalraDexFile. SQLite treats table names
 * case-insensitively, so the "calraDexFile" in the write statements and the "CalraDexFile" in the
 * reads name the same table. Each statement and its bind code must change together: the positions
 * bound below follow the order of the "?" marks in that statement's SQL text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalraDexFileRoomDao_CloudPublicBase_Impl implements CalraDexFileRoomDao {
  // The single database that every statement here is compiled against and every transaction is
  // opened on.
  private final RoomDatabase __db;

  // Writes a whole CalraDexFile row. It is shared between calls like the statements below, so
  // insertFile must keep going through this adapter and not compile its own INSERT.
  private final EntityInsertionAdapter<CalraDexFile> __insertionAdapterOfCalraDexFile;

  // Each SharedSQLiteStatement holds one compiled statement that is reused while no other caller
  // holds it. A second caller that arrives while it is held gets a freshly compiled copy instead.
  // That is why every method releases its statement in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus;

  // The "_1" field belongs to the longer updateUploadStatus overload, which also writes priority,
  // extra and record_id. The two SQL texts differ, so they cannot share one statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatus_1;

  // Backs the short updateDownloadStatus overload: five SET values followed by the eight download
  // key columns, thirteen placeholders in all. It shares its SET list with the short upload
  // statement and differs only in the key.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

  // Same split as the upload pair: the "_1" statement backs the updateDownloadStatus overload that
  // also writes priority, extra and record_id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus_1;

  // Used only by updateUploadSpaceId. Its SQL has seven placeholders: the new space_id, then the
  // six upload key columns. clearUploadSpaceId also changes space_id, but it compiles its own
  // statement because its placeholder count depends on the list it is given.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadSpaceId;

  // Used only by updateUploadFileSize. file_size on download rows is written through
  // __preparedStmtOfUpdateDownloadIoUrlAndSize instead, because the two statements match different
  // keys.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFileSize;

  // Used only by updateUploadCloudId. updateUploadInfo writes the same cloud_id and check_payload
  // columns through its own statement, so a change to how either column is written has to be made
  // in both places.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadCloudId;

  // Used only by updateUploadSliceRuleId. Download rows have their own slice_rule_id statement
  // because the two keys name different columns.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadSliceRuleId;

  // Used only by updateUploadUrl for io_url and complete_url. io_url on download rows goes through
  // __preparedStmtOfUpdateDownloadIoUrlAndSize.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadUrl;

  // Used only by updateUploadInfo. It is the widest of the partial upload writes and covers, in
  // one statement, the columns of the space id, cloud id and url statements.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadInfo;

  // Used only by updateDownloadSliceRuleId. It has nine placeholders.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadSliceRuleId;

  // Used only by updateDownloadCacheUri. Apart from the insert adapter, this is the only statement
  // here that writes cache_uri.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadCacheUri;

  // Used only by updateDownloadIoUrlAndSize. It has ten placeholders: two values, then the eight
  // download keys.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadIoUrlAndSize;

  // Used only by deleteUpload. It has six placeholders, and every one of them is a key column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUpload;

  // Used only by deleteDownload. It has eight placeholders, and every one of them is a download
  // key column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

  // Used by the one-argument deleteByModule. Its single placeholder takes module.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  // Statement for deleteByModule(module, zone). The one-argument overload uses
  // __preparedStmtOfDeleteByModule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByModule_1;

  // Used only by deleteAll. It has no placeholders, so the statement it hands out can run without
  // any bind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The constructor only defines the SQL for each statement. SharedSQLiteStatement calls
  // createQuery and compiles when a statement is first acquired, so building this object does not
  // touch the database.
  public CalraDexFileRoomDao_CloudPublicBase_Impl(RoomDatabase __db) {
    // Every method uses this same database to check for suspending transactions, open and end
    // transactions, and run queries. It is also the database each statement holder below is built
    // with, so the statements run on the connection whose transactions these methods control.
    this.__db = __db;
    // EntityInsertionAdapter is itself a shared statement holder. Its insertAndReturnId acquires
    // the compiled INSERT, calls bind with the entity, executes it and releases it, so insertFile
    // needs no acquire or release of its own.
    this.__insertionAdapterOfCalraDexFile = new EntityInsertionAdapter<CalraDexFile>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind positions 1 to 27 used in bind below; reordering either
        // one without the other writes values into the wrong columns. OR REPLACE means that a
        // conflict on a unique or primary key deletes the existing row and inserts this one in its
        // place, with no error. nullif(?, 0) at position 17 turns an _id of 0 into NULL. When _id
        // is the integer rowid key, SQLite then chooses a new id, so an object that was never
        // stored (id 0) gets a fresh row and does not overwrite row 0.
        return "INSERT OR REPLACE INTO `CalraDexFile` (`record_id`,`module`,`zone`,`type`,`file_uri`,`md5`,`cloud_id`,`file_path`,`share_info`,`cache_uri`,`thumb_info`,`priority`,`extra`,`server_extra`,`check_payload`,`limit_type`,`_id`,`file_size`,`status`,`slice_rule_id`,`space_id`,`io_url`,`complete_url`,`error_code`,`sub_error_code`,`error_msg`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalraDexFile value) {
        // Every String column is bound as NULL when its getter returns null, because bindString
        // does not take null. The primitive columns (type, priority, limit_type, _id, file_size,
        // status, error_code, sub_error_code, update_time) are always bound as numbers and are
        // never NULL from this path.
        if (value.getRecordId() == null) {
          // record_id is at position 1 only because it comes first in the column list. It is not
          // the row key; _id is, and it sits at position 17.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordId());
        }
        if (value.getModule() == null) {
          stmt.bindNull(2);
        } else {
          // module is the first column of both keys. No UPDATE in this class writes it, so the
          // value stored here stays until insertFile replaces the row or the row is deleted.
          stmt.bindString(2, value.getModule());
        }
        if (value.getZone() == null) {
          stmt.bindNull(3);
        } else {
          // Like module, zone is written only by this insert. The two-argument deleteByModule and
          // queryByModule also match on it.
          stmt.bindString(3, value.getZone());
        }
        // type is a primitive int, so it is always written as a number. Zero is stored as 0, not
        // as NULL.
        stmt.bindLong(4, value.getType());
        if (value.getFileUri() == null) {
          stmt.bindNull(5);
        } else {
          // file_uri belongs to the upload key only. Download statements never match on it or
          // write it, although every read maps it back.
          stmt.bindString(5, value.getFileUri());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(6);
        } else {
          // md5 is in both keys. If an object read back with its _id has its md5 changed and is
          // passed to insertFile, the row with that _id is replaced, and keyed calls then have to
          // use the new md5 to find it.
          stmt.bindString(6, value.getMd5());
        }
        if (value.getCloudId() == null) {
          stmt.bindNull(7);
        } else {
          // cloud_id is part of the download key. For upload rows it is an ordinary value, which
          // updateUploadCloudId and updateUploadInfo can change.
          stmt.bindString(7, value.getCloudId());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(8);
        } else {
          // file_path plays the role of file_uri in the download key. No UPDATE in this class
          // writes it.
          stmt.bindString(8, value.getFilePath());
        }
        if (value.getShareInfo() == null) {
          stmt.bindNull(9);
        } else {
          // share_info is the last column of both keys. Keys are compared with "=", so a row
          // inserted with a null shareInfo can be read by queryByModule or queryAll, but no keyed
          // update, delete or query can reach it.
          stmt.bindString(9, value.getShareInfo());
        }
        if (value.getCacheUri() == null) {
          stmt.bindNull(10);
        } else {
          // Besides this insert, only updateDownloadCacheUri writes cache_uri.
          stmt.bindString(10, value.getCacheUri());
        }
        if (value.getCloudThumbInfo() == null) {
          stmt.bindNull(11);
        } else {
          // The getter is getCloudThumbInfo, but the column is thumb_info. The reads map the
          // column back through setCloudThumbInfo, so a rename has to keep both sides matched.
          stmt.bindString(11, value.getCloudThumbInfo());
        }
        // The longer status overloads also overwrite priority. A priority of 0 is stored as 0.
        stmt.bindLong(12, value.getPriority());
        if (value.getExtra() == null) {
          stmt.bindNull(13);
        } else {
          // The longer status overloads also replace extra, and they store NULL when they are
          // given null.
          stmt.bindString(13, value.getExtra());
        }
        if (value.getServerExtra() == null) {
          stmt.bindNull(14);
        } else {
          // No UPDATE in this class writes server_extra, so the value stored here changes only
          // when insertFile replaces the row.
          stmt.bindString(14, value.getServerExtra());
        }
        if (value.getCheckPayload() == null) {
          stmt.bindNull(15);
        } else {
          // Later writes change check_payload only together with cloud_id, through
          // updateUploadCloudId or updateUploadInfo.
          stmt.bindString(15, value.getCheckPayload());
        }
        // limit_type is another column that only this insert writes.
        stmt.bindLong(16, value.getLimitType());
        // An id of 0 here becomes NULL through nullif in the SQL. Any other value, including a
        // negative one, is written as the key and replaces a row with that key.
        stmt.bindLong(17, value.getId());
        // file_size is a long on both the Java side and the bind side. updateUploadFileSize and
        // updateDownloadIoUrlAndSize can change it later.
        stmt.bindLong(18, value.getFileSize());
        // The four status updates write status later, and the queryUnSuccessUploadFiles queries
        // filter on it with "!=".
        stmt.bindLong(19, value.getStatus());
        if (value.getSliceRuleId() == null) {
          stmt.bindNull(20);
        } else {
          // slice_rule_id can be changed later by updateUploadSliceRuleId for upload rows and by
          // updateDownloadSliceRuleId for download rows.
          stmt.bindString(20, value.getSliceRuleId());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(21);
        } else {
          // updateUploadSpaceId, updateUploadInfo and clearUploadSpaceId can change space_id
          // later. A NULL stored here keeps the row out of every queryUnSuccessUploadFiles result.
          stmt.bindString(21, value.getSpaceId());
        }
        if (value.getIoUrl() == null) {
          stmt.bindNull(22);
        } else {
          // updateUploadUrl, updateUploadInfo and updateDownloadIoUrlAndSize can write io_url
          // later.
          stmt.bindString(22, value.getIoUrl());
        }
        if (value.getCompleteUrl() == null) {
          stmt.bindNull(23);
        } else {
          // complete_url changes later only together with io_url, through updateUploadUrl or
          // updateUploadInfo.
          stmt.bindString(23, value.getCompleteUrl());
        }
        // error_code and sub_error_code are primitives. Each status update overwrites both with
        // the numbers it is given.
        stmt.bindLong(24, value.getErrorCode());
        stmt.bindLong(25, value.getSubErrorCode());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(26);
        } else {
          // error_msg is a String and may be stored as NULL, unlike the two numeric codes before
          // it.
          stmt.bindString(26, value.getErrorMsg());
        }
        // Position 27 is the last "?" in createQuery. A new column needs a new "?" there and a new
        // bind here at the matching position.
        stmt.bindLong(27, value.getUpdateTime());
      }
    };
    // This is the short upload status statement. Like every holder below, it is an anonymous
    // subclass whose only job is to return the SQL; acquiring, compiling and reuse come from
    // SharedSQLiteStatement.
    this.__preparedStmtOfUpdateUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Upload rows are identified by module, zone, type, file_uri, md5 and share_info together.
        // Each key uses "=", so a key bound as NULL matches no row and the update changes nothing.
        // Positions: 1 to 5 are the SET values and 6 to 11 are the keys.
        final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // The long upload status overload needs a separate holder because each holder caches the
    // statement compiled from its own SQL text.
    this.__preparedStmtOfUpdateUploadStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the short upload status statement, but it also sets priority, extra and record_id.
        // Positions: SET values 1 to 8, keys 9 to 14.
        final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=?  WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // This is the short download status statement. It matches on the eight-column download key
    // instead of the six-column upload key.
    this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Download rows are identified by module, zone, type, file_path, md5, cloud_id, thumb_info
        // and share_info. Download rows use file_path where upload rows use file_uri, and they add
        // cloud_id and thumb_info. Positions: SET values 1 to 5, keys 6 to 13.
        final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // This is the long download status statement, with sixteen placeholders in all.
    this.__preparedStmtOfUpdateDownloadStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Download status with priority, extra and record_id added. Positions: SET values 1 to 8,
        // keys 9 to 16.
        final String _query = "UPDATE calraDexFile SET status=?, error_code=?, sub_error_code=?, error_msg=?, update_time=?, priority=?, extra=?, record_id=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // This is the first of the single-purpose upload writers. Each one sets one or two columns and
    // takes the same six-column upload key after its values.
    this.__preparedStmtOfUpdateUploadSpaceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only space_id changes. Position 1 is the new value and 2 to 7 are the upload key.
        final String _query = "UPDATE calraDexFile SET space_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only file_size changes. Position 1 is the size and 2 to 7 are the upload key. The double
        // space before AND has no effect in SQL.
        final String _query = "UPDATE calraDexFile SET file_size=? WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // cloud_id and check_payload are always written together, so one call cannot leave one of
        // them updated and the other stale.
        final String _query = "UPDATE calraDexFile SET cloud_id=?, check_payload=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only slice_rule_id changes on upload rows that match the key.
        final String _query = "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // io_url and complete_url are written as a pair on upload rows.
        final String _query = "UPDATE calraDexFile SET io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets five upload columns in one statement, so all five change together or none do.
        // Positions: SET values 1 to 5, keys 6 to 11.
        final String _query = "UPDATE calraDexFile SET space_id=?, cloud_id=?, check_payload=?, io_url=?, complete_url=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    // From here on, the download writers and deletes take the eight-column download key.
    this.__preparedStmtOfUpdateDownloadSliceRuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // slice_rule_id for download rows. Position 1 is the value and 2 to 9 are the eight
        // download key columns.
        final String _query = "UPDATE calraDexFile SET slice_rule_id=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadCacheUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only cache_uri changes. The download key fills positions 2 to 9.
        final String _query = "UPDATE calraDexFile SET cache_uri=? WHERE module=? AND zone=?  AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadIoUrlAndSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // io_url and file_size change together on download rows. The key starts at position 3.
        final String _query = "UPDATE calraDexFile SET io_url=?, file_size=? WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    // This is the first of the delete statements. Unlike the updates, none of them binds any value
    // before its key.
    this.__preparedStmtOfDeleteUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that matches the upload key. If duplicates exist, all of them go, and
        // the count returned says how many.
        final String _query = "DELETE from calraDexFile WHERE module=? AND zone=?  AND type=? AND file_uri=? AND md5=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that matches the full download key.
        final String _query = "DELETE from calraDexFile WHERE module=? AND zone=? AND type=? AND file_path=? AND md5=? AND cloud_id =? AND thumb_info=? AND share_info=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one module, in every zone and of every type. A NULL module matches
        // nothing.
        final String _query = "DELETE from calraDexFile WHERE module=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByModule_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Narrows the module delete to one zone. A NULL zone matches nothing, even for rows stored
        // with a NULL zone.
        final String _query = "DELETE from calraDexFile WHERE module=? and zone=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: empties the table. Of the deletes here, only this one also removes rows
        // whose key columns are NULL.
        final String _query = "DELETE from calraDexFile";
        return _query;
      }
    };
  }

  // Every column maps to String, int or long, so no type converter classes are needed and the list
  // is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Stores the file as a whole row and returns its row id. Under OR REPLACE an existing row with
  // the same key is replaced, not updated in place. Columns left unset on the object are written
  // as their zero or null values.
  @Override
  public long insertFile(final CalraDexFile calraDexFile) {
    // Room throws here if this blocking call would run inside a suspending transaction that this
    // thread cannot join. Such a call would otherwise wait on the connection held by that
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If the caller already has a transaction open on this thread, this one nests inside it, and
    // nothing is committed until the outer transaction ends successfully.
    __db.beginTransaction();
    // The try begins right after beginTransaction, so an exception from the insert still reaches
    // endTransaction in the finally block.
    try {
      // Returns the rowid of the inserted row. With a replace, this is the id of the new row. A
      // failed insert reports -1.
      long _result = __insertionAdapterOfCalraDexFile.insertAndReturnId(calraDexFile);
      // This line is skipped if the insert throws, so endTransaction in the finally block rolls
      // the insert back.
      __db.setTransactionSuccessful();
      // The id is returned after the transaction is marked successful. If this call is nested in
      // an outer transaction, the row is not yet committed when the caller gets the id, and a
      // rollback of the outer transaction removes it.
      return _result;
    } finally {
      // Each beginTransaction needs exactly one endTransaction on the same thread. Without it, the
      // transaction would stay open, and later calls on this thread would nest inside it and never
      // commit on their own.
      __db.endTransaction();
    }
  }

  // Writes status, error codes, error message and update time to every upload row that matches the
  // six key columns. Returns how many rows changed: 0 when nothing matches, possibly more than 1
  // if the key has duplicates.
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    // The check runs before acquire, so a call made from a suspending transaction fails before it
    // takes the shared statement, and there is nothing to release.
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It must be given back with release, which the finally
    // block below does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus.acquire();
    // _argIndex is set to a fixed number before every bind instead of being incremented, so each
    // bind can be checked directly against the position of its "?" in the SQL.
    int _argIndex = 1;
    // The SET values occupy positions 1 to 5 in the order status, error_code, sub_error_code,
    // error_msg, update_time, matching the SQL text.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // error_code is at position 2. All three numbers are stored as given: a caller that passes 0
    // stores 0, and no value means "leave unchanged".
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    // sub_error_code is at position 3. It is bound even when errorCode is 0, so both codes are
    // always replaced together.
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // A null message clears error_msg to NULL, so a stale message from an earlier failure is not
    // kept.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    // update_time is stored exactly as given. This class does not read the clock.
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    // Key binds start at 6. A null key is bound as NULL, and "module=NULL" is never true in SQL,
    // so passing null for any key makes the call change 0 rows.
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // module is bound at 6, the first key position, because the WHERE clause starts with module.
      _stmt.bindString(_argIndex, module);
    }
    _argIndex = 7;
    if (zone == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // zone is at 7. Example: module "m", zone "z", type 1 and three non-null strings bind as
      // 6="m", 7="z", 8=1, and 9 to 11 for the strings, in the order of the WHERE clause.
      _stmt.bindString(_argIndex, zone);
    }
    _argIndex = 8;
    // type is part of the key and is compared as a number.
    _stmt.bindLong(_argIndex, type);
    _argIndex = 9;
    if (fileUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // fileUri at position 9 is compared with file_uri. A row that has no file_uri is never
      // changed by this method, whatever its other columns hold.
      _stmt.bindString(_argIndex, fileUri);
    }
    _argIndex = 10;
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // md5 is at position 10 and must equal the stored md5 for the row to match.
      _stmt.bindString(_argIndex, md5);
    }
    _argIndex = 11;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // shareInfo at position 11 is the last placeholder. A row stored with a NULL share_info
      // cannot be reached, not even by passing null here.
      _stmt.bindString(_argIndex, shareInfo);
    }
    // The transaction wraps only the execution. Binding does not touch the database, so it happens
    // before the transaction opens.
    __db.beginTransaction();
    // Everything that can fail inside the transaction is in this try, so the finally block both
    // ends the transaction and gives the statement back.
    try {
      // executeUpdateDelete returns the number of rows changed, so callers can tell "no such row"
      // from success.
      final int _result = _stmt.executeUpdateDelete();
      // Success is marked once the update has returned. A count of 0 also commits, because
      // changing no rows does not throw.
      __db.setTransactionSuccessful();
      // The count covers only this statement's run. Rows changed earlier in an enclosing
      // transaction are not included.
      return _result;
    } finally {
      // endTransaction runs before release, so the statement is given back only after this method
      // is done with the transaction.
      __db.endTransaction();
      // The statement is released even when execution throws. Otherwise the field stays held, and
      // every later call would compile a new statement instead of reusing this one.
      __preparedStmtOfUpdateUploadStatus.release(_stmt);
    }
  }

  // Status update for upload rows that also replaces priority, extra and record_id. A null extra
  // or recordId overwrites the stored value with NULL; it does not leave the stored value as it
  // was.
  @Override
  public int updateUploadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final String module, final String zone, final int type,
      final String fileUri, final String md5, final String shareInfo) {
    // This is the same check as in the short overload, made before the statement is taken.
    __db.assertNotSuspendingTransaction();
    // Uses the "_1" statement, whose SQL has the three extra SET columns. Using the short
    // statement with these binds would put values at positions that do not exist.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatus_1.acquire();
    int _argIndex = 1;
    // Positions 1 to 5 hold the same five values as in the short overload. Only what follows
    // position 5 differs.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    // Here too, a null errorMsg clears error_msg.
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    // update_time is at position 5. Only insertFile and the status updates write it, so this is
    // the time that queryExpireCalraDexFiles later compares.
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    // Priority is a primitive, so it is always written. There is no way to keep the stored
    // priority through this overload.
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    // extra is at position 7. A caller that wants to keep the stored extra has to read it first
    // and pass it back, because null clears it.
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 8;
    // recordId sits at position 8. The keys shift to 9 to 14 compared with the short overload.
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    // The key binds start at 9 here, not at 6 as in the short overload.
    _argIndex = 9;
    // module is at position 9 here, because the keys come after the three added SET values.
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
    // type is at position 11, three places later than in the short overload.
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
    // shareInfo is at position 14, the last of the fourteen placeholders.
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    // As in the other writes, all binding is finished before the transaction opens.
    __db.beginTransaction();
    try {
      // The result is the number of rows matched. record_id is only a value here, so when several
      // rows match they all get the same record_id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // release goes to the same _1 holder that acquire used above.
      __preparedStmtOfUpdateUploadStatus_1.release(_stmt);
    }
  }

  // Status update for download rows, matched on all eight download key columns. Returns the number
  // of rows changed, 0 if any key is null or no row matches.
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    // The download writers follow the same order as the upload ones: check, acquire, bind, then
    // run in a transaction and release.
    __db.assertNotSuspendingTransaction();
    // This takes the thirteen-placeholder download statement, and the binds below fill all
    // thirteen.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    // update_time is at position 5 and is stored as given, for later comparison by
    // queryExpireCalraDexFiles.
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    // module at position 6 is the first of the eight download keys.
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
    // type is at position 8 and is compared as a number.
    _stmt.bindLong(_argIndex, type);
    // For downloads, position 9 is file_path. file_uri is not part of the download key.
    _argIndex = 9;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 10;
    // md5 at position 10 sits between file_path and cloud_id, following the order of the WHERE
    // clause.
    if (md5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, md5);
    }
    // cloud_id and thumb_info are compared with "=" like the other keys. A download row stored
    // with a NULL thumb_info can never be matched here.
    _argIndex = 11;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 12;
    if (thumbInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbInfo);
    }
    // share_info at position 13 is the last of the eight download keys.
    _argIndex = 13;
    if (shareInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareInfo);
    }
    __db.beginTransaction();
    try {
      // The result is the number of download rows changed. 0 tells the caller that no row has this
      // exact eight-column key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The short download holder is released here, in the same finally block that ends the
      // transaction.
      __preparedStmtOfUpdateDownloadStatus.release(_stmt);
    }
  }

  // Download status update that also replaces priority, extra and record_id. The same
  // NULL-overwrite rule applies as in the upload overload.
  @Override
  public int updateDownloadStatus(final int status, final int errorCode, final int subErrorCode,
      final String errorMsg, final long updateTime, final int priority, final String extra,
      final String recordId, final String module, final String zone, final int type,
      final String filePath, final String md5, final String cloudId, final String thumbInfo,
      final String shareInfo) {
    // This is the same pre-acquire check as in every other write.
    __db.assertNotSuspendingTransaction();
    // The "_1" statement has 16 placeholders: 8 SET values, then 8 keys.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus_1.acquire();
    int _argIndex = 1;
    // Positions 1 to 8 follow the long upload overload: the five status values, then priority,
    // extra and record_id.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subErrorCode);
    _argIndex = 4;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 6;
    // priority at position 6 replaces the stored priority unconditionally.
    _stmt.bindLong(_argIndex, priority);
    _argIndex = 7;
    if (extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extra);
    }
    _argIndex = 8;
    // recordId is at position 8. A null clears record_id, which insertFile writes at its own
    // position 1.
    if (recordId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordId);
    }
    // The eight download keys run from position 9 to position 16.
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
    // The download keys start at position 9 in this overload. position 12 is file_path.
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
    // cloudId is at position 14 and is compared with cloud_id.
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 15;
    // thumbInfo at position 15 is compared with thumb_info, the column that CalraDexFile exposes
    // through getCloudThumbInfo.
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
      // The count covers download rows only as far as the key decides. An upload row that happens
      // to match all eight columns is changed too, because nothing else separates the two kinds of
      // row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The _1 download holder is given back here, so the next caller can reuse the compiled
      // statement.
      __preparedStmtOfUpdateDownloadStatus_1.release(_stmt);
    }
  }

  // Sets space_id on matching upload rows. A null spaceId stores NULL. Rows with a NULL space_id
  // are then skipped by the queryUnSuccessUploadFiles queries, because "space_id != ?" is never
  // true for NULL.
  @Override
  public int updateUploadSpaceId(final String spaceId, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    // This check runs before acquire, in the same way as in the status updates.
    __db.assertNotSuspendingTransaction();
    // This acquires the seven-placeholder space_id statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSpaceId.acquire();
    int _argIndex = 1;
    // The new value takes position 1. The six key values follow at 2 to 7.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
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
    // Each key sits four positions earlier than in the short status update; for example, type is
    // at 4 here instead of 8.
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
      // The result is 0 when no row has this upload key, and in that case the new space_id is
      // stored nowhere.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadSpaceId.release(_stmt);
    }
  }

  // Sets file_size on matching upload rows. The value is a long and is stored as given. Zero or
  // negative sizes are not rejected.
  @Override
  public int updateUploadFileSize(final long fileSize, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    // This check runs before acquire, as in every other write.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFileSize.acquire();
    int _argIndex = 1;
    // file_size is at position 1 and is stored unchanged. Because reads turn a NULL size into 0 as
    // well, a stored 0 and a stored NULL look the same once read back.
    _stmt.bindLong(_argIndex, fileSize);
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
    // type is at position 4, after module and zone.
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
      // The result is the number of upload rows whose file_size was set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadFileSize.release(_stmt);
    }
  }

  // Stores cloud_id and check_payload together for the upload rows that match. Either one may be
  // null, which stores NULL for that column.
  @Override
  public int updateUploadCloudId(final String cloudId, final String checkPayload,
      final String module, final String zone, final int type, final String fileUri,
      final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the eight-placeholder cloud id statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadCloudId.acquire();
    int _argIndex = 1;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // cloudId at position 1 and checkPayload at position 2 follow the SET order in the SQL.
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 2;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    // The upload key starts at position 3, because two values come before it.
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
      // The result is the number of rows that received both the new cloud_id and the new
      // check_payload.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadCloudId.release(_stmt);
    }
  }

  // Sets slice_rule_id on matching upload rows. A null value clears it.
  @Override
  public int updateUploadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the seven-placeholder upload slice_rule_id statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadSliceRuleId.acquire();
    int _argIndex = 1;
    if (sliceRuleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // sliceRuleId is at position 1, and the six upload keys follow at positions 2 to 7.
      _stmt.bindString(_argIndex, sliceRuleId);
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
      // The result is the number of upload rows whose slice_rule_id was set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadSliceRuleId.release(_stmt);
    }
  }

  // Stores io_url and complete_url for matching upload rows. Each is cleared to NULL when passed
  // as null.
  @Override
  public int updateUploadUrl(final String ioUrl, final String completeUrl, final String module,
      final String zone, final int type, final String fileUri, final String md5,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the eight-placeholder upload url statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadUrl.acquire();
    int _argIndex = 1;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // ioUrl is at position 1 and completeUrl at position 2. Example: ioUrl "u" with a null
      // completeUrl stores "u" in io_url and clears complete_url.
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 2;
    if (completeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, completeUrl);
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
      // The result is the number of upload rows that received both url values.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadUrl.release(_stmt);
    }
  }

  // Writes space_id, cloud_id, check_payload, io_url and complete_url in one statement, so a
  // reader never sees some of them updated and the others not. Any null argument clears that
  // column.
  @Override
  public int updateUploadInfo(final String spaceId, final String cloudId, final String checkPayload,
      final String ioUrl, final String completeUrl, final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the eleven-placeholder combined upload statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadInfo.acquire();
    // Binding follows the SET order in the SQL: space_id, cloud_id, check_payload, io_url,
    // complete_url. Swapping two binds would swap the stored columns without any error.
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (cloudId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cloudId);
    }
    _argIndex = 3;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 4;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 5;
    if (completeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, completeUrl);
    }
    // The upload key begins at position 6.
    _argIndex = 6;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // module is at position 6, as in the short status update, because both statements have five
      // SET values.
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
      // It is one UPDATE, so each changed row counts once in the result, not once per column.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadInfo.release(_stmt);
    }
  }

  // Sets slice_rule_id on matching download rows. Nine placeholders: the value, then the eight
  // download key columns.
  @Override
  public int updateDownloadSliceRuleId(final String sliceRuleId, final String module,
      final String zone, final int type, final String filePath, final String md5,
      final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the nine-placeholder download slice_rule_id statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadSliceRuleId.acquire();
    int _argIndex = 1;
    if (sliceRuleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sliceRuleId);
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
    // type is at position 4, and the remaining download keys follow it up to position 9.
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
      // The result is the number of download rows whose slice_rule_id was set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadSliceRuleId.release(_stmt);
    }
  }

  // Sets cache_uri on matching download rows. A null cacheUri clears the column.
  @Override
  public int updateDownloadCacheUri(final String cacheUri, final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the nine-placeholder cache_uri statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadCacheUri.acquire();
    int _argIndex = 1;
    if (cacheUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // cacheUri is at position 1, and the eight download keys fill positions 2 to 9.
      _stmt.bindString(_argIndex, cacheUri);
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
      // The result is the number of download rows whose cache_uri was set.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadCacheUri.release(_stmt);
    }
  }

  // Writes io_url and file_size together for download rows. fileSize is a primitive long, so it is
  // always written, even when only the URL is meant to change.
  @Override
  public int updateDownloadIoUrlAndSize(final String ioUrl, final long fileSize,
      final String module, final String zone, final int type, final String filePath,
      final String md5, final String cloudId, final String thumbInfo, final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the ten-placeholder statement for io_url and file_size.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadIoUrlAndSize.acquire();
    int _argIndex = 1;
    if (ioUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // ioUrl is at position 1. A null here clears io_url even though fileSize at position 2 is
      // still written.
      _stmt.bindString(_argIndex, ioUrl);
    }
    _argIndex = 2;
    // The size takes position 2, between the URL and the keys, because that is where file_size
    // appears in the SET list.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 3;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // module is at position 3, the first key, after the two SET values.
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
      // The result is the number of download rows that received both values.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadIoUrlAndSize.release(_stmt);
    }
  }

  // Deletes upload rows by the six-column key and returns how many were removed. 0 means nothing
  // matched, which includes any call with a null key.
  @Override
  public int deleteUpload(final String module, final String zone, final int type,
      final String fileUri, final String md5, final String shareInfo) {
    // This check runs before acquire, the same as for the updates.
    __db.assertNotSuspendingTransaction();
    // This takes the delete holder. There are no SET values, so the binds begin with module at
    // position 1.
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
    // type is at position 3, and it is compared as a number.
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
      // Rows of the same file that differ only in share_info are kept, because every key column
      // has to match.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUpload.release(_stmt);
    }
  }

  // Deletes download rows by the eight-column key and returns how many were removed.
  @Override
  public int deleteDownload(final String module, final String zone, final int type,
      final String filePath, final String md5, final String cloudId, final String thumbInfo,
      final String shareInfo) {
    __db.assertNotSuspendingTransaction();
    // This acquires the eight-placeholder download delete statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownload.acquire();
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
    // type is at position 3, in the same place as in deleteUpload; the keys differ only from
    // position 4 on.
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
      // The result is the number of rows deleted; 0 means that no row had this exact download key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDownload.release(_stmt);
    }
  }

  // Deletes all rows of one module in every zone and returns the count.
  @Override
  public int deleteByModule(final String module) {
    // This check runs before the statement is taken.
    __db.assertNotSuspendingTransaction();
    // This acquires the single-placeholder module delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
    int _argIndex = 1;
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    __db.beginTransaction();
    try {
      // Only module is compared, so both upload and download rows of every type are removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModule.release(_stmt);
    }
  }

  // Deletes the rows of one module in one zone only.
  @Override
  public int deleteByModule(final String module, final String zone) {
    __db.assertNotSuspendingTransaction();
    // This acquires the two-placeholder module and zone delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule_1.acquire();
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
    __db.beginTransaction();
    try {
      // Rows of the same module in other zones are left in place.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModule_1.release(_stmt);
    }
  }

  // Empties the table inside a transaction and returns the number of rows removed. The statement
  // has no parameters, so nothing is bound.
  @Override
  public int deleteAll() {
    // Even with nothing to bind, the same check runs before the statement is taken.
    __db.assertNotSuspendingTransaction();
    // This acquires the parameter-free delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count returned is the number of rows the table held when the delete ran.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The release runs after the transaction ends, the same order as in every other write here.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every upload row matching the six key columns, in no guaranteed order, because the SQL
  // has no ORDER BY. An empty list means no match. A null key always gives an empty list.
  @Override
  public List<CalraDexFile> queryUploadFileList(final String module, final String zone,
      final int type, final String fileUri, final String md5, final String shareInfo) {
    // select * returns every column, which is why all 27 column lookups below succeed. A narrower
    // column list would make getColumnIndexOrThrow throw.
    final String _sql = "select * from CalraDexFile where module=? and zone=? and type=? and file_uri=? and md5=? and share_info=?";
    // Takes a pooled query object sized for 6 arguments. The count must equal the number of "?" in
    // _sql, and the object goes back to the pool through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // The binds follow the order of the "?" marks: module, zone, type, file_uri, md5, share_info.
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
    // type is at position 3 and is bound as a number, so it matches the integer stored by
    // insertFile.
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
    // Checked just before the database is touched. Binding into a RoomSQLiteQuery only stores the
    // values.
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, not copied into memory first. null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query, not once per row. A missing column throws
      // IllegalArgumentException, so a renamed column breaks every read here, not just one field.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // The list is sized to the row count up front, so adding rows never grows it.
      final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0. An empty
      // result skips the loop and returns the empty list.
      while(_cursor.moveToNext()) {
        final CalraDexFile _item;
        // A fresh object is built for each row, so entries in the list never share state.
        _item = new CalraDexFile();
        final String _tmpRecordId;
        // String columns are checked for NULL first, so a stored NULL comes back as null and never
        // as an empty string.
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        // Each value is first read into a local variable and then passed to its setter, so every
        // field of the object comes from the current row.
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
        final int _tmpType;
        // Numeric columns are read without a NULL check. A NULL in type, priority, status or
        // similar columns comes back as 0.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        // type is read with getInt, the same width that insertFile bound it with.
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        // The thumb_info column goes back through setCloudThumbInfo, which matches
        // getCloudThumbInfo on the insert side.
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        // priority is read with getInt. A stored NULL comes back as 0.
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        // _id is read as a long and set on the object, so the returned objects carry their row id
        // for a later insertFile replace.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        // file_size is read with getLong, so sizes beyond the int range come back intact.
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status is read with getInt and set unchanged; no mapping to named states happens here.
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        // update_time is read with getLong. A NULL stored there comes back as 0.
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        // An item is added only after all 27 columns are set, so no half-filled object enters the
        // list.
        _result.add(_item);
      }
      // The list belongs to the caller. Changing it or its objects does not touch the database
      // until one of them is passed to insertFile.
      return _result;
    } finally {
      // The cursor is closed and the query object released even if mapping throws, so neither is
      // held past this call.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every download row matching all eight key columns, with the same full-row mapping as
  // queryUploadFileList. A null key gives an empty list.
  @Override
  public List<CalraDexFile> queryDownloadFileList(final String module, final String zone,
      final int type, final String filePath, final String md5, final String cloudId,
      final String thumbInfo, final String shareInfo) {
    // Unlike the download UPDATE and DELETE statements, this text writes "cloud_id=?" without a
    // space; SQL treats both forms the same.
    final String _sql = "select * from CalraDexFile where module=? and zone=? and type=? and file_path=? and md5=? and cloud_id=? and thumb_info=? and share_info=?";
    // 8 placeholders: module, zone, type, file_path, md5, cloud_id, thumb_info, share_info.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    // Binding starts at position 1 with module and follows the eight "?" marks in order.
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
    // type is at position 3, bound as a number.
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
    // Same cursor handling as the upload query: no copy and no cancellation.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // The list has room for every row the cursor reports, and the row mapping below matches
      // queryUploadFileList column for column.
      final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
      // Each pass of the loop builds one CalraDexFile from the current row.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        // _id is read as a long, so a returned object passed back to insertFile replaces this same
        // row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // A null key or no match returns an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows of one module, across every zone, type and status.
  @Override
  public List<CalraDexFile> queryByModule(final String module) {
    // Only module is compared, so upload and download rows come back together, and the caller has
    // to tell them apart by their columns.
    final String _sql = "select * from CalraDexFile where module=?";
    // One placeholder, so the pooled object is sized for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    // The check runs after binding and just before the query touches the database.
    __db.assertNotSuspendingTransaction();
    // This reads the whole result into objects before returning. A module with many rows costs one
    // CalraDexFile each.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // Rows are mapped in cursor order, which no ORDER BY fixes.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // The result holds rows of every zone and type for this module.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows of one module in one zone. A null zone returns nothing, even for rows stored
  // with a NULL zone.
  @Override
  public List<CalraDexFile> queryByModule(final String module, final String zone) {
    // Adding zone narrows the rows of queryByModule(module) to a single zone.
    final String _sql = "select * from CalraDexFile where module=? and zone=?";
    // Two placeholders: module at position 1, zone at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    // The check runs after binding and before the query.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // The rows are mapped in the same way as in the one-argument overload.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // The list is empty when the module has no rows in this zone.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row in the table, including rows whose key columns are NULL, which the keyed
  // queries cannot reach.
  @Override
  public List<CalraDexFile> queryAll() {
    // No WHERE clause, so every row is read and mapped.
    final String _sql = "select * from CalraDexFile";
    // Zero arguments: nothing is bound, but the object still has to be released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check runs just before the query, as in the keyed reads.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // getCount here is the size of the whole table, the same number queryCount would return at
      // that moment.
      final List<CalraDexFile> _result = new ArrayList<CalraDexFile>(_cursor.getCount());
      // One CalraDexFile is built per row in the table, so memory use grows with the table.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // An empty table gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows of the given type whose status differs from status and whose space_id differs
  // from spaceId. Example: status 2, type 1, spaceId "s": a type-1 row with status 0 and space_id
  // "a" is returned, and one with status 2 is not.
  @Override
  public List<CalraDexFile> queryUnSuccessUploadFiles(final int status, final int type,
      final String spaceId) {
    // With "!=", a row whose status or space_id is NULL is never returned, because comparing NULL
    // gives neither true nor false. Passing a null spaceId therefore returns an empty list.
    final String _sql = "select * from CalraDexFile where status !=? and type=? and space_id !=?";
    // Three placeholders, in the order status, type, space_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // status is at position 1 and type at position 2, both bound as numbers.
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    // The query reads rows of every module and zone. Only type, status and space_id filter it.
    __db.assertNotSuspendingTransaction();
    // The same cursor handling is used as in the other reads.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // Each returned row passed all three filters.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // The list may mix rows of several modules and zones.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter as queryUnSuccessUploadFiles, limited to one module. Rows with a NULL space_id or
  // status are again left out.
  @Override
  public List<CalraDexFile> queryUnSuccessUploadFilesByModule(final String module, final int status,
      final int type, final String spaceId) {
    // Example: module "m", status 2, type 1, spaceId "s" returns the type-1 rows of "m" whose
    // status is not 2 and whose space_id is set and not "s".
    final String _sql = "select * from CalraDexFile where module=? and status !=? and type=? and space_id !=?";
    // Four placeholders in the order module, status, type, space_id. The binds below follow that
    // order, not the order of the parameter list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The binds below fill module, status, type and space_id in SQL order.
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    // status is at position 2, right after module.
    _statement.bindLong(_argIndex, status);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    _argIndex = 4;
    // spaceId is at position 4, the last placeholder.
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // The rows are mapped the same way as in the module-free variant.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // Rows of other modules are never included.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter, limited to one module and one zone. Five placeholders: module, zone, status,
  // type, space_id.
  @Override
  public List<CalraDexFile> queryUnSuccessUploadFilesByModule(final String module, final String zone,
      final int status, final int type, final String spaceId) {
    // Example: module "m", zone "z", status 2, type 1, spaceId "s" returns the same rows as the
    // four-argument overload, limited to zone "z".
    final String _sql = "select * from CalraDexFile where module=? and zone=? and status !=? and type=? and space_id !=?";
    // The pooled query is sized for five arguments, matching the five "?" marks.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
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
    // status is at position 3 and type at position 4, after module and zone.
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    _statement.bindLong(_argIndex, type);
    _argIndex = 5;
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    // The check runs after all five binds.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // The per-row mapping is identical to the other reads.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // A null zone gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose update_time is strictly below expireTime. A row whose time equals
  // expireTime is kept out. expireTime is compared exactly as passed, so it must use the same unit
  // as the stored update_time values.
  @Override
  public List<CalraDexFile> queryExpireCalraDexFiles(final long expireTime) {
    // "<" is never true for a NULL update_time, so such a row is never returned here. Rows written
    // by insertFile always carry a number.
    final String _sql = "SELECT * FROM CalraDexFile WHERE update_time < ?";
    // One placeholder, for the cut-off time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: with expireTime 1000, a row with update_time 999 is returned and a row with 1000 is
    // not.
    _statement.bindLong(_argIndex, expireTime);
    // The check runs after the bind and before the query.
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
      final int _cursorIndexOfCloudThumbInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_info");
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
      // Every row older than the cut-off is mapped, whatever its module, type or status.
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
        final String _tmpCloudThumbInfo;
        if (_cursor.isNull(_cursorIndexOfCloudThumbInfo)) {
          _tmpCloudThumbInfo = null;
        } else {
          _tmpCloudThumbInfo = _cursor.getString(_cursorIndexOfCloudThumbInfo);
        }
        _item.setCloudThumbInfo(_tmpCloudThumbInfo);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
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
        final int _tmpLimitType;
        _tmpLimitType = _cursor.getInt(_cursorIndexOfLimitType);
        _item.setLimitType(_tmpLimitType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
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
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final int _tmpSubErrorCode;
        _tmpSubErrorCode = _cursor.getInt(_cursorIndexOfSubErrorCode);
        _item.setSubErrorCode(_tmpSubErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      // The rows are returned, not deleted; removing them is left to the caller.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows in the table.
  @Override
  public int queryCount() {
    // count(*) counts every row, including rows with NULL key columns.
    final String _sql = "select count(*) from CalraDexFile";
    // Zero arguments, but the pooled object still goes back through release below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This uses the same query helper as the full-row reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row. The 0 branch only guards against a cursor that has no row.
      if (_cursor.moveToFirst()) {
        // The count is read by position 0, the only column, with no name lookup.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      // The count is computed when this call runs; rows added or removed later are not reflected.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sets space_id to emptySpaceId on every row whose current space_id is one of the listed ids.
  // Returns how many rows changed. A NULL inside the list never matches, because "IN" does not
  // match NULL.
  @Override
  public int clearUploadSpaceId(final String emptySpaceId, final List<String> spaceId) {
    // This check runs before the SQL is built.
    __db.assertNotSuspendingTransaction();
    // The SQL is built for each call because the number of placeholders depends on the list size.
    // For that reason no SharedSQLiteStatement is used.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SET value is the first placeholder, so it is bound before any id.
    _stringBuilder.append("UPDATE calraDexFile SET space_id=");
    // This single "?" becomes position 1.
    _stringBuilder.append("?");
    // The IN list opens here, and its placeholders follow.
    _stringBuilder.append(" WHERE space_id in (");
    // spaceId must not be null: size() is called on it directly. An empty list produces "in ()",
    // which SQLite accepts as matching nothing, so the call returns 0.
    final int _inputSize = spaceId.size();
    // Appends one "?" per id, separated by commas. Example: 3 ids give "UPDATE calraDexFile SET
    // space_id=? WHERE space_id in (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // This closes the IN list opened above.
    _stringBuilder.append(")");
    // The text is final here. Example: 2 ids give "UPDATE calraDexFile SET space_id=? WHERE
    // space_id in (?,?)".
    final String _sql = _stringBuilder.toString();
    // The statement has list size plus one parameters, so a very long list can go beyond SQLite's
    // limit on bound parameters per statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Position 1 is the replacement value. emptySpaceId may be null, which stores NULL.
    int _argIndex = 1;
    // A null emptySpaceId binds NULL at position 1.
    if (emptySpaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, emptySpaceId);
    }
    // The ids take positions 2 to size+1, in list order. Example: ["a","b"] binds "a" at 2 and "b"
    // at 3.
    _argIndex = 2;
    // The ids are bound in iteration order, one position each.
    for (String _item : spaceId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      // _argIndex is incremented after each id, so after n ids it stands at n+2.
      _argIndex ++;
    }
    // As in the other writes, an exception during execution skips setTransactionSuccessful, and
    // endTransaction then rolls the update back.
    __db.beginTransaction();
    // The try begins right after beginTransaction, so endTransaction always runs.
    try {
      // Every row whose space_id is in the list counts once, even if the list names its id twice.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // This finally block ends the transaction; unlike the shared-statement writes, there is no
      // holder to release here.
      __db.endTransaction();
    }
  }
}
