/*
 * A query supplies its SQL text and binds its arguments onto a binder.
 */
package app.database;

public interface SupportQuery {
    void bindTo(SupportStatementBinder target);

    String getSql();
}
