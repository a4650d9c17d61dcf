/*
 * Abstract base with no members; subclasses supply the interface's methods.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class d_2 implements SupportSQLiteStatement {
}
