package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import org.json.JSONArray
import org.json.JSONObject

object BalanceUtils {
    /**
     * The balance upload body: the per-minute counts of the timing, real-time and hash events.
     */
    fun listToJson(
        completeness: List<IBalanceCompleteness>?,
        realtimeCompleteness: List<IBalanceCompleteness>?,
        hashCompleteness: List<IBalanceCompleteness>?
    ): JSONObject = JSONObject()
        .put("event_completeness", toJson(completeness))
        .put("r_event_completeness", toJson(realtimeCompleteness))
        .put("hash_event_completeness", toJson(hashCompleteness))

    private fun toJson(rows: List<IBalanceCompleteness>?): JSONArray = JSONArray().apply {
        rows?.forEach {
            put(JSONObject().put("event_time", it.eventTime).put("create_num", it.createNum)
                .put("upload_num", it.uploadNum).put("sequence_id", it.sequenceId))
        }
    }

    /** A balance row as the balance provider passes it between processes, with the upload type of its table. */
    fun toJson(row: IBalanceCompleteness): JSONObject = JSONObject().put("_id", row._id).put("eventTime", row.eventTime)
        .put("createNum", row.createNum).put("uploadNum", row.uploadNum).put("sequenceId", row.sequenceId)
        .put("uploadType", when (row) {
            is BalanceRealtimeCompleteness -> UploadType.REALTIME.value()
            is BalanceHashCompleteness -> UploadType.HASH.value()
            else -> UploadType.TIMING.value()
        })

    /** The row [toJson] wrote, made by [create], or null when the text isn't one. */
    fun <T> parseCompleteness(text: String, create: (Long, Long, Long, Long, String?) -> T): T? = runCatching {
        val json = JSONObject(text)
        create(json.optLong("_id"), json.optLong("eventTime"), json.optLong("createNum"), json.optLong("uploadNum"), json.optString("sequenceId"))
    }.onFailure { logger.e("TrackBalance", "parseCompleteness: error=${it.getStackMsg()}") }.getOrNull()

    /** A row [toJson] wrote, of the table its upload type names. */
    @JvmStatic
    fun parseCompleteness(text: String): IBalanceCompleteness? = when (runCatching { JSONObject(text).optInt("uploadType") }.getOrNull()) {
        UploadType.REALTIME.value() -> parseCompleteness(text, ::BalanceRealtimeCompleteness)
        UploadType.HASH.value() -> parseCompleteness(text, ::BalanceHashCompleteness)
        else -> parseCompleteness(text, ::BalanceCompleteness)
    }
}
