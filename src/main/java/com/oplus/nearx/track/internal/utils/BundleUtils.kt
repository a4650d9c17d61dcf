package com.oplus.nearx.track.internal.utils

import android.os.Bundle

/**
 * Reads a bundle from another process; a value that can't be read gives the default.
 */
object BundleUtils {
    @JvmStatic
    fun getLongSafe(bundle: Bundle, key: String): Long = runCatching { bundle.getLong(key) }.getOrDefault(0L)

    @JvmStatic
    fun getIntSafe(bundle: Bundle, key: String, default: Int): Int = runCatching { bundle.getInt(key, default) }.getOrDefault(default)

    @JvmStatic
    fun getStringSafe(bundle: Bundle, key: String): String? = runCatching { bundle.getString(key) }.getOrNull()

    @JvmStatic
    fun getStringArrayListSafe(bundle: Bundle, key: String): ArrayList<String>? =
        runCatching { bundle.getStringArrayList(key) }.getOrNull()
}
