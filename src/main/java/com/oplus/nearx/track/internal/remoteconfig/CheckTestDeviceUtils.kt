package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger

/**
 * A device named in an app's test device list reads that app's test configs from then on.
 */
object CheckTestDeviceUtils {
    private const val TAG = "CheckTestDeviceUtils"

    fun checkDevice(appId: Long, testDeviceList: String) {
        val ids = listOf(PhoneMsgUtil.getClientId(), PhoneMsgUtil.getDUID(), PhoneMsgUtil.getOUID()).filter { it.isNotEmpty() }
        if (ids.any { testDeviceList.contains(it) }) {
            logger.d(TAG, "appId=[$appId] current device is in the testDeviceList, use the test config")
            TrackApi.getInstance(appId).remoteConfigManager.init(true)
        }
    }
}
