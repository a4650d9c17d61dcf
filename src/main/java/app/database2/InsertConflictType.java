/*
 * Insert conflict policy: skip the conflicting row or replace it.
 */
package app.database2;

public enum InsertConflictType {

    TYPE_INSERT_IGNORE_ON_CONFLICT,
    TYPE_INSERT_REPLACE_ON_CONFLICT
}
