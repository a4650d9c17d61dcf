/* Stand-in for the vendor's network SDK interfaces that the remote-config SDK takes: network state and HTTP client. */
package com.heytap.nearx.net

interface INetworkCallback {
    fun isNetworkAvailable(): Boolean
}

/** The HTTP client a remote-config controller fetches with; this stand-in fetches nothing, so it needs no member. */
interface ICloudHttpClient
