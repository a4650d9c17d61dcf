package com.oplus.nearx.track.internal.utils

import com.heytap.baselib.utils.ClientIdUtils

object CommonUtil {
    /** The client id SDK, or null when the app doesn't carry it. */
    val clientIdUtils: ClientIdUtils? by lazy {
        runCatching { ClientIdUtils }.onFailure { logger.d("TrackRecord", "No dependency on ClientId SDK") }.getOrNull()
    }
}
