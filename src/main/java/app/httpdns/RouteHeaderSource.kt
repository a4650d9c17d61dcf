/*
 * Builds extra request headers for a URL, choosing the source by type. Type 0 reads an
 * HttpDnsService and gives per-host routing headers plus an encoded Route-Data block. Any other
 * type reads a CloudConfigCtrl and gives its product version and a fixed client tag.
 */
package app.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Base64
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import provider.DeviceInfoProvider
import provider.HeaderSource

class RouteHeaderSource(val source: Any, val type: Int) : HeaderSource {

    override fun buildHeaders(url: String): Map<String, String> {
        return when (type) {
            0 -> {
                val service = source as HttpDnsService
                val sourceUrl = Uri.parse(url)
                val host = sourceUrl.host
                // A URL without a host gets no headers at all.
                if (host.isNullOrEmpty()) {
                    return emptyMap()
                }
                val headers = mutableMapOf<String, String>()
                val client = service.dnsClient
                // Unless the host is flagged for local DNS in the preferences, TAP-SET is always
                // sent. It is empty by default and is replaced by the cached address info when
                // that is present and is not the special-null-set marker.
                if (!(client.e as SharedPreferences).getBoolean("gslb_force_local_dns_$host", false)) {
                    headers["TAP-SET"] = ""
                    service.refreshManager?.run { unitCache.getAddressInfo(host) }?.let {
                        if (it != "special-null-set") {
                            headers["TAP-SET"] = it
                        }
                    }
                }
                headers.putAll(service.lazyInit.value.getGslbHeaders(host))
                val deviceInfo = client.f as DeviceInfoProvider
                // Route-Data joins a leading 1, the route id, the app version, model, brand,
                // region and aug(), separated by the U+0001 control character. It then
                // Base64-encodes the UTF-8 bytes, kept on one line by NO_WRAP.
                val routeData = "1\u0001${deviceInfo.getRouteId()}\u0001" +
                        "${service.config.appVersion}\u0001${Build.MODEL}\u0001${Build.BRAND}\u0001${service.config.region}\u0001${service.config.aug()}"
                headers["Route-Data"] = String(
                    Base64.encode(routeData.toByteArray(Charsets.UTF_8), Base64.DEFAULT or Base64.NO_WRAP),
                    Charsets.UTF_8
                )
                headers
            }

            else -> {
                val source = source as CloudConfigCtrl
                val config = source.productVersion()
                // The version pair is sent as first:second, so a pair (12, 3) gives 12:3.
                val v2 = "${config.first}:${config.second}"
                val headers = mapOf("TAP-APP-CONF-VER" to v2, "GSLB-OKHTTP" to "okhttp/4.9.3.6")
                headers
            }
        }
    }

}
