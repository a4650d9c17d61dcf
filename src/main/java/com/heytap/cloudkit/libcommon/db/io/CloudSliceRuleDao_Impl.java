/*
 * Implements CloudSliceRuleDao on a shared RoomDatabase. Inserts go through an INSERT OR IGNORE
 * adapter inside a transaction, and the table is cleared with a reusable shared statement. The two
 * read methods run a pooled query and build at most one CloudSliceRule from the first cursor row,
 * using the same five-column mapping: rule_id and large_file_rules may be NULL, and
 * enable_encryption is stored as an integer 0 or 1. Each read returns null when no row matches.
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

import java.util.Collections;
import java.util.List;

public final class CloudSliceRuleDao_Impl implements CloudSliceRuleDao {
  /**
   * The database that every statement, query and transaction in this DAO runs on.
   */
  private final RoomDatabase __db;

  /**
   * With INSERT OR IGNORE, a row that conflicts with an existing one is skipped, and the stored
   * rule stays unchanged.
   */
  private final EntityInsertionAdapter<CloudSliceRule> __insertionAdapterOfCloudSliceRule;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public CloudSliceRuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind positions 1 to 5 must follow the column order of the INSERT statement.
    this.__insertionAdapterOfCloudSliceRule = new EntityInsertionAdapter<CloudSliceRule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `CloudSliceRule` (`rule_id`,`small_file_threshold`,`enable_encryption`,`large_file_rules`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudSliceRule value) {
        // A null rule id is stored as SQL NULL; getRuleById cannot find such a row, because
        // comparing with NULL never matches.
        if (value.getRuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleId());
        }
        stmt.bindLong(2, value.getSmallFileThreshold());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read methods turn
        // it back with != 0.
        _tmp = value.isEnableEncryption() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The large-file rules are kept as a single string column, and null maps to SQL NULL.
        if (value.getLargeFileRulesJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLargeFileRulesJson());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CloudSliceRule";
        return _query;
      }
    };
  }

  /**
   * Returns the new row id, or -1 when the conflict rule makes the insert be ignored, so a
   * negative result means the earlier rule was kept.
   */
  @Override
  public long insert(final CloudSliceRule rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside the transaction opened just above, so the insert and its id come from one
      // committed unit.
      final long _result = __insertionAdapterOfCloudSliceRule.insertAndReturnId(rule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every rule row and discards the count of deleted rows.
   */
  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  /**
   * Returns the row with the highest ROWID, or null when the table is empty. For example, after
   * rules with ROWIDs 1, 2 and 5 it returns the one with ROWID 5.
   */
  @Override
  public CloudSliceRule queryLatestRule() {
    final String _sql = "SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
      final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
      final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
      final int _cursorIndexOfLargeFileRulesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final CloudSliceRule _result;
      // LIMIT 1 means only the first row can be read; when the cursor is empty, the else branch
      // returns null instead of an empty object.
      if(_cursor.moveToFirst()) {
        _result = new CloudSliceRule();
        final String _tmpRuleId;
        if (_cursor.isNull(_cursorIndexOfRuleId)) {
          _tmpRuleId = null;
        } else {
          _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
        }
        _result.setRuleId(_tmpRuleId);
        final long _tmpSmallFileThreshold;
        _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
        _result.setSmallFileThreshold(_tmpSmallFileThreshold);
        final boolean _tmpEnableEncryption;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnableEncryption);
        // Any nonzero stored value reads as true, not only 1.
        _tmpEnableEncryption = _tmp != 0;
        _result.setEnableEncryption(_tmpEnableEncryption);
        final String _tmpLargeFileRulesJson;
        if (_cursor.isNull(_cursorIndexOfLargeFileRulesJson)) {
          _tmpLargeFileRulesJson = null;
        } else {
          _tmpLargeFileRulesJson = _cursor.getString(_cursorIndexOfLargeFileRulesJson);
        }
        _result.setLargeFileRulesJson(_tmpLargeFileRulesJson);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose rule_id equals ruleId, or null when none does. A null ruleId binds
   * NULL, and the comparison = NULL matches no row, so the result is null.
   */
  @Override
  public CloudSliceRule getRuleById(final String ruleId) {
    final String _sql = "SELECT * FROM CloudSliceRule WHERE rule_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a parameter rather than put into the SQL text, so quotes inside the id
    // cannot change the query.
    if (ruleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
      final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
      final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
      final int _cursorIndexOfLargeFileRulesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final CloudSliceRule _result;
      // When several rows share the id, only the first row the cursor returns is mapped, and the
      // query sets no order.
      if(_cursor.moveToFirst()) {
        _result = new CloudSliceRule();
        final String _tmpRuleId;
        if (_cursor.isNull(_cursorIndexOfRuleId)) {
          _tmpRuleId = null;
        } else {
          _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
        }
        _result.setRuleId(_tmpRuleId);
        final long _tmpSmallFileThreshold;
        _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
        _result.setSmallFileThreshold(_tmpSmallFileThreshold);
        final boolean _tmpEnableEncryption;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnableEncryption);
        _tmpEnableEncryption = _tmp != 0;
        _result.setEnableEncryption(_tmpEnableEncryption);
        final String _tmpLargeFileRulesJson;
        if (_cursor.isNull(_cursorIndexOfLargeFileRulesJson)) {
          _tmpLargeFileRulesJson = null;
        } else {
          _tmpLargeFileRulesJson = _cursor.getString(_cursorIndexOfLargeFileRulesJson);
        }
        _result.setLargeFileRulesJson(_tmpLargeFileRulesJson);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The empty list means this DAO needs no Room type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
