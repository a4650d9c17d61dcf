/*
 * Runs delete, insert, update and raw SQL on one already-open SupportDatabase, resolving table
 * names through the DbSchema built by DatabaseManager. DatabaseManager.runInTransaction creates
 * one per transaction, so every call made through it joins that transaction; it never opens or
 * closes the database itself. Unlike the manager, delete returns the real row count, and delete
 * and insertEntities let database exceptions propagate, which makes the surrounding transaction
 * roll back. execSql and updateEntities log their failures instead.
 */
package app.database2;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

import app.cloud.util2.SdkHelper;
import app.cursor.CloudUtils;
import app.database.SupportDatabase;
import app.dbparser.DbSchema;
import app.dbparser.SchemaParser;
import app.logging.TrackerContext;

public final class EntityOperator {

    public final SupportDatabase database;
    /**
     * Typed as SchemaParser, but the constructor accepts only a DbSchema, so the casts to DbSchema
     * in delete and updateEntities always hold.
     */
    public final SchemaParser parser;

    public EntityOperator(SupportDatabase db, DbSchema mParser) {
        CloudUtils.requireNonNullArgument(mParser, "mParser");
        this.database = db;
        this.parser = mParser;
    }

    public final int delete(Class cls, String whereClause) {
        SchemaParser schemaParser = this.parser;
        CloudUtils.requireNonNullArgument(schemaParser, "parser");
        SupportDatabase db = this.database;
        CloudUtils.requireNonNullArgument(db, "db");
        String tableName = ((DbSchema) schemaParser).getTableName(cls);
        // A class with no table mapping deletes nothing and reports 0 rows.
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        int deleted = db.delete(tableName, whereClause, null);
        return deleted;
    }

    public final void execSql(String sql) {
        CloudUtils.requireNonNullArgument(sql, "sql");
        try {
            this.database.execSQL(sql);
        } catch (Exception e) {
            TrackerContext.log(null, e, 3);
        }
    }

    public final Long[] insertEntities(List entityList, InsertConflictType insertConflictType) {
        CloudUtils.requireNonNullArgument(entityList, "entityList");
        return SdkHelper.insertEntities(this.parser, this.database, entityList, insertConflictType);
    }

    public final void updateEntities(ContentValues contentValues, String whereClause, Class cls) {
        SchemaParser schemaParser = this.parser;
        CloudUtils.requireNonNullArgument(schemaParser, "parser");
        SupportDatabase db = this.database;
        CloudUtils.requireNonNullArgument(db, "db");
        String tableName = ((DbSchema) schemaParser).getTableName(cls);
        if (!TextUtils.isEmpty(tableName)) {
            try {
                db.update(tableName, 5, contentValues, whereClause, null);
            } catch (Exception e) {
                TrackerContext.log(null, e, 3);
            }
        }
    }
}
