package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.common.ILogHook
import com.oplus.nearx.track.internal.utils.logger

/**
 * Sends the remote config SDK's log to the SDK's logger.
 */
class CloudConfigLogHook : ILogHook {
    override fun log(tag: String, msg: String) = logger.d(tag, msg)
}
