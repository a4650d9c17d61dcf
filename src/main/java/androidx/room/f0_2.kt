/*
 * Builds and runs schema SQL for a database described by a DatabaseManager's parser. d executes
 * each table statement from getTableName, then one CREATE INDEX IF NOT EXISTS for each index
 * entry. When the version rises, g runs the full statement for tables newer than the old version,
 * plus ALTER TABLE ADD COLUMN statements for newer columns of older tables. Both methods return at
 * once when b is 0, and both cast c to DatabaseManager, so c must be one. Statements are gathered
 * first and then run one at a time; a failing statement is reported through TrackerContext.report1
 * and the rest still run.
 */
package androidx.room

import android.text.TextUtils
import androidx.fragment.app.u0_2
import app.database2.DatabaseManager
import schema.DbSchema
import sqlite.SupportDatabase
import track.TrackerContext

class f0_2(
    val c: Any,
    version: Int,
    val b: Int
) : u0_2(version) {

    override fun d(paramSupportDatabase: SupportDatabase) {
        // With b at 0 no statement is built or run.
        if (b == 0) return
        val manager = c as DatabaseManager
        val dbSchema = manager.parser

        // create table
        val tableList = mutableListOf<String>()
        // Every table statement is gathered and run before the index pass below, so the tables
        // exist before their indices are created.
        for (schema in dbSchema.tableMap) {
            val dbTable = dbSchema.getTableName(schema.key)
            if (dbTable != null) {
                tableList.add(dbTable)
            }
        }
        for (table in tableList) {
            try {
                paramSupportDatabase.execSQL(table)
            } catch (e: Exception) {
                // A failure is reported and skipped, so one bad table statement does not stop the
                // others from running.
                TrackerContext.report1(null, e, 3)
            }
        }

        // create index
        val indexList = mutableListOf<String>()
        for ((_, value) in dbSchema.tableMap) {
            // Entries with a null table name or no indices add no statement.
            val tableName = value.name ?: continue
            if (value.indices.isEmpty())
                continue
            for (tv in value.indices) {
                val colList = mutableListOf<String>()
                // The index name joins the table name and each column with underscores: table note
                // with columns a and b gives index_note_a_b and the column list (a, b).
                val indexName = StringBuilder("index_$tableName")
                tv.value.forEach {
                    indexName.append("_$it")
                    colList.add(it)
                }
                val index = indexName.toString()
                var sql: String? = null
                if (tableName.isNotEmpty()) {
                    val sb = StringBuilder()
                    sb.append("CREATE INDEX IF NOT EXISTS $index ON $tableName")
                    if (colList.isNotEmpty()) {
                        sb.append("(")
                        colList.forEachIndexed { index, s ->
                            if (index == 0)
                                sb.append(s)
                            else
                                sb.append(", $s")
                        }
                        sb.append(")")
                    }
                    sql = sb.toString()
                }
                if (sql != null)
                    indexList.add(sql)
            }
        }
        for (index in indexList) {
            try {
                paramSupportDatabase.execSQL(index)
            } catch (e: Exception) {
                TrackerContext.report1(null, e, 3)
            }
        }
    }

    override fun g(paramSupportDatabase: SupportDatabase, oldVersion: Int, newVersion: Int) {
        if (this.b == 0) return
        // Only an upgrade builds statements; an equal or lower newVersion leaves the schema
        // untouched.
        if (oldVersion < newVersion) {
            val manager = this.c as DatabaseManager
            val dbSchema = manager.parser
            val sqlList = mutableListOf<String>()
            for (schema in dbSchema.tableMap) {
                val tName = schema.key
                val tVal = schema.value
                var colList: MutableList<String>? = null
                // A table whose version is above oldVersion is new, so its whole statement from
                // getTableName is queued and its columns are not altered. With oldVersion 3, a
                // table at version 4 is created, while a table at version 3 falls through to the
                // column checks.
                if (tVal.version > oldVersion) {
                    val dbTable = dbSchema.getTableName(tName)
                    if (dbTable != null) {
                        sqlList.add(dbTable)
                    }
                    continue
                }
                val tn = dbSchema.tableMap[tName]?.name
                if (!TextUtils.isEmpty(tn)) {
                    val colMap = dbSchema.columnMap[tName]
                    if (colMap != null) {
                        colList = mutableListOf()
                        for (col in colMap) {
                            val cName = col.key
                            val cVal = col.value
                            // Only columns whose version is above oldVersion are added, and
                            // entries with an empty key are skipped.
                            if (TextUtils.isEmpty(cName) || cVal.version <= oldVersion)
                                continue
                            val alterTable = StringBuilder()
                            alterTable.append("alter table $tn add column ${cVal.name} ")
                            // Type and default come from DbSchema helpers; when defaultValue
                            // returns null no default clause is appended, giving for example alter
                            // table t add column c TYPE not null.
                            val type = DbSchema.sqlType(cVal.type)
                            alterTable.append("$type")
                            if (cVal.notNull)
                                alterTable.append(" not null")
                            val value = DbSchema.defaultValue(cVal.type, cVal.defaultValue)
                            if (value != null) {
                                alterTable.append(" default $value")
                            }
                            colList.add(alterTable.toString())
                        }
                    }
                }
                if (!colList.isNullOrEmpty()) {
                    sqlList.addAll(colList)
                }
            }
            for (sql in sqlList) {
                try {
                    paramSupportDatabase.execSQL(sql)
                } catch (e: Exception) {
                    TrackerContext.report1(null, e, 3)
                }
            }
        }
    }

}
