/*
 * Builds an annotation-driven table schema from the configured entity classes, then runs deletes,
 * inserts, queries, updates and raw SQL against one SQLite database opened through
 * DatabaseOpenHelper. The constructor fills a DbSchema with a TableInfo per @Entity class and a
 * ColumnInfo per @Column field, then creates the helper. Every later operation resolves table
 * names through that schema. Failures inside the database calls are logged through TrackerContext
 * rather than thrown, so callers get 0, null or no effect. runInTransaction hands a
 * TransactionBlock an EntityOperator that shares the same database handle and schema.
 */
package app.database2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.room.f0_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cloud.util2.SdkHelper;
import app.cursor.CloudUtils;
import app.database.SupportDatabase;
import app.dbinfo.ColumnInfo;
import app.dbinfo.TableInfo;
import app.dbparser.DbSchema;
import app.logging.TrackerContext;
import app.sqlite.DatabaseOpenHelper;
import app.util.DigestUtil;
import common.util.SynchronizedLazy;
import database.schema.Column;
import database.schema.Entity;
import database.schema.Index;
import net.jalrenix.RequestParams;

public final class DatabaseManager {

    public final DatabaseConfig config;
    public final DatabaseOpenHelper openHelper;
    /**
     * Filled once by the constructor. tableInfos maps each entity class to its TableInfo, and
     * columnInfos maps each class to a map from Java field name to ColumnInfo.
     */
    public final DbSchema parser;

    static {
        // Lazy wrapper around the single-thread executor factory
        new SynchronizedLazy(ServiceFactory.SINGLE_EXECUTOR);
    }

    /**
     * The schema is parsed completely before the open helper and its callback are created, so it
     * is already filled when the helper exists.
     */
    public DatabaseManager(Context context, DatabaseConfig databaseConfig) {

        CloudUtils.requireNonNullArgument(context, "context");
        this.config = databaseConfig;
        this.parser = new DbSchema();
        // An Activity is swapped for its application context, so the open helper keeps the
        // application context and not the Activity.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        Class[] entityClasses = this.config.tableClasses;
        CloudUtils.requireNonNullArgument(entityClasses, "dbEntityClasses");
        // A class without @Entity is skipped entirely, and so is a class whose annotation fails to
        // read (that failure is logged). None of its fields are registered.
        for (Class cls : entityClasses) {
            Field[] declaredFields = cls.getDeclaredFields();
            CloudUtils.requireNonNullState(declaredFields, "dbEntity.declaredFields");
            TableInfo tableInfo = null;
            try {
                Entity entity = (Entity) cls.getAnnotation(Entity.class);
                if (entity != null) {
                    TableInfo tableInfo2 = new TableInfo();
                    // The table records the schema version it was added in, read from the
                    // annotation's addedVersion.
                    tableInfo2.version = entity.addedVersion();
                    tableInfo2.tableName = entity.tableName();
                    Index[] indexArr = entity.indices();
                    tableInfo2.indices = indexArr;
                    tableInfo = tableInfo2;
                }
            } catch (Exception e) {
                TrackerContext.log("DbAnnotationParser", e, 2);
            }
            if (tableInfo != null) {
                HashMap tableInfos = this.parser.tableInfos;
                tableInfos.put(cls, tableInfo);
                // Only fields carrying @Column become columns. A field whose annotation read fails
                // is logged and skipped like an unannotated one.
                for (Field field : declaredFields) {
                    if (field != null) {
                        ColumnInfo columnInfo = null;
                        try {
                            // Makes private fields reachable through reflection.
                            field.setAccessible(true);
                            Column column = (Column) field.getAnnotation(Column.class);
                            if (column != null) {
                                ColumnInfo columnInfo2 = new ColumnInfo();
                                // A non-empty dbColumnName on the annotation takes precedence over
                                // the name derived from the field.
                                if (!(column.dbColumnName().length() == 0)) {
                                    columnInfo2.columnName = column.dbColumnName();
                                } else {
                                    // Derive the column name from the field name: camelCase -> snake_case
                                    String name = field.getName();
                                    CloudUtils.requireNonNullState(name, "field.name");
                                    StringBuilder sb = new StringBuilder();
                                    int length = name.length();
                                    // Each uppercase character becomes an underscore followed by
                                    // its lowercase form. For example, "createdAt" gives
                                    // "created_at", and a leading capital as in "Id" gives "_id".
                                    for (int i = 0; i < length; i++) {
                                        char charAt = name.charAt(i);
                                        if (Character.isUpperCase(charAt)) {
                                            sb.append("_");
                                            sb.append(Character.toLowerCase(charAt));
                                        } else {
                                            sb.append(charAt);
                                        }
                                    }
                                    String string = sb.toString();
                                    CloudUtils.requireNonNullState(string, "sb.toString()");
                                    columnInfo2.columnName = string;
                                }
                                columnInfo2.addedVersion = column.addedVersion();
                                // The column's type is the field's declared Java type, not a SQL
                                // type name.
                                columnInfo2.type = field.getType();
                                columnInfo2.unique = column.isUnique();
                                columnInfo2.defaultValue = column.defaultValue();
                                columnInfo = columnInfo2;
                            }
                        } catch (Exception e2) {
                            TrackerContext.log("DbAnnotationParser", e2, 2);
                        }
                        if (columnInfo != null) {
                            HashMap columnInfos = this.parser.columnInfos;
                            // The per-class column map is created the first time a column of that
                            // class is found.
                            Map classColumns = (Map) columnInfos.get(cls);
                            if (classColumns == null) {
                                classColumns = new HashMap();
                                columnInfos.put(cls, classColumns);
                            }
                            String fieldName = field.getName();
                            CloudUtils.requireNonNullState(fieldName, "dbField.name");
                            // Columns are keyed by the Java field name. The column name is stored
                            // inside ColumnInfo.
                            classColumns.put(fieldName, columnInfo);
                        }
                    }
                }
            }
        }
        DatabaseConfig currentConfig = this.config;
        String dbName = currentConfig.dbName;
        // The open callback is built from this manager and the configured schema version.
        f0_2 openCallback = new f0_2(this, currentConfig.version, 1);
        if (context != null) {
            this.openHelper = new DatabaseOpenHelper(context, dbName, openCallback, false);
            return;
        }
        // Thrown only when context is null. By then the schema has already been parsed.
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Dereferences config, so a null config fails with NullPointerException before any database
     * access.
     */
    public final void ensureConfig() {
        this.config.getClass();
    }

    public final int delete(Class cls, String whereClause) {
        DbSchema dbSchema;
        ensureConfig();
        try {
            SupportDatabase db = this.openHelper.getWritableDatabase();
            dbSchema = this.parser;
            CloudUtils.requireNonNullState(db, "db");
            CloudUtils.requireNonNullArgument(dbSchema, "parser");
            String tableName = dbSchema.getTableName(cls);
            // TextUtils.isEmpty covers both null and empty names, so an unmapped class deletes
            // nothing.
            if (!TextUtils.isEmpty(tableName)) {
                db.delete(tableName, whereClause, null);
            }
        } catch (Exception e) {
            TrackerContext.log(null, e, 3);
        }
        // The row count from db.delete is not passed on; callers always receive 0 from this
        // method.
        return 0;
    }

    /**
     * All work done by the block through the supplied EntityOperator runs inside one transaction
     * on the writable database.
     */
    public final void runInTransaction(TransactionBlock transactionBlock) {
        SupportDatabase db = null;
        try {
            db = this.openHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                try {
                    // The operator shares this database handle and schema, so its calls join the
                    // open transaction.
                    transactionBlock.execute(new EntityOperator(db, this.parser));
                    // Reached only when the block returns normally. If the block throws,
                    // endTransaction runs without this mark and the transaction is rolled back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            // Exceptions from the block arrive here after endTransaction has already run, and are
            // logged instead of rethrown.
            TrackerContext.log(null, e, 3);
        } finally {
            if (db != null) {
                // The database handle is closed after each transaction, whether it committed or
                // not.
                DigestUtil.closeQuietly(db);
            }
        }
    }

    public final void execSql(String sql) {
        CloudUtils.requireNonNullArgument(sql, "sql");
        ensureConfig();
        try {
            // A failure to open the database or run the statement is logged, not thrown.
            this.openHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            TrackerContext.log(null, e, 3);
        }
    }

    public final Long[] insertEntities(List entityList, InsertConflictType insertConflictType) {
        CloudUtils.requireNonNullArgument(entityList, "entityList");
        Long[] insertedIds = null;
        ensureConfig();
        try {
            SupportDatabase db = this.openHelper.getWritableDatabase();
            DbSchema dbSchema = this.parser;
            CloudUtils.requireNonNullState(db, "db");
            // Returns the ids produced by SdkHelper.insertEntities, or null when opening the
            // database or inserting throws.
            insertedIds = SdkHelper.insertEntities(dbSchema, db, entityList, insertConflictType);
        } catch (Exception e) {
            TrackerContext.log(null, e, 3);
        }
        return insertedIds;
    }

    public final ArrayList queryEntities(RequestParams requestParams, Class classType) {
        CloudUtils.requireNonNullArgument(classType, "classType");
        ensureConfig();
        try {
            // Queries use the readable database, while every other operation here opens the
            // writable one.
            SupportDatabase db = this.openHelper.getReadableDatabase();
            DbSchema dbSchema = this.parser;
            CloudUtils.requireNonNullState(db, "db");
            return SdkHelper.queryList(dbSchema, classType, db, requestParams);
        } catch (Exception e) {
            TrackerContext.log(null, e, 3);
            // A failed query yields null, not an empty list.
            return null;
        }
    }

    public final void updateEntities(ContentValues contentValues, String whereClause, Class cls) {
        DbSchema dbSchema;
        ensureConfig();
        try {
            SupportDatabase db = this.openHelper.getWritableDatabase();
            dbSchema = this.parser;
            CloudUtils.requireNonNullState(db, "db");
            CloudUtils.requireNonNullArgument(dbSchema, "parser");
            String tableName = dbSchema.getTableName(cls);
            if (!TextUtils.isEmpty(tableName)) {
                try {
                    db.update(tableName, 5, contentValues, whereClause, null);
                } catch (Exception e) {
                    // This inner catch logs failures of the update itself. The outer catch below
                    // handles failures to open the database or resolve the table.
                    TrackerContext.log(null, e, 3);
                }
            }
        } catch (Exception e2) {
            TrackerContext.log(null, e2, 3);
        }
    }
}
