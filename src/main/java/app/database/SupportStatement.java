/*
 * Compiled statement that can be bound, then executed as an insert or an update/delete.
 */
package app.database;

public interface SupportStatement extends SupportStatementBinder {
    long executeInsert();

    int executeUpdateDelete();
}
