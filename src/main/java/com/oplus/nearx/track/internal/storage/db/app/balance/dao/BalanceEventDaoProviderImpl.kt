/*
 * Reaches the tracking process's balance counts through provider calls on
 * BalanceEventUris.contentUri, one method name per DAO method. Every call carries the appId, and
 * each query's string list is parsed back into entities. The results of write calls are not read.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import app.provider.BalanceEventUris
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * The balance counts of the tracking process, reached through its BalanceEventProvider. A failed call is logged
 * and reads as no rows.
 */
class BalanceEventDaoProviderImpl(private val context: Context, private val appId: Long) : BalanceEventDao {

    /**
     * The default Bundle is new on each call. The appId is added last, so it overwrites any
     * "appId" already set in the extras.
     */
    private fun call(method: String, extras: Bundle = Bundle()): Bundle? = runCatching {
        context.contentResolver.call(BalanceEventUris.contentUri, method, null, extras.apply { putLong("appId", appId) })
    }.onFailure { logger.e(TAG, "appId=[$appId] $method: error=$it") }.getOrNull()

    /**
     * The result is ignored, so a failed count is only logged.
     */
    private fun count(method: String, eventTime: Long, num: Long, uploadType: Int) {
        call(method, Bundle().apply {
            putLong("eventTime", eventTime)
            putLong("num", num)
            putInt("uploadType", uploadType)
        })
    }

    private fun <T> query(method: String, key: String, create: (Long, Long, Long, Long, String?) -> T): List<T>? =
        call(method)?.getStringArrayList(key)?.mapNotNull { BalanceUtils.parseCompleteness(it, create) }

    override fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int) =
        count("insertBalanceCreateCount", eventTime, num, uploadType)

    override fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int) =
        count("insertBalanceUploadCount", eventTime, num, uploadType)

    override fun queryBalanceCompleteness() =
        query("queryBalanceCompleteness", "queryBalanceCompletenessData", ::BalanceCompleteness)

    /**
     * The realtime query uses its own method and result key names.
     */
    override fun queryBalanceRealtimeCompleteness() =
        query("queryBalanceRCompleteness", "queryBalanceRCompletenessData", ::BalanceRealtimeCompleteness)

    override fun queryBalanceHashCompleteness() =
        query("queryBalanceHashCompleteness", "queryBalanceHashCompletenessData", ::BalanceHashCompleteness)

    override fun removeBalance(list: List<IBalanceCompleteness>?) {
        // A null or empty list makes no provider call.
        if (!list.isNullOrEmpty()) {
            call("removeBalance", Bundle().apply {
                // Each entity is sent as the JSON text made by BalanceUtils.toJson.
                putStringArrayList("balanceList", ArrayList(list.map { BalanceUtils.toJson(it).toString() }))
            })
        }
    }

    override fun cleanOverdueBalance() {
        call("cleanOverdueBalance")
    }

    private companion object {
        const val TAG = "Track.BalanceEventDaoProviderImpl"
    }
}
