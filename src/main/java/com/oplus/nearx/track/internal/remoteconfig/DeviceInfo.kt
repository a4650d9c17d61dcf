/*
 * Private, keep-annotated holder for four device identifier strings; the companion factory builds
 * an all-empty instance.
 */
package com.oplus.nearx.track.internal.remoteconfig

import androidx.annotation.Keep

@Keep
private data class DeviceInfo(
        val imei: String,
        val duid: String,
        val ouid: String,
        val customClientId: String
) {
    companion object {
        internal fun getEmptyDeviceInfo() = DeviceInfo("", "", "", "")
    }
}
