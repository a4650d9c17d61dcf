package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * One key of the SDK's global config (upload hosts, NTP host, log switch).
 */
@Keep
data class GlobalConfigEntity(
        @FieldIndex(index = 1)
        val key: String = "",
        @FieldIndex(index = 2)
        val value: String = "",
)
