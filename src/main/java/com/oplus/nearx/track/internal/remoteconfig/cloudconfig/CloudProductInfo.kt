package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

/**
 * A remote config product and the config code read from it, for the app [appId].
 */
data class CloudProductInfo(val appId: Long, val productId: String, val configCode: String)
