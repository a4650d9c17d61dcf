/*
 * Describes one event blacklist entry as four string fields, decoded by FieldIndex position 1 to
 * 4; every field defaults to empty, so a no-argument instance exists.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

@Keep
data class EventBlackEntity(
        @FieldIndex(index = 1)
        val eventType: String = "",
        @FieldIndex(index = 2)
        val eventId: String = "",
        @FieldIndex(index = 3)
        val operationBlackList: String = "",
        @FieldIndex(index = 4)
        val blackKey: String = "",
)
