package com.oplus.nearx.track.internal.utils

import android.util.Log
import com.oplus.nearx.track.internal.log.HLogManager
import sdk.SdkGlobals

/**
 * Writes to logcat and to the log SDK. Debug, info and warning lines are written only when the app turned
 * logging on (TrackApi.StaticConfig enableLog); errors and core lines (the record and upload outcomes) always.
 */
class TrackLogger {

    @JvmOverloads
    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        if (SdkGlobals.isDebug) {
            Log.d(TAG_PREFIX + tag, msg, throwable)
            HLogManager.logd(tag, msg)
        }
    }

    @JvmOverloads
    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        if (SdkGlobals.isDebug) {
            Log.i(TAG_PREFIX + tag, msg, throwable)
            HLogManager.logi(tag, msg)
        }
    }

    @JvmOverloads
    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        if (SdkGlobals.isDebug) {
            Log.w(TAG_PREFIX + tag, msg, throwable)
            HLogManager.logw(tag, msg)
        }
    }

    @JvmOverloads
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(TAG_PREFIX + tag, msg, throwable)
        HLogManager.loge(tag, msg)
    }

    fun logCore(tag: String, msg: String) {
        Log.i(TAG_PREFIX + tag, msg)
        HLogManager.logi(tag, msg)
    }

    private companion object {
        const val TAG_PREFIX = "Track."
    }
}
