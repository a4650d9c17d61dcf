package com.oplus.nearx.track.internal.common.ntp

import android.net.SntpClient
import android.os.SystemClock
import com.oplus.nearx.track.internal.utils.executeIO
import com.oplus.nearx.track.internal.utils.logger

/**
 * Event time. Once [initNetTimeAsync] has reached a time server, times are the server's clock (flag 1); until
 * then they are the device clock (flag 0).
 */
object NtpHelper {
    private const val TAG = "NtpHelper"

    @Volatile
    private var offset: Long? = null

    fun initNetTimeAsync(host: String) = executeIO {
        val client = SntpClient()
        if (client.requestTime(host, NTP_TIMEOUT_MS)) {
            offset = client.ntpTime - client.ntpTimeReference - (System.currentTimeMillis() - SystemClock.elapsedRealtime())
            logger.d(TAG, "ntp time from [$host], offset=$offset")
        } else {
            logger.d(TAG, "ntp time from [$host] failed")
        }
    }

    fun getTimeSync(callback: (time: Long, ntpCorrect: Int) -> Unit) {
        val offset = offset
        callback(System.currentTimeMillis() + (offset ?: 0), if (offset == null) 0 else 1)
    }

    private const val NTP_TIMEOUT_MS = 10_000
}
