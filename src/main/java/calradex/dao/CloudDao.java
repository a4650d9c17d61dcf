/*
 * Runs the SQL for one cloud database's CloudTransferRecordEntity and CloudKeyValue tables on a
 * Room database. Inserts go through a MultiEntityInsertionAdapter inside a transaction. Updates
 * and deletes use shared statements that are acquired, bound, run by executeInTransaction and
 * released. Reads use pooled RoomSQLiteQuery objects that are closed in finally blocks. The
 * constructor's kind decides what deleteStatement deletes, so deleteDataBefore and deleteByPrefix
 * both run whichever delete that kind chose.
 */
package calradex.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;

import java.util.ArrayList;
import java.util.List;

import transfer.TransferRecordDao;

/**
 * DAO of two tables of one cloud database, as the database classes build it: kinds 0 to 3 serve the
 * CloudTransferRecordEntity table ({@link DbHandle}), kinds 4 to 7 the CloudKeyValue table
 * ({@link TransferRecordDao}). The kind also picks the insertion adapter (9 + kind).
 */
public final class CloudDao implements DbHandle, TransferRecordDao {
    private final RoomDatabase db;
    private final MultiEntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement updateRecordStatement;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public CloudDao(RoomDatabase db, int kind) {
        this.db = db;
        // The adapter number is 9 plus the kind; for example, kind 5 gives 14.
        this.insertionAdapter = new MultiEntityInsertionAdapter(this, db, 9 + kind);
        this.updateRecordStatement = statement(db, "UPDATE CloudTransferRecordEntity SET data=?, success_count=?, fail_count=? WHERE _key=? ");
        // Kinds below 4 delete transfer records by day; kinds 4 and above delete key-value rows by
        // key prefix. instr(cloudkey, ?) = 1 means the key starts with the argument, so prefix
        // "ab" matches "abc" but not "cab".
        this.deleteStatement = statement(db, kind < 4 ? "DELETE FROM CloudTransferRecordEntity WHERE data < ? "
                : "DELETE FROM CloudKeyValue WHERE instr(cloudkey, ?) = 1");
        // Targets CloudTransferRecordEntity whatever the kind.
        this.deleteAllStatement = statement(db, "DELETE FROM CloudTransferRecordEntity");
    }

    /**
     * SharedSQLiteStatement compiles the SQL from createQuery and can hand out the same compiled
     * statement again after release, so each field reuses one statement.
     */
    private static SharedSQLiteStatement statement(RoomDatabase db, String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    /**
     * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * insert back.
     */
    private void insertInTransaction(Object entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Callers assert and bind before calling this. It commits only when the statement succeeds and
     * releases the statement in finally so a later acquire can reuse it. Returns the number of
     * affected rows.
     */
    private int executeInTransaction(SharedSQLiteStatement shared, SupportSQLiteStatement stmt) {
        db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
            shared.release(stmt);
        }
    }

    /**
     * Maps a null string to SQL NULL so that either kind of value can be bound.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(CloudTransferRecordEntity record) {
        insertInTransaction(record);
    }

    @Override
    public int updateRecord(int successCount, int failCount, long transferData, String key) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updateRecordStatement.acquire();
        // Bind positions follow the SQL, not the parameter list: data comes first, then the two
        // counts, then the key.
        stmt.bindLong(1, transferData);
        stmt.bindLong(2, successCount);
        stmt.bindLong(3, failCount);
        bindString(stmt, 4, key);
        return executeInTransaction(updateRecordStatement, stmt);
    }

    @Override
    public List<CloudTransferRecordEntity> queryRecordsByKey(String key) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CloudTransferRecordEntity WHERE _key=? ", 1);
        bindString(query, 1, key);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column indexes are resolved once before the loop. The constructor takes file size
            // before transfer type, which is not the column order.
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_key");
            int transferTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_type");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int successCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "success_count");
            int failCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fail_count");
            List<CloudTransferRecordEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new CloudTransferRecordEntity(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex),
                        cursor.getLong(fileSizeIndex), cursor.getInt(transferTypeIndex), cursor.getInt(successCountIndex),
                        cursor.getInt(failCountIndex), cursor.getLong(dataIndex)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int deleteDataBefore(long transferData) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteStatement.acquire();
        // The day binds as an integer; for kinds 4 and above this same statement is the key-prefix
        // delete.
        stmt.bindLong(1, transferData);
        return executeInTransaction(deleteStatement, stmt);
    }

    @Override
    public int deleteAll() {
        db.assertNotSuspendingTransaction();
        return executeInTransaction(deleteAllStatement, deleteAllStatement.acquire());
    }

    @Override
    public String queryCloudValue(String key) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT cloudvalue FROM CloudKeyValue WHERE cloudkey=?", 1);
        bindString(query, 1, key);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Only the first row is read; a missing key and a NULL value both return null.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertRule(CloudKeyValue cloudKeyValue) {
        insertInTransaction(cloudKeyValue);
    }

    @Override
    public int deleteByPrefix(String keyPrefix) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteStatement.acquire();
        // A null prefix binds NULL, and instr returns NULL for it, so no row is deleted.
        bindString(stmt, 1, keyPrefix);
        return executeInTransaction(deleteStatement, stmt);
    }
}
