package androidx.room;

import app.database.SupportSQLiteStatement;

/**
 * Adds no members; every method comes from SupportSQLiteStatement.
 */
public abstract class d_2 implements SupportSQLiteStatement {
}
