/*
 * Wraps the SDK's private track_sdk_sp preferences, which are opened lazily on the first
 * getTrackSp call, so the app context from SdkGlobals must be set by then.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences
import sdk.SdkGlobals

/**
 * The SDK's own preferences file.
 */
object SharePreferenceHelper {
    private val sp by lazy {
        TrackSp(SdkGlobals.getAppContext().getSharedPreferences("track_sdk_sp", Context.MODE_PRIVATE))
    }

    fun getTrackSp(): TrackSp = sp

    class TrackSp(private val prefs: SharedPreferences) {
        fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

        fun getString(key: String, default: String?): String? = prefs.getString(key, default)

        /**
         * apply updates the in-memory values at once and writes the file in the background.
         */
        fun apply(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

        fun apply(key: String, value: String) = prefs.edit().putString(key, value).apply()
    }
}
