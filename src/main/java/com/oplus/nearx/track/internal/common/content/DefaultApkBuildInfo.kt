/*
 * Supplies the client identifiers used for tracking: the client id and local id come from
 * CommonUtil.clientIdUtils, and a StdId (DUID plus OUID) comes from StdIDSDK. Construction queues
 * buildStdId on the IO executor, so getStdId may return null until that run finishes, while
 * getStdIdSync builds on the caller's thread if nothing is cached.
 */
package com.oplus.nearx.track.internal.common.content

import android.content.Context
import android.os.SystemClock
import com.oplus.nearx.track.StdId
import com.oplus.nearx.track.internal.utils.CommonUtil
import com.oplus.nearx.track.internal.utils.executeIO
import com.oplus.nearx.track.internal.utils.logger
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.stdid.sdk.StdIDSDK

class DefaultApkBuildInfo(private val context: Context) : ApkBuildInfo {

    private val TAG: String = "DefaultApkBuildInfo"
    /**
     * Stays null when StdIDSDK reports no support, so each later getStdIdSync call tries the build
     * again.
     */
    private var stdId: StdId? = null

    init {
        initStdID()
    }

    private fun initStdID() {
        executeIO {
            if (stdId == null) buildStdId()
        }
    }

    override fun getClientId(): String {
        return CommonUtil.clientIdUtils?.getClientId(context) ?: ""
    }

    override fun getLocalIdFromSD(): String {
        // A missing utils object, map or "localId" entry all give "".
        return CommonUtil.clientIdUtils?.buildIdMap(context)?.get("localId") as String? ?: ""
    }

    override fun getStdId(): StdId? {
        return stdId
    }

    override fun getStdIdSync(): StdId? {
        stdId?.let {
            return it
        }
        buildStdId()
        return stdId
    }

    private fun buildStdId() {
        synchronized(this) {

            // Rechecked under the lock so a concurrent build stores only one StdId.
            if (this.stdId != null) {
                logger.d(TAG, "StdIDSDK buildStdId but stdId is not null")
                return
            }
            val startTime = SystemClock.elapsedRealtime()
            StdIDSDK.init(context)
            if (StdIDSDK.isSupported()) {
                val duid = StdIDSDK.getDUID(context)
                // When the OUID status is false, the OUID is left as "" and the DUID is still
                // kept.
                val ouid = if (StdIDSDK.getOUIDStatus(context)) StdIDSDK.getOUID(context) else {
                    logger.d(TAG, "getOUIDStatus is [${StdIDSDK.getOUIDStatus(context)}]")
                    ""
                }
                this.stdId = StdId(duid, ouid)
                if (GlobalConfigHelper.isTestEnv())
                    logger.d(TAG, "stdId=[${this.stdId}]")
            }else{
                logger.e(TAG,"StdIDSDK isSupported[${StdIDSDK.isSupported()}]")
            }
            // Runs on both the supported and unsupported paths.
            StdIDSDK.clear(context)
            val endTime = SystemClock.elapsedRealtime()
            logger.d(TAG, "StdIDSDK get time=[${endTime - startTime}]")
        }
    }
}
