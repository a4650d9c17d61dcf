/*
 * Stores the registered app ids and each app's channel and custom head in the local SQLite
 * database. All three save methods go through upsert, which updates the row keyed by app_id and
 * inserts one only when none matched. Failures are logged, and a read then falls back to an empty
 * array or null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger

class TrackCommonDaoImpl(private val database: SQLiteOpenHelper) : TrackCommonDao {

    /**
     * Returns the app ids in cursor order; an empty table and a failed query both give an empty
     * array.
     */
    override fun queryAppIds(): Array<Long> = runCatching {
        database.readableDatabase.rawQuery("SELECT app_id FROM app_ids", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getLong(0) else null }.toList().toTypedArray()
        }
    }.onFailure { logger.e(TAG, "queryAppIds error=${it.getStackMsg()}") }.getOrDefault(emptyArray())

    override fun saveAppIds(appIds: AppIds) {
        // A known app gets only its update_time changed, so its create_time stays the one first
        // saved.
        upsert("app_ids", appIds.appId, ContentValues().apply { put("update_time", appIds.updateTime) },
            ContentValues().apply { put("create_time", appIds.createTime) })
    }

    /**
     * Null channel or custom_head columns read as empty strings; no row, or an error, gives null.
     */
    override fun queryAppConfig(appId: Long): AppConfig? = runCatching {
        database.readableDatabase.rawQuery("SELECT _id, app_id, channel, custom_head FROM app_config WHERE app_id = ?", arrayOf(appId.toString()))
            .use { if (it.moveToFirst()) AppConfig(it.getLong(0), it.getLong(1), it.getString(2) ?: "", it.getString(3) ?: "") else null }
    }.onFailure { logger.e(TAG, "queryAppConfig error=${it.getStackMsg()}") }.getOrNull()

    override fun saveAppConfig(appConfig: AppConfig) {
        upsert("app_config", appConfig.appId, ContentValues().apply { put("channel", appConfig.channel) },
            ContentValues().apply { put("custom_head", appConfig.customHead) })
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        upsert("app_config", appConfig.appId, ContentValues().apply { put("custom_head", appConfig.customHead) },
            ContentValues().apply { put("channel", appConfig.channel) })
    }

    /** Updates the app's row with [values], or inserts it with [values] and [newRowValues]. */
    private fun upsert(table: String, appId: Long, values: ContentValues, newRowValues: ContentValues) {
        runCatching {
            val db = database.writableDatabase
            // update returns the number of rows changed, and 0 means no row has this app_id yet.
            // For example, saveAppConfig for a new app 7 inserts app_id 7 with both its channel
            // and its custom head. For a known app only the channel changes.
            if (db.update(table, values, "app_id = ?", arrayOf(appId.toString())) == 0) {
                // CONFLICT_IGNORE drops this insert if a row with the unique app_id appeared after
                // the update, and leaves that row as it is.
                db.insertWithOnConflict(table, null, ContentValues(values).apply {
                    putAll(newRowValues)
                    put("app_id", appId)
                }, SQLiteDatabase.CONFLICT_IGNORE)
            }
        }.onFailure { logger.e(TAG, "save $table error=${it.getStackMsg()}") }
    }

    private companion object {
        const val TAG = "TrackCommonDaoImpl"
    }
}
