/*
 * Forwards the event DAO calls to the tracking process through ContentResolver.call. Arguments and
 * results travel as Bundles, with events packed as JSON strings, and each call carries the app id.
 * A failed call or a missing reply yields 0 or null.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.Context
import android.os.Bundle
import app.provider.TrackEventUris
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * The events of the tracking process, reached through its TrackEventProvider. A failed call is logged and
 * reads as nothing stored.
 */
class TrackEventDaoProviderImpl(private val context: Context, private val appId: Long) : TrackEventDao {

    private fun call(method: String, extras: Bundle): Bundle? = runCatching {
        context.contentResolver.call(TrackEventUris.contentUri, method, null, extras.apply { putLong("appId", appId) })
    }.onFailure { logger.e(TAG, "appId=[$appId] $method: error=$it") }.getOrNull()

    private fun tableExtras(clazz: Class<out ITrackEvent>, dataType: Int) = Bundle().apply {
        // Reads the net type and upload type from a blank instance of clazz, so clazz needs a
        // no-arg constructor. This runs before call, outside its runCatching, so an exception here
        // reaches the caller.
        val event = clazz.getDeclaredConstructor().newInstance()
        putInt("eventNetType", event.netType)
        putInt("uploadType", event.uploadType)
        putInt("dataType", dataType)
    }

    private fun eventList(events: List<ITrackEvent>) = Bundle().apply {
        // Each event becomes one JSON string in the eventList array.
        putStringArrayList("eventList", ArrayList(events.map { TrackEventUtils.eventToJson(it).toString() }))
    }

    override fun insertEvent(events: List<ITrackEvent>): Int = call("insertEvent", eventList(events))?.getInt("count") ?: 0

    /**
     * Entries that jsonToEvent returns null for are dropped, so the list can be shorter than the
     * rows the provider returned.
     */
    override fun queryEvent(startIndex: Long, limit: Int, dataType: Int, clazz: Class<out ITrackEvent>): List<ITrackEvent>? =
        call("queryEvent", tableExtras(clazz, dataType).apply {
            putLong("startIndex", startIndex)
            putInt("limit", limit)
        })?.getStringArrayList("queryData")?.mapNotNull { TrackEventUtils.jsonToEvent(it) }

    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int =
        call("queryEventCount", tableExtras(clazz, dataType))?.getInt("count") ?: 0

    override fun removeEvent(events: List<ITrackEvent>): Int = call("removeEvent", eventList(events))?.getInt("count") ?: 0

    private companion object {
        const val TAG = "Track.TrackEventDaoProviderImpl"
    }
}
