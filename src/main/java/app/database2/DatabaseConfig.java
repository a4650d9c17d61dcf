/*
 * Immutable holder of the database file name, schema version and entity classes whose annotations
 * DatabaseManager parses into tables; the name and class array must be non-null.
 */
package app.database2;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfig {

    public final Class[] tableClasses;
    public final String dbName;
    public final int version;

    public DatabaseConfig(String dbName, int version, Class[] dbTableClasses) {

        Intrinsics.checkNotNullParameter(dbName, "dbName");
        Intrinsics.checkNotNullParameter(dbTableClasses, "dbTableClasses");
        this.tableClasses = dbTableClasses;
        this.dbName = dbName;
        this.version = version;
    }
}
