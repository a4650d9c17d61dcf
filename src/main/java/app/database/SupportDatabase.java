/*
 * Database connection contract: transactions, compiled statements, insert and update with a
 * conflict-algorithm code, delete, raw SQL and SupportQuery queries, attached databases,
 * write-ahead-logging status and checkpoint. It is Closeable, so holders release it with close.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Closeable;
import java.util.List;

public interface SupportDatabase extends Closeable {
    void beginTransaction();

    SupportStatement compileStatement(String sql);

    int delete(String table, String whereClause, Object[] whereArgs);

    void endTransaction();

    void execSQL(String sql);

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    long insert(String table, int conflictAlgorithm, ContentValues values);

    boolean isOpen();

    boolean isWriteAheadLoggingEnabled();

    Cursor query(SupportQuery query);

    Cursor rawQuery(String sql);

    void setTransactionSuccessful();

    int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    void checkpoint();
}
