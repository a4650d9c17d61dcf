/*
 * Reads the active network from ConnectivityManager to say whether the device is connected,
 * whether it is on Wi-Fi, and which kind of network it uses. Each call asks the system again, and
 * nothing is cached between calls.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtil {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    @Suppress("DEPRECATION")
    fun isWifiNetwork(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    /** "WIFI", the mobile network's kind (for example "LTE"), or "UNKNOWN" with no network. */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val info = activeNetwork(context)?.takeIf { it.isConnected } ?: return "UNKNOWN"
        // A mobile network gives its subtype name first. A null or empty subtype name falls back
        // to the type name, and then to "UNKNOWN".
        return if (info.type == ConnectivityManager.TYPE_WIFI) "WIFI" else info.subtypeName.takeUnless { it.isNullOrEmpty() } ?: info.typeName ?: "UNKNOWN"
    }
}
