/*
 * Reads and writes the stored events directly in the local SQLite database, each event in the
 * table that TrackDbHelper names for its class. Every method runs inside runCatching, logs a
 * failure and returns 0 or null, so a caller sees an error as nothing stored, read or removed.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.oplus.nearx.track.internal.storage.db.TrackDbHelper
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger

class TrackEventDaoImpl(private val database: SQLiteOpenHelper) : TrackEventDao {

    /**
     * Counts only inserts that return a row id, since insert gives -1 when it fails. An exception
     * ends the loop and returns 0, though rows inserted before it stay stored.
     */
    override fun insertEvent(events: List<ITrackEvent>): Int = runCatching {
        events.count { event ->
            val values = ContentValues().apply {
                put("data", event.data)
                put("event_time", event.eventTime)
                put("encryptType", event.encryptType)
                put("data_type", event.dataType)
            }
            database.writableDatabase.insert(TrackDbHelper.tableName(event.javaClass), null, values) != -1L
        }
    }.onFailure { logger.e(TAG, "insertEvent error=${it.getStackMsg()}") }.getOrDefault(0)

    /**
     * Pages by row id rather than by offset. It returns rows with _id at least startIndex and the
     * given data type, ordered by _id, at most limit of them. For example, startIndex 40 and limit
     * 3 over ids 38..45 give 40, 41 and 42. Null means the query failed.
     */
    override fun queryEvent(startIndex: Long, limit: Int, dataType: Int, clazz: Class<out ITrackEvent>): List<ITrackEvent>? = runCatching {
        database.readableDatabase.query(
            TrackDbHelper.tableName(clazz), arrayOf("_id", "data", "event_time", "encryptType", "data_type"),
            "_id >= ? AND data_type = ?", arrayOf(startIndex.toString(), dataType.toString()), null, null, "_id", limit.toString()
        ).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                TrackEventUtils.newEvent(clazz, it.getLong(0), it.getString(1), it.getLong(2), it.getInt(3), it.getInt(4))
            }.toList()
        }
    }.onFailure { logger.e(TAG, "queryEvent error=${it.getStackMsg()}") }.getOrNull()

    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int = runCatching {
        database.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM ${TrackDbHelper.tableName(clazz)} WHERE data_type = ?", arrayOf(dataType.toString())
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }.onFailure { logger.e(TAG, "queryEventCount error=${it.getStackMsg()}") }.getOrDefault(0)

    override fun removeEvent(events: List<ITrackEvent>): Int = runCatching {
        // Deletes one row per event by its _id and sums the deleted counts, so an event whose row
        // is already gone adds 0.
        events.sumOf { database.writableDatabase.delete(TrackDbHelper.tableName(it.javaClass), "_id = ?", arrayOf(it._id.toString())) }
    }.onFailure { logger.e(TAG, "removeEvent error=${it.getStackMsg()}") }.getOrDefault(0)

    private companion object {
        const val TAG = "TrackEventDaoImpl"
    }
}
