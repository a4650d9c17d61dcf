/*
 * Builds every table and index with IF NOT EXISTS, both on create and on upgrade. On upgrade this
 * adds tables and indices that are missing, but columns of tables that already exist do not
 * change.
 */
package com.oplus.nearx.track.internal.storage.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import database.schema.Column
import database.schema.Entity

/**
 * A database of entity tables. Each table is made from its class's annotations: [Entity] gives the table name
 * and indices, every [Column] field a column, and "_id" is the row id.
 */
class TrackDbHelper(context: Context, name: String, private val tables: List<Class<*>>) :
    SQLiteOpenHelper(context, name, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) = tables.forEach { createTable(db, it) }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = tables.forEach { createTable(db, it) }

    private fun createTable(db: SQLiteDatabase, table: Class<*>) {
        // A table class without Entity throws when its name is read just below.
        val entity = table.getAnnotation(Entity::class.java)
        // A String field gives TEXT and any other type gives INTEGER. For example, a String field
        // "name" marked unique with default "x" gives "name TEXT UNIQUE DEFAULT 'x'".
        val columns = table.declaredFields.mapNotNull { field ->
            field.getAnnotation(Column::class.java)?.let { column ->
                val type = if (field.type == String::class.java) "TEXT" else "INTEGER"
                (column.dbColumnName.ifEmpty { field.name } + " " + type +
                    (if (column.isUnique) " UNIQUE" else "") +
                    (if (column.defaultValue.isEmpty()) "" else " DEFAULT '${column.defaultValue}'"))
            }
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS ${entity.tableName} (_id INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString()})")
        // For example, table "t" with the index ["a","b"] gets the index "t_a_b" on (a, b).
        entity.indices.forEach { index ->
            db.execSQL("CREATE INDEX IF NOT EXISTS ${entity.tableName}_${index.value.joinToString("_")} ON ${entity.tableName} (${index.value.joinToString()})")
        }
    }

    companion object {
        /**
         * Raising this runs onUpgrade on databases that already exist, which is when new tables
         * get created in them.
         */
        private const val DB_VERSION = 4

        /**
         * The DAOs use this to name the tables in their SQL.
         */
        fun tableName(table: Class<*>): String = table.getAnnotation(Entity::class.java).tableName
    }
}
