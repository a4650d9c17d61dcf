/*
 * Stores and updates the per-slice rows of the CloudSliceFile table, where each row is identified
 * by a file_task_id together with a slice number. Every write method binds its arguments by
 * position into a SharedSQLiteStatement or the insertion adapter, which are built once in the
 * constructor. It then runs that single statement inside its own transaction on the shared
 * RoomDatabase and, for the shared statements, releases it in a finally block so the next call can
 * reuse it. The read methods use a pooled RoomSQLiteQuery and map cursor columns by name, either
 * into CloudSliceFile objects or into a single int. They always close the cursor and release the
 * query afterwards. Every method first calls assertNotSuspendingTransaction before it touches the
 * database.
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

public final class CloudSliceFileDao_CloudPublicBase_Impl implements CloudSliceFileDao {
  /**
   * The one database that every statement, query and transaction in this class goes through.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole CloudSliceFile rows with INSERT OR REPLACE, so a row that hits a unique or
   * primary-key conflict overwrites the existing one instead of failing.
   */
  private final EntityInsertionAdapter<CloudSliceFile> __insertionAdapterOfCloudSliceFile;

  /**
   * Sets status and error fields on exactly one slice, matched by task id and slice number.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  /**
   * Sets only the status of one slice and leaves the stored error_code and error_msg as they were.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus_1;

  /**
   * Sets status and error fields only on those slices of a task whose current status equals a
   * given value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFailToInit;

  /**
   * Like the statement above, but a slice matches when its current status equals either of two
   * given values.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRunningFailToInit;

  /**
   * Sets status and error fields on every slice of a task, whatever its current status.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus_2;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CloudSliceFileDao_CloudPublicBase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind positions 1 to 7 must follow the column order in createQuery; swapping two binds
    // would silently store values in the wrong columns.
    this.__insertionAdapterOfCloudSliceFile = new EntityInsertionAdapter<CloudSliceFile>(__db) {
      @Override
      public String createQuery() {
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
        // A missing error message is stored as SQL NULL, and querySlices reads NULL back as a null
        // message.
        if (value.getErrorMsg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getErrorMsg());
        }
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailToInit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND status =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRunningFailToInit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=? AND (status =? or status =?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update CloudSliceFile set status=?, error_code=?, error_msg=? where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from CloudSliceFile  where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudSliceFile";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction, so if any row fails, endTransaction rolls back every
   * row of this call; an empty list commits nothing.
   */
  @Override
  public void insertOrReplace(final List<CloudSliceFile> cloudSliceFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCloudSliceFile.insert(cloudSliceFiles);
      // Without this mark before endTransaction in the finally block, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows changed: 1 when the slice exists, 0 when no row has that task id and
   * number.
   */
  @Override
  public int updateStatus(final int setStatus, final int setErrorCode, final String setErrorMsg,
      final long fileTaskId, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so no other call
    // reuses this statement while it is still bound to these arguments.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, setErrorCode);
    _argIndex = 3;
    // A null message binds NULL, which clears any error_msg stored earlier for this slice.
    if (setErrorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, setErrorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, sliceNumber);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is back in the shared slot even when
      // executeUpdateDelete throws.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  /**
   * Returns the changed row count; the argument order here (status, task id, number) differs from
   * the five-argument overload, where the error fields come between.
   */
  @Override
  public int updateStatus(final int setStatus, final long fileTaskId, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, setStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fileTaskId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, sliceNumber);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus_1.release(_stmt);
    }
  }

  /**
   * Only slices whose status is currently failStatus are rewritten. For example, if failStatus is
   * 3 and a task's slices have statuses 1, 3 and 3, the two slices with 3 get setStatus and the
   * error fields, and the method returns 2.
   */
  @Override
  public int updateFailToInit(final int setStatus, final int setErrorCode, final String setErrorMsg,
      final long fileTaskId, final int failStatus) {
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
    // failStatus goes into the WHERE clause as position 5, so it filters rows and is never
    // written.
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

  /**
   * Matches slices whose status is failStatus or runningStatus. For example, with statuses 1, 2
   * and 3, failStatus 3 and runningStatus 2, two rows change and the method returns 2.
   */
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

  /**
   * No status filter here, so every slice of the task is overwritten; it returns the number of
   * slices that task has.
   */
  @Override
  public int updateStatus(final int setStatus, final int setErrorCode, final String setErrorMsg,
      final long fileTaskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus_2.acquire();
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus_2.release(_stmt);
    }
  }

  /**
   * Returns 1 when that slice was deleted and 0 when no row matched.
   */
  @Override
  public int delete(final long fileTaskId, final int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileTaskId);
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

  /**
   * Removes every slice row of the task and returns how many were removed; a task with no rows
   * gives 0.
   */
  @Override
  public int delete(final long fileTaskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fileTaskId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Clears the table for all tasks at once and returns the number of rows removed.
   */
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

  /**
   * Returns the task's slices in ascending slice number order, or an empty list when the task has
   * no rows; it never returns null.
   */
  @Override
  public List<CloudSliceFile> querySlices(final long fileTaskId) {
    final String _sql = "SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileTaskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a schema without one of these columns throws here rather
      // than reading the wrong data.
      final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
      final int _cursorIndexOfSliceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfSliceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunk_size");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      // Sized from the cursor's row count so that adding the rows does not force the list to grow.
      final List<CloudSliceFile> _result = new ArrayList<CloudSliceFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CloudSliceFile _item;
        final long _tmpFileTaskId;
        _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
        final long _tmpSliceSize;
        _tmpSliceSize = _cursor.getLong(_cursorIndexOfSliceSize);
        final int _tmpSliceNumber;
        _tmpSliceNumber = _cursor.getInt(_cursorIndexOfSliceNumber);
        final long _tmpChunkSize;
        _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
        // The constructor takes only the four size-related fields, so status and both error fields
        // must be set afterwards through the setters.
        _item = new CloudSliceFile(_tmpFileTaskId,_tmpSliceSize,_tmpSliceNumber,_tmpChunkSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final String _tmpErrorMsg;
        // A NULL error_msg stays null rather than being turned into some default string.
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
      // Runs even when the mapping throws, so the cursor is closed and the pooled query returns to
      // its pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of slice rows across all tasks.
   */
  @Override
  public int queryCount() {
    final String _sql = "SELECT COUNT(*) FROM CloudSliceFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the fallback to 0 only guards against an empty cursor.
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
   * Returns the stored status of one slice. When no row matches it returns 0, which looks the same
   * as a stored status of 0, so a caller cannot tell the two apart from the value alone.
   */
  @Override
  public int queryStatus(final long fileTaskId, final int sliceNumber) {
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
      // If more than one row matched, only the first row the cursor returns is used.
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
   * The empty list means this DAO needs no Room type converters, because every column maps
   * straight to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
