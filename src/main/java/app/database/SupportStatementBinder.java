/*
 * Binds typed values or null to numbered statement parameters; Closeable, so holders release it
 * with close.
 */
package app.database;

import java.io.Closeable;

public interface SupportStatementBinder extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
