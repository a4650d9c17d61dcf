package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * How the event [eventType]_[eventId] is recorded and uploaded. With rules configured, events without one are
 * dropped.
 */
@Keep
data class EventRuleEntity(
        @FieldIndex(index = 1)
        val eventType: String = "",
        @FieldIndex(index = 2)
        val eventId: String = "",
        @FieldIndex(index = 3)
        val uploadType: Int = 1,
        @FieldIndex(index = 4)
        val trackType: Int = 1,
        @FieldIndex(index = 5)
        val headSwitch: Long = 0,
        @FieldIndex(index = 6)
        val dataType: Int = 0,
        @FieldIndex(index = 7)
        val acceptNetType: String = "",
)
