package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

/**
 * The stored events, one table per event class.
 */
interface TrackEventDao {
    /** Stores [events] each in its table; returns how many were stored. */
    fun insertEvent(events: List<ITrackEvent>): Int

    /** Up to [limit] rows of [clazz] of the data type, from row id [startIndex] on, oldest first. */
    fun queryEvent(startIndex: Long, limit: Int, dataType: Int, clazz: Class<out ITrackEvent>): List<ITrackEvent>?

    fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int

    /** Removes [events] by row id; returns how many were removed. */
    fun removeEvent(events: List<ITrackEvent>): Int
}
