package com.oplus.nearx.track.internal.utils

/**
 * Reads android.os.SystemProperties, which apps reach only by reflection.
 */
object SystemProperty {
    fun get(key: String, default: String): String = runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, default) as String
    }.getOrDefault(default)
}
