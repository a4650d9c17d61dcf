/*
 * Performs one of four lookups, chosen by kind, when run as a zero-argument action, and invoke
 * just forwards to compute. Kind 0 loads a cached DNS address record for a host and carrier, kind
 * 1 returns a certificate chain, kind 2 forwards to the lookup on source's b, and any other kind
 * picks proxies for a URI. Each branch casts source, host and payload to its own types, so they
 * must be built to match kind.
 */
package net.zaldavio

import app.function.Action0
import com.heytap.httpdns.dnsList.AddressInfo
import net.jalrenix.RequestParams
import okhttp3.h_2
import okhttp3.v
import okhttp3.z_2
import reflection.LambdaBase
import route.ProxyRoutePlanner
import util.HeaderFormatUtils
import java.net.Proxy
import java.net.URI
import java.security.cert.X509Certificate

class DeferredLookup(
    val source: Any?,
    val host: Any?,
    val payload: Any?,
    val kind: Int,
) : LambdaBase(0), Action0 {

    /**
     * Fixes kind at 1, with hostname going to host and chain going to payload, which is where the
     * kind-1 branch reads them.
     */
    constructor(owner: h_2, chain: List<*>, hostname: String) : this(owner, hostname, chain, 1)

    fun compute(): List<*> {
        var queryAddressInfo: AddressInfo? = null
        val queryIpList: List<Proxy>
        when (kind) {
            0 -> {
                val fm = source as CallEventListener
                val host = this.host as String
                // A null payload is queried as the empty carrier instead of failing the cast.
                val carrier = if (payload != null) payload as String else ""
                try {
                    // Matches rows on host, dnsType 1 and carrier, and keeps only the first match.
                    queryAddressInfo = fm.dnsDao.database.query(
                        RequestParams(
                            "host = ? AND dnsType = ? AND carrier = ?",
                            arrayOf(host, 1.toString(), carrier), null, null, 243
                        ),
                        AddressInfo::class.java
                    )?.firstOrNull()
                    val queryIpInfoList = fm.dnsDao.queryIpInfoList(host, carrier)
                    if (queryAddressInfo != null) {
                        val ipList = queryAddressInfo!!.ipList
                        // The stored IP list is replaced only when the separate IP query returns
                        // non-null; otherwise the record keeps its own list.
                        if (queryIpInfoList != null) {
                            ipList.clear()
                            ipList.addAll(queryIpInfoList!!)
                        }
                    }
                } catch (e: Exception) {
                    // Any database exception is logged and becomes an empty result instead of
                    // propagating.
                    fm.dnsDao.logger?.i("HttpDnsDao", "queryAddressInfoList sqlite error", null)
                    queryAddressInfo = null
                }
                return if (queryAddressInfo == null) emptyList<AddressInfo>() // 直接返回空List
                else listOf(queryAddressInfo)
            }

            1 -> {
                val clientCertificateHandshakeBuilder = source as h_2
                val signatureAlgorithm = host as String
                val queryCertChain = payload as List<*>
                val clientCertificateHandshake = clientCertificateHandshakeBuilder.b
                var changeTheCertChain: List<*>? = null
                if (clientCertificateHandshake != null) {
                    changeTheCertChain = clientCertificateHandshake.lookup(signatureAlgorithm, queryCertChain)
                    // Falls back to the given chain when b is null or its lookup returns null.
                    if (changeTheCertChain == null) {
                        changeTheCertChain = queryCertChain
                    }
                } else {
                    changeTheCertChain = queryCertChain
                }
                // Each element is cast to X509Certificate, so a non-certificate element throws.
                return changeTheCertChain!!.map { it as X509Certificate }
            }

            2 -> {
                val cyclicUtil = source as h_2
                val cloudConfigCtrlFetchFailedBean = host as v
                // Unlike kind 1, b is asserted non-null here, so a null b throws
                // NullPointerException.
                return cyclicUtil.b!!.lookup(
                    (payload as okhttp3.a_2).d.e,
                    cloudConfigCtrlFetchFailedBean.a()
                )
            }

            else -> {
                val proxy = host as Proxy?
                if (proxy != null) {
                    queryIpList = listOf(proxy)
                } else {
                    val url: URI = (payload as z_2).h()
                    queryIpList =
                        if (url.getHost() == null) {
                            HeaderFormatUtils.unmodifiableListOf(
                                arrayOf(
                                    Proxy.NO_PROXY
                                )
                            )
                        } else {
                            val proxies: List<Proxy>?
                            proxies = (source as ProxyRoutePlanner).address.proxySelector.select(url)
                            if (proxies == null || proxies.isEmpty()) {
                                HeaderFormatUtils.unmodifiableListOf(arrayOf(Proxy.NO_PROXY))
                            } else {
                                HeaderFormatUtils.toUnmodifiableList(proxies)
                            }
                        }
                }
                return queryIpList
            }
        }
    }

    override fun invoke(): Any? {
        return compute()
    }
}
