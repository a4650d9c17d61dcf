/*
 * Reads and writes rows of the CloudTransferRecordEntity table for CloudTransferRecordEntityDao
 * through Room. The constructor builds one insert adapter and three reusable write statements, all
 * bound to the same RoomDatabase. Each write method first checks that it is not inside a
 * suspending transaction, runs its statement inside a database transaction and commits only if
 * execution returns normally; the reusable statements are released in finally so the next caller
 * can acquire them again. queryRecords builds a pooled query, walks the cursor and maps each row
 * into a new CloudTransferRecordEntity.
 */
package com.heytap.cloudkit.libcommon.db.io;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudTransferRecordEntityDao_CloudPrivateBase_Impl implements CloudTransferRecordEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CloudTransferRecordEntity> __insertionAdapterOfCloudTransferRecordEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;

  public CloudTransferRecordEntityDao_CloudPrivateBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind indices follow the column order in the INSERT text: key at 1, then transfer type,
    // file size, data, success count and fail count at 2 to 6. Reordering one side without the
    // other stores values in the wrong columns.
    this.__insertionAdapterOfCloudTransferRecordEntity = new EntityInsertionAdapter<CloudTransferRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique constraint replaces
        // it instead of failing the insert.
        return "INSERT OR REPLACE INTO `CloudTransferRecordEntity` (`_key`,`transfer_type`,`file_size`,`data`,`success_count`,`fail_count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudTransferRecordEntity value) {
        // A null key is bound as SQL NULL instead of being passed to bindString.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        // The int fields are widened to long by bindLong; queryRecords narrows them back with
        // getInt.
        stmt.bindLong(2, value.transferType);
        stmt.bindLong(3, value.fileSize);
        stmt.bindLong(4, value.transferData);
        stmt.bindLong(5, value.successCount);
        stmt.bindLong(6, value.failCount);
      }
    };
    this.__preparedStmtOfUpdateRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with rows holding data 100 and 200 and an argument of 150,
        // only the first row is deleted, and a row holding exactly 150 survives.
        final String _query = "DELETE FROM CloudTransferRecordEntity WHERE data < ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudTransferRecordEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CloudTransferRecordEntity cloudTransferRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudTransferRecordEntity.insert(cloudTransferRecordEntity);
      // Marking success before endTransaction makes the insert commit. If insert throws, this line
      // is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateRecord(final long data, final int successCount, final int failCount,
      final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecord.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, data);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, successCount);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, failCount);
    _argIndex = 4;
    // A null key binds NULL, and `_key = NULL` is never true in SQL, so the update then matches no
    // row and returns 0.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is 0 when no row has the key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement is handed back
      // even when execution throws; otherwise later acquires could not reuse it.
      __preparedStmtOfUpdateRecord.release(_stmt);
    }
  }

  @Override
  public int deleteExpiredRecords(final long data) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredRecords.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, data);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredRecords.release(_stmt);
    }
  }

  @Override
  public int deleteRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecords.acquire();
    __db.beginTransaction();
    try {
      // Removes every row and returns how many were removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecords.release(_stmt);
    }
  }

  @Override
  public List<CloudTransferRecordEntity> queryRecords(final String key) {
    final String _sql = "SELECT * FROM CloudTransferRecordEntity WHERE _key=? ";
    // Taken from a shared pool, sized for one argument, and handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null key the WHERE clause compares against NULL, which matches nothing, so the result
    // is an empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once, before the loop. A missing column throws at once rather
      // than reading the wrong field.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_key");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_type");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfTransferData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSuccessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "success_count");
      final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fail_count");
      // Pre-sized to the row count; the list is empty, not null, when nothing matches.
      final List<CloudTransferRecordEntity> _result = new ArrayList<CloudTransferRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CloudTransferRecordEntity _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpTransferType;
        _tmpTransferType = _cursor.getInt(_cursorIndexOfTransferType);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final long _tmpTransferData;
        _tmpTransferData = _cursor.getLong(_cursorIndexOfTransferData);
        final int _tmpSuccessCount;
        _tmpSuccessCount = _cursor.getInt(_cursorIndexOfSuccessCount);
        final int _tmpFailCount;
        _tmpFailCount = _cursor.getInt(_cursorIndexOfFailCount);
        _item = new CloudTransferRecordEntity(_tmpKey,_tmpTransferType,_tmpFileSize,_tmpTransferData,_tmpSuccessCount,_tmpFailCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps directly to String, int or long, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
