package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import androidx.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * An app's upload settings from the remote config; the defaults apply until the config is delivered. Times are
 * in milliseconds. [testDeviceList] names the devices that read the test configs.
 */
@Keep
data class AppConfigEntity(
        @FieldIndex(index = 1)
        val uploadIntervalTime: Long = 5 * 60 * 1000L,
        @FieldIndex(index = 2)
        val uploadIntervalCount: Int = 100,
        @FieldIndex(index = 3)
        val enableFlush: Boolean = true,
        @FieldIndex(index = 4)
        val balanceSwitch: Boolean = true,
        @FieldIndex(index = 5)
        val balanceHeadSwitch: Long = 0,
        @FieldIndex(index = 6)
        val testDeviceList: String = "",
        @FieldIndex(index = 7)
        val hashTimeFrom: Long = 0,
        @FieldIndex(index = 8)
        val hashTimeUntil: Long = 5 * 60 * 1000L,
        @FieldIndex(index = 9)
        val hashUploadIntervalCount: Int = 100,
        @FieldIndex(index = 10)
        val disableNetConnectedFlush: Boolean = false,
)
