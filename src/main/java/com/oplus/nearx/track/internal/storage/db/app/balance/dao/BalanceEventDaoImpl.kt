/*
 * Counts created and uploaded events per event time in one table per upload type. Counts add up in
 * the time's open row, which has sequence id "0". A query closes every open row by stamping it
 * with a new UUID, then returns all closed rows, which stay until removeBalance deletes them by
 * _id. cleanOverdueBalance deletes rows older than seven days. Any error is logged; a failed query
 * returns null and a failed write loses its count.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.TrackDbHelper
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import java.util.UUID

class BalanceEventDaoImpl(private val appId: Long, private val database: SQLiteOpenHelper) : BalanceEventDao {

    /**
     * Upload type 2 maps to the realtime table and 3 to the hash table; any other value, including
     * 1, maps to BalanceCompleteness.
     */
    private fun table(uploadType: Int) = TrackDbHelper.tableName(
        when (uploadType) {
            UploadType.REALTIME.value() -> BalanceRealtimeCompleteness::class.java
            UploadType.HASH.value() -> BalanceHashCompleteness::class.java
            else -> BalanceCompleteness::class.java
        }
    )

    /** Counts go to the minute's open row (sequence id "0"), which is made when there is none. */
    private fun addCount(column: String, eventTime: Long, num: Long, uploadType: Int) {
        runCatching {
            val db = database.writableDatabase
            val table = table(uploadType)
            // The column is put into the SQL as text, and the callers only pass "create_num" or
            // "upload_num". The result is the number of rows changed.
            val updated = db.compileStatement("UPDATE $table SET $column = $column + ? WHERE event_time = ? AND sequence_id = '0'").use {
                it.bindLong(1, num)
                it.bindLong(2, eventTime)
                it.executeUpdateDelete()
            }
            // If no open row exists for this time, one is inserted with both counts at 0 and then
            // the given column set; for example, creating 3 gives create_num 3 and upload_num 0.
            // The sequence id is not set here, and query treats both "0" and NULL as open.
            if (updated == 0) {
                db.insert(table, null, ContentValues().apply {
                    put("event_time", eventTime)
                    put("create_num", 0L)
                    put("upload_num", 0L)
                    put(column, num)
                })
            }
            // Logs "insert" when a row was added and "update" when an existing row grew.
            logger.i("TrackBalance", "appId=[$appId] uploadType=$uploadType ${if (updated == 0) "insert" else "update"} [eventTime:$eventTime, $column:$num]")
        }.onFailure { logger.e("TrackBalance", "appId=[$appId] uploadType=$uploadType $column exception:${it.getStackMsg()}") }
    }

    override fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int) = addCount("create_num", eventTime, num, uploadType)

    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) = addCount("upload_num", eventTime, num, uploadType)

    /** Gives the open rows a sequence id of their own, then reads every row that has one. */
    private fun <T> query(clazz: Class<T>, create: (Long, Long, Long, Long, String?) -> T): List<T>? = runCatching {
        val db = database.writableDatabase
        val table = TrackDbHelper.tableName(clazz)
        // One UUID is made per call, so all rows closed together share it. A later count for the
        // same time starts a new open row instead of changing a closed one.
        db.update(table, ContentValues().apply { put("sequence_id", UUID.randomUUID().toString()) },
            "sequence_id = '0' OR sequence_id IS NULL", null)
        // Rows closed by earlier queries and not yet removed are returned again.
        db.rawQuery("SELECT _id, event_time, create_num, upload_num, sequence_id FROM $table WHERE sequence_id != '0' AND sequence_id IS NOT NULL", null)
            .use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .map { create(it.getLong(0), it.getLong(1), it.getLong(2), it.getLong(3), it.getString(4)) }.toList()
            }
    }.onFailure { logger.e("TrackBalance", "appId=[$appId] query $clazz exception:${it.getStackMsg()}") }.getOrNull()

    override fun queryBalanceCompleteness() = query(BalanceCompleteness::class.java, ::BalanceCompleteness)

    override fun queryBalanceRealtimeCompleteness() = query(BalanceRealtimeCompleteness::class.java, ::BalanceRealtimeCompleteness)

    override fun queryBalanceHashCompleteness() = query(BalanceHashCompleteness::class.java, ::BalanceHashCompleteness)

    override fun removeBalance(list: List<IBalanceCompleteness>?) {
        runCatching {
            // Each row's table comes from its class, so one list can mix all three types. An
            // exception stops the loop, and the rows after it stay.
            list?.forEach { database.writableDatabase.delete(TrackDbHelper.tableName(it.javaClass), "_id = ?", arrayOf(it._id.toString())) }
        }.onFailure { logger.e("TrackBalance", "appId=[$appId] removeBalance exception:${it.getStackMsg()}") }
    }

    override fun cleanOverdueBalance() {
        runCatching {
            val overdue = (System.currentTimeMillis() - OVERDUE_TIME).toString()
            // All three tables are cleaned with the same cutoff.
            listOf(BalanceCompleteness::class.java, BalanceHashCompleteness::class.java, BalanceRealtimeCompleteness::class.java).forEach {
                database.writableDatabase.delete(TrackDbHelper.tableName(it), "event_time < ?", arrayOf(overdue))
            }
        }.onFailure { logger.e("TrackBalance", "appId=[$appId] cleanOverdueBalance exception:${it.getStackMsg()}") }
    }

    private companion object {
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is seven days.
         */
        const val OVERDUE_TIME = 7 * 24 * 60 * 60 * 1000L
    }
}
