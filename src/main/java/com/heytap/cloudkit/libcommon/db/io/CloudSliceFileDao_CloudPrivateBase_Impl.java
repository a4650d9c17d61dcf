/*
 * Implements CloudSliceFileDao on a RoomDatabase, using the CloudSliceFile table. Each write
 * statement is built once in the constructor as a SharedSQLiteStatement. A write method acquires
 * its statement, binds the arguments by 1-based index in placeholder order, and runs the statement
 * inside its own transaction. It releases the statement in finally. A read acquires a
 * RoomSQLiteQuery, runs it through DBUtil.query and maps the cursor, then closes the cursor and
 * releases the query in finally. Every method first asserts that no suspending transaction is in
 * progress.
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

@SuppressWarnings("unchecked")
public final class CloudSliceFileDao_CloudPrivateBase_Impl implements CloudSliceFileDao {
  /**
   * All statements and transactions in this class run on this one handle.
   */
  private final RoomDatabase __db;

  /**
   * Binds each CloudSliceFile to the seven insert columns in the order the SQL lists them.
   */
  private final EntityInsertionAdapter<CloudSliceFile> __insertionAdapterOfCloudSliceFile;

  /**
   * Used by the five-argument updateStatus. It sets status and error for a single slice, matched
   * by task id and slice number.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusOfTask;

  /**
   * Used by the three-argument updateStatus. It changes only the status of a single slice and
   * leaves the error columns alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusOfSlice;

  /**
   * Rewrites status and error only on the slices of a task whose status equals one given value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFailToInit;

  /**
   * Like the statement above, but it matches slices in either of two given statuses.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRunningFailToInit;

  /**
   * Used by the four-argument updateStatus. It rewrites status and error on every slice of a task,
   * whatever each slice's current status is.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusOfTaskOnly;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTask;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CloudSliceFileDao_CloudPrivateBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudSliceFile = new EntityInsertionAdapter<CloudSliceFile>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing row on a primary or unique
        // key replaces that row, so the batch does not fail. Placeholders 1 to 7 follow the column
        // order here.
        return "INSERT OR REPLACE INTO `CloudSliceFile` (`file_task_id`,`size`,`number`,`chunk_size`,`status`,`error_code`,`error_msg`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudSliceFile value) {
        stmt.bindLong(1, value.getFileTaskId());
        stmt.bindLong(2, value.getSliceSize());
        stmt.bindLong(3, value.getSliceNumber());
        stmt.bindLong(4, value.getChunkSize());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getErrorCode());
        // errorMsg can be null, for example on an instance loaded from a NULL column, and
        // bindString does not accept null. So a null message is stored as SQL NULL.
        if (value.getErrorMsg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getErrorMsg());
        }
      }
    };
    this.__preparedStmtOfUpdateStatusOfTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusOfSlice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailToInit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the task's rows whose status equals failStatus change. Slices in any other state
        // keep their status and error.
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRunningFailToInit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses keep the OR inside the task filter. Without them, the clause would parse
        // as (file_task_id=? AND status=?) or status=?, and rows of other tasks that hold the
        // second status would also be updated.
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusOfTaskOnly = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no status or number condition, so every slice of the task is overwritten.
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes exactly one slice, matched by task id and number.
        final String _query = "delete from CloudSliceFile  where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every slice of one task.
        final String _query = "delete from CloudSliceFile  where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the table for all tasks.
        final String _query = "DELETE FROM CloudSliceFile";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final List<CloudSliceFile> triples) {
    // Fails fast if called during a suspending transaction, so the blocking transaction below is
    // not mixed into it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every row is stored or none is. An
      // empty list commits nothing.
      __insertionAdapterOfCloudSliceFile.insert(triples);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateStatus(final int setStatus, final int setErrorCode,
      final String setErrorMsg, final long fileTaskId, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusOfTask.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setErrorCode);
    _argIndex = 3;
    if (setErrorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, setErrorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, sliceNumber);
    // The transaction starts after binding. setTransactionSuccessful is reached only if
    // executeUpdateDelete does not throw, so a failed update is rolled back when endTransaction
    // runs.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // This is the number of rows changed. It is 0 when no slice matches the task id and number.
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing the statement hands it back to its SharedSQLiteStatement, so the next call can
      // reuse it instead of preparing a new one.
      __preparedStmtOfUpdateStatusOfTask.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int setStatus, final long fileTaskId, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusOfSlice.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, sliceNumber);
    __db.beginTransaction();
    try {
      // Returns 0 when the slice does not exist. The error columns are never touched here.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusOfSlice.release(_stmt);
    }
  }

  @Override
  public int updateFailToInit(final int setStatus, final int setErrorCode,
      final String setErrorMsg, final long fileTaskId, final int failStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailToInit.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setErrorCode);
    _argIndex = 3;
    if (setErrorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, setErrorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 5;
    // Only rows whose status equals failStatus are selected. Rows in any other status are left as
    // they are.
    _stmt.bindLong(_argIndex, failStatus);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFailToInit.release(_stmt);
    }
  }

  @Override
  public int updateRunningFailToInit(final int setStatus, final int setErrorCode,
      final String setErrorMsg, final long fileTaskId, final int failStatus,
      final int runningStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunningFailToInit.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setErrorCode);
    _argIndex = 3;
    if (setErrorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, setErrorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 5;
    // Placeholders 5 and 6 are the two status values joined by OR.
    _stmt.bindLong(_argIndex, failStatus);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, runningStatus);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRunningFailToInit.release(_stmt);
    }
  }

  @Override
  public int updateStatus(final int setStatus, final int setErrorCode,
      final String setErrorMsg, final long fileTaskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusOfTaskOnly.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setErrorCode);
    _argIndex = 3;
    if (setErrorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, setErrorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    __db.beginTransaction();
    try {
      // The count can cover many rows, because every slice of the task matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusOfTaskOnly.release(_stmt);
    }
  }

  @Override
  public int delete(final long uid, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sliceNumber);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int delete(final long uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTask.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTask.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CloudSliceFile> querySlices(final long fileTaskId) {
    // ORDER BY number returns the slices in slice order, starting from the lowest number.
    final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskId);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means there is no cancellation signal.
    // The cursor must be closed, which finally does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing, rather than reading from a wrong index.
      final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
      final int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      // The list is sized from the cursor count. It stays empty when the task has no rows.
      final List<CloudSliceFile> _result = new ArrayList<CloudSliceFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpFileTaskId;
        _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
        final long _tmpSliceSize;
        _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
        final int _tmpSliceNumber;
        _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
        final long _tmpChunkSize;
        _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
        // The constructor sets the four identity and size fields. Status and error are then
        // overwritten from their columns, replacing the INIT and empty defaults.
        final CloudSliceFile _item = new CloudSliceFile(_tmpFileTaskId,_tmpSliceSize,_tmpSliceNumber,_tmpChunkSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMsg;
        // A NULL error_msg becomes a null field, not the "" default of a new instance.
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _item.setErrorMsg(_tmpErrorMsg);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCount() {
    final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the else branch only guards against an unexpected
      // empty cursor.
      if(_cursor.moveToFirst()) {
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

  @Override
  public int queryStatus(final long fileTaskId, final int sliceNumber) {
    // At most one value is read. If no slice matches, 0 is returned, which looks the same as a
    // stored status of 0.
    final String _sql = "SELECT status FROM CloudSliceFile where file_task_id=? AND number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sliceNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Every column maps to a primitive or a String, so no type converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
