/*
 * Reads and writes CloudSliceFile rows through Room. The constructor builds the insert adapter and
 * seven shared statements once, so later calls reuse their compiled SQL; type only picks the
 * adapter variant. Deletes and updates acquire a statement, bind values, run it in a transaction
 * of its own, release it in finally and return the row count from executeUpdateDelete.
 * insertSlices wraps the adapter in the same transaction pattern. Reads acquire a pooled
 * RoomSQLiteQuery, map the cursor and release both in finally. The write methods switch on type,
 * yet every branch runs the same steps, so type never changes their SQL or result.
 */
package calradex.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudSliceFileDao implements CloudSliceDao {
    /**
     * Fixed at construction; besides choosing the adapter variant it selects a branch in each
     * write method, and those branches are identical.
     */
    public final int type;
    /**
     * Shared by every statement and query below; each transaction of this DAO begins and ends on
     * it.
     */
    public final RoomDatabase database;
    /**
     * Receives this DAO, the database and a variant number from 4 to 7 picked in the constructor.
     */
    public final MultiEntityInsertionAdapter insertAdapter;
    /**
     * Query 0 of CloudSliceFileSql, whose five placeholders updateSliceStatus binds.
     */
    public final SharedSQLiteStatement updateStatusByNumberStatement;
    /**
     * Query 1: sets only status on one slice found by file_task_id and number.
     */
    public final SharedSQLiteStatement updateStatusStatement;
    /**
     * Query 2: sets status and error fields on every slice of a task that has one given status.
     */
    public final SharedSQLiteStatement updateStatusByStatusStatement;
    /**
     * Query 3: like query 2 but matches either of two status values, bound after file_task_id.
     */
    public final SharedSQLiteStatement updateStatusByStatusListStatement;
    /**
     * Query 4: sets status and error fields on all slices of one task.
     */
    public final SharedSQLiteStatement updateStatusByTaskStatement;
    /**
     * Query 6, whose one placeholder is the task id; deleteByTaskId runs it.
     */
    public final SharedSQLiteStatement deleteByTaskStatement;
    /**
     * Run by deleteAll; its SQL has no placeholders, so nothing is bound before it executes.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Mapping: type 1 uses adapter variant 5, type 2 uses 6, and type 3 uses 7. Any other value,
     * 0 and negatives included, uses 4. Every type runs the statements of CloudSliceFileSql.
     */
    public CloudSliceFileDao(RoomDatabase database, int type) {
        this.type = type;
        // The type selects the adapter variant and the statement class family.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    // Reached for every type except 1, 2 and 3.
                    this.database = database;
                    insertAdapter = new MultiEntityInsertionAdapter(this, database, 4);
                    updateStatusByNumberStatement = new CloudSliceFileSql(database, 0);
                    updateStatusStatement = new CloudSliceFileSql(database, 1);
                    updateStatusByStatusStatement = new CloudSliceFileSql(database, 2);
                    updateStatusByStatusListStatement = new CloudSliceFileSql(database, 3);
                    updateStatusByTaskStatement = new CloudSliceFileSql(database, 4);
                    new AtomicBoolean(false);
                    deleteByTaskStatement = new CloudSliceFileSql(database, 6);
                    // In CloudSliceFileSql, 7 has no case of its own and
                    // reaches the default, an unfiltered DELETE FROM CloudSliceFile.
                    deleteAllStatement = new CloudSliceFileSql(database, 7);
                    // This return, like the two below, keeps the later branches from assigning the
                    // final fields a second time, which Java would reject.
                    return;
                }
                // Reached only when type is 3.
                this.database = database;
                insertAdapter = new MultiEntityInsertionAdapter(this, database, 7);
                updateStatusByNumberStatement = new CloudSliceFileSql(database, 0);
                updateStatusStatement = new CloudSliceFileSql(database, 1);
                updateStatusByStatusStatement = new CloudSliceFileSql(database, 2);
                updateStatusByStatusListStatement = new CloudSliceFileSql(database, 3);
                updateStatusByTaskStatement = new CloudSliceFileSql(database, 4);
                new AtomicBoolean(false);
                deleteByTaskStatement = new CloudSliceFileSql(database, 6);
                deleteAllStatement = new CloudSliceFileSql(database, 7);
                return;
            }
            // Reached only when type is 2.
            this.database = database;
            insertAdapter = new MultiEntityInsertionAdapter(this, database, 6);
            updateStatusByNumberStatement = new CloudSliceFileSql(database, 0);
            updateStatusStatement = new CloudSliceFileSql(database, 1);
            updateStatusByStatusStatement = new CloudSliceFileSql(database, 2);
            updateStatusByStatusListStatement = new CloudSliceFileSql(database, 3);
            updateStatusByTaskStatement = new CloudSliceFileSql(database, 4);
            new AtomicBoolean(false);
            deleteByTaskStatement = new CloudSliceFileSql(database, 6);
            deleteAllStatement = new CloudSliceFileSql(database, 7);
            return;
        }
        // Reached only when type is 1; like the other paths it sets every final field exactly
        // once.
        this.database = database;
        insertAdapter = new MultiEntityInsertionAdapter(this, database, 5);
        updateStatusByNumberStatement = new CloudSliceFileSql(database, 0);
        updateStatusStatement = new CloudSliceFileSql(database, 1);
        updateStatusByStatusStatement = new CloudSliceFileSql(database, 2);
        updateStatusByStatusListStatement = new CloudSliceFileSql(database, 3);
        updateStatusByTaskStatement = new CloudSliceFileSql(database, 4);
        new AtomicBoolean(false);
        deleteByTaskStatement = new CloudSliceFileSql(database, 6);
        deleteAllStatement = new CloudSliceFileSql(database, 7);
    }

    /**
     * Empties CloudSliceFile for all tasks and returns how many rows went, 0 when the table was
     * already empty.
     */
    public final int deleteAll() {
        switch (type) {
            case 0: {
                // Room throws here if the call comes from a context inherited from a suspending
                // transaction; nothing has been acquired yet, so nothing is left held.
                database.assertNotSuspendingTransaction();
                // acquire returns the cached compiled statement when no other caller holds it,
                // otherwise a freshly compiled one.
                final SupportSQLiteStatement stmt1 = this.deleteAllStatement.acquire();
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the delete back.
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteAllStatement.release(stmt1);
                }
                return result1;
            }
            // Cases 1, 2 and default repeat case 0 step for step, so the result does not depend on
            // type.
            case 1: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteAllStatement.acquire();
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteAllStatement.release(stmt1);
                }
                return result1;
            }
            case 2: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteAllStatement.acquire();
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteAllStatement.release(stmt1);
                }
                return result1;
            }
            default: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteAllStatement.acquire();
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteAllStatement.release(stmt1);
                }
                return result1;
            }
        }
    }

    /**
     * Deletes every slice of fileTaskId and returns the count: a task stored as slices 1 to 4
     * gives 4, and an unknown id gives 0.
     */
    public final int deleteByTaskId(long fileTaskId) {
        switch (type) {
            case 0: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteByTaskStatement.acquire();
                // Bound before the transaction opens; index 1 is the only placeholder,
                // file_task_id, since SQLite binding counts from 1.
                stmt1.bindLong(1, fileTaskId);
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteByTaskStatement.release(stmt1);
                }
                return result1;
            }
            // Same as case 0; the remaining branches differ only in their case label.
            case 1: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteByTaskStatement.acquire();
                stmt1.bindLong(1, fileTaskId);
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteByTaskStatement.release(stmt1);
                }
                return result1;
            }
            case 2: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteByTaskStatement.acquire();
                stmt1.bindLong(1, fileTaskId);
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteByTaskStatement.release(stmt1);
                }
                return result1;
            }
            default: {
                database.assertNotSuspendingTransaction();
                final SupportSQLiteStatement stmt1 = this.deleteByTaskStatement.acquire();
                stmt1.bindLong(1, fileTaskId);
                this.database.beginTransaction();
                int result1;
                try {
                    result1 = stmt1.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    this.deleteByTaskStatement.release(stmt1);
                }
                return result1;
            }
        }
    }

    /**
     * Stores a batch of slices in one transaction and returns nothing, so callers get no row ids
     * or counts back.
     */
    public final void insertSlices(ArrayList list) {
        switch (this.type) {
            case 0:
                this.database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    // If insert throws partway, setTransactionSuccessful is skipped,
                    // endTransaction undoes every row already written from this list, and the
                    // exception propagates.
                    insertAdapter.insert(list);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return;
            // Cases 1 and 2 and the default branch repeat case 0 exactly.
            case 1:
                this.database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    insertAdapter.insert(list);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return;
            case 2:
                this.database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    insertAdapter.insert(list);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return;
            default:
                this.database.assertNotSuspendingTransaction();
                database.beginTransaction();
                try {
                    insertAdapter.insert(list);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
        }
    }

    /**
     * Writes status, errorCode and errorMsg onto the slice keyed by fileTaskId and sliceNumber,
     * returning the rows matched, 0 when none. For example, (2, 0, null, 42, 3) binds 2, 0, NULL,
     * 42, 3 and changes the row with file_task_id 42 and number 3.
     */
    public final int updateSliceStatus(int status, int errorCode, String errorMsg, long fileTaskId, int sliceNumber) {
        int type1 = this.type;
        // The statement and database are read into locals once before the switch; each branch
        // acquires and releases through these same references.
        SharedSQLiteStatement sharedSQLiteStatement = updateStatusByNumberStatement;
        RoomDatabase androidSQLiteDatabase = this.database;
        switch (type1) {
            case 0: {
                androidSQLiteDatabase.assertNotSuspendingTransaction();
                final SupportSQLiteStatement androidSQLiteDatabase2 = sharedSQLiteStatement.acquire();
                // Index order follows query 0: status, error_code and error_msg at 1 to 3, then
                // file_task_id and number at 4 and 5; int values widen to long for bindLong.
                androidSQLiteDatabase2.bindLong(1, status);
                androidSQLiteDatabase2.bindLong(2, errorCode);
                // A null message is stored as SQL NULL because bindString does not accept null.
                if (errorMsg == null) {
                    androidSQLiteDatabase2.bindNull(3);
                } else {
                    androidSQLiteDatabase2.bindString(3, errorMsg);
                }
                androidSQLiteDatabase2.bindLong(4, fileTaskId);
                androidSQLiteDatabase2.bindLong(5, sliceNumber);
                // The update and its commit share this transaction; on failure endTransaction
                // rolls back and release still runs.
                this.database.beginTransaction();
                int result;
                try {
                    result = androidSQLiteDatabase2.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    sharedSQLiteStatement.release(androidSQLiteDatabase2);
                }
                return result;
            }
            // Identical to case 0, as are case 2 and the default.
            case 1: {
                androidSQLiteDatabase.assertNotSuspendingTransaction();
                final SupportSQLiteStatement androidSQLiteDatabase2 = sharedSQLiteStatement.acquire();
                androidSQLiteDatabase2.bindLong(1, status);
                androidSQLiteDatabase2.bindLong(2, errorCode);
                if (errorMsg == null) {
                    androidSQLiteDatabase2.bindNull(3);
                } else {
                    androidSQLiteDatabase2.bindString(3, errorMsg);
                }
                androidSQLiteDatabase2.bindLong(4, fileTaskId);
                androidSQLiteDatabase2.bindLong(5, sliceNumber);
                this.database.beginTransaction();
                int result;
                try {
                    result = androidSQLiteDatabase2.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    sharedSQLiteStatement.release(androidSQLiteDatabase2);
                }
                return result;
            }

            case 2: {
                androidSQLiteDatabase.assertNotSuspendingTransaction();
                final SupportSQLiteStatement androidSQLiteDatabase2 = sharedSQLiteStatement.acquire();
                androidSQLiteDatabase2.bindLong(1, status);
                androidSQLiteDatabase2.bindLong(2, errorCode);
                if (errorMsg == null) {
                    androidSQLiteDatabase2.bindNull(3);
                } else {
                    androidSQLiteDatabase2.bindString(3, errorMsg);
                }
                androidSQLiteDatabase2.bindLong(4, fileTaskId);
                androidSQLiteDatabase2.bindLong(5, sliceNumber);
                this.database.beginTransaction();
                int result;
                try {
                    result = androidSQLiteDatabase2.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    sharedSQLiteStatement.release(androidSQLiteDatabase2);
                }
                return result;
            }
            default: {
                androidSQLiteDatabase.assertNotSuspendingTransaction();
                final SupportSQLiteStatement androidSQLiteDatabase2 = sharedSQLiteStatement.acquire();
                androidSQLiteDatabase2.bindLong(1, status);
                androidSQLiteDatabase2.bindLong(2, errorCode);
                if (errorMsg == null) {
                    androidSQLiteDatabase2.bindNull(3);
                } else {
                    androidSQLiteDatabase2.bindString(3, errorMsg);
                }
                androidSQLiteDatabase2.bindLong(4, fileTaskId);
                androidSQLiteDatabase2.bindLong(5, sliceNumber);
                this.database.beginTransaction();
                int result;
                try {
                    result = androidSQLiteDatabase2.executeUpdateDelete();
                    this.database.setTransactionSuccessful();
                } finally {
                    this.database.endTransaction();
                    sharedSQLiteStatement.release(androidSQLiteDatabase2);
                }
                return result;
            }
        }
    }

    /** The slices of one file task, by slice number, as CloudSliceHelper resumes them. */
    public final List<CloudSliceFile> getAllFileSlices(long fileTaskId) {
        // Takes a pooled query with room for one argument, which release() in finally gives back.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CloudSliceFile WHERE file_task_id=? ORDER BY number ASC", 1);
        query.bindLong(1, fileTaskId);
        database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Sized to the row count; a task with no slices yields an empty list, not null.
            final List<CloudSliceFile> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments follow the constructor order: file_task_id, size, number, chunk_size;
                // getColumnIndexOrThrow throws when a column is absent.
                final CloudSliceFile item = new CloudSliceFile(
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "file_task_id")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "size")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "number")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "chunk_size")));
                // The constructor set status to INIT and the error to 0 and empty, so stored
                // values are copied over it; a NULL error_msg column comes back as null.
                item.status = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "status"));
                item.errorCode = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "error_code"));
                item.errorMsg = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "error_msg"));
                result.add(item);
            }
            return result;
        } finally {
            // Runs even if mapping throws; the cursor is closed before the query goes back to the
            // pool.
            cursor.close();
            query.release();
        }
    }

    /**
     * Counts slice rows across all tasks. COUNT(*) yields one row even on an empty table, giving
     * 0, and the moveToFirst check returns 0 if no row comes back at all.
     */
    public final int getCountCloudSliceFileRecord() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CloudSliceFile", 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
