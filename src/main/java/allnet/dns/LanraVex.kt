/*
 * Turns one integer kind into one of several callback behaviours: parsing a DNS response into IP
 * entries, handing a request to a processor, resolving a host through a resolver, or passing a
 * stored argument on when a failure arrives. The owner and arg fields are cast to a different type
 * for each kind, so the kind and the constructor arguments must match, or a ClassCastException
 * follows. invoke(Any?) handles kinds 0 to 3 and sends every other kind to the Throwable overload.
 * parseResponse treats kind 0 as an IP response and every other kind as a whitelist response.
 */
package allnet.dns

import app.dnsclient.DnsResponse
import app.dnsclient.HttpRequestData
import app.dnsservice.RequestProcessor
import app.dnsservice.impl.DefaultDnsServiceProvider
import app.process.ProcessRequest
import app.request.NetRequestService
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import com.heytap.okhttp.extension.HeyDnsResolver
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.c_2
import kotlinx.coroutines.sync.g_2
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

/**
 * Single-argument callback shared by several DNS tasks; [kind] selects what it does.
 */
class LanraVex(
    val owner: Any?,
    val arg: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Kinds 0 and 2 both go to parseResponse, which handles kind 0 on its own and treats kind 2
     * like any other kind, so kind 2 gets the whitelist parsing.
     */
    override operator fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> return parseResponse(input as DnsResponse?)
            1 -> return (this.arg as RequestProcessor).process(this.owner as ProcessRequest)
            2 -> return parseResponse(input as DnsResponse?)
            3 -> {
                val host = input as String
                // Each address from the resolver's lookup becomes its own IpInfo, with arg as the
                // host and a one-element list holding that same address; an empty lookup returns
                // an empty list.
                val addresses = (this.owner as HeyDnsResolver).dns.lookup(host)
                val result = ArrayList<IpInfo>()
                for (inetAddress in addresses) {
                    result.add(
                        IpInfo(
                            this.arg as String, 0, 0L, null, null, 0, 0, null,
                            0, 0L, null, 0L, inetAddress, CopyOnWriteArrayList(listOf(inetAddress))
                        )
                    )
                }
                return result
            }
        }
        // Only kinds outside 0 to 3 reach this line, and the input must be a Throwable or null or
        // the cast throws; the result is always Unit.
        invoke(input as Throwable?)
        return Unit
    }

    operator fun invoke(cause: Throwable?) {
        when (kind) {
            // Kind 5 passes the d field of arg, and every other kind passes arg itself; the cause
            // is not read.
            5 -> (this.owner as g_2).b((this.arg as c_2).d)
            else -> (this.owner as g_2).b(this.arg)
        }
    }

    /**
     * For kind 0, this returns IpInfo entries only when the response succeeded and the parsed ret
     * equals 200, and an empty list otherwise. For other kinds, it reports the outcome to metrics
     * and returns the body's entries, or null when the response or its body is null.
     */
    fun parseResponse(response: DnsResponse?): List<*>? {
        when (kind) {
            0 -> {
                if (response != null) {
                    if (response.success) {
                        val dns = this.owner as AllnetDnsSub
                        val domain = this.arg as String
                        val result = ExtDnsResult()
                        val body = response.body
                        // bodyObj is only a flag: 1 for a null or empty body, 0 otherwise.
                        val bodyObj = if (body == null || body.length == 0) 1 else 0
                        val list = result.list
                        if (bodyObj > 0) {
                            result.msg = "empty body"
                        } else {
                            try {
                                val obj = JSONObject(body)
                                result.ret = obj.getInt("ret")
                                result.version = obj.getInt("version")
                                if (obj.has("errmsg")) {
                                    val msg = obj.getString("errmsg")
                                    result.msg = msg
                                }
                                if (obj.has("result")) {
                                    val res = obj.getJSONObject("result")
                                    val ttl = res.getInt("ttl")
                                    if (ttl <= 0) {
                                        // A ttl of zero or less throws into the catch below, which
                                        // sets ret to -1, so the call returns an empty list even
                                        // if the server sent ret 200.
                                        throw IllegalArgumentException("Error: ttl <= 0")
                                    }
                                    val ips = if (res.has("ip")) res.getString("ip") else null
                                    if (ips != null && ips.isNotEmpty()) {
                                        val ipList = ips.split(",".toRegex())
                                        val ar = ipList.dropLastWhile { it.isEmpty() }
                                            .toTypedArray<String>()
                                        if (domain.isNotEmpty()) {
                                            for (ip in ar) {
                                                val ipInfo = IpInfo(
                                                    domain,
                                                    2,
                                                    ttl.toLong(),
                                                    (dns.dnsService.value as DefaultDnsServiceProvider)
                                                        .carrierName(),
                                                    ip
                                                )
                                                // An entry is kept only if its ip text is non-empty
                                                // and the new IpInfo does not report itself expired.
                                                if (ip.isNotEmpty() && !ipInfo.isExpire()) {
                                                    list.add(ipInfo)
                                                }
                                            }
                                        }
                                    }
                                    if (res.has("white")) {
                                        result.white = res.getBoolean("white")
                                    }
                                    if (res.has("black")) {
                                        result.black = res.getBoolean("black")
                                    }
                                    if (res.has("ecFilter")) {
                                        result.ecFilter = res.getBoolean("ecFilter")
                                    }
                                }
                            } catch (ex: Throwable) {
                                // Any failure, including a missing ret or version key, sets ret to
                                // -1. Entries already added to list are then not returned, because
                                // ret is no longer 200.
                                result.ret = -1
                                result.msg = ex.message
                                dns.logger.d("AllnetDnsSub", "parse ext dns data $result")
                            }
                        }
                        val n = result.ret
                        // Only ret 200 returns the collected list; white, black and ecFilter are
                        // parsed but not returned here.
                        if (n == 200) {
                            return list
                        }
                    }
                }
                return emptyList<Any?>()
            }
            else -> {
                // The report flag is true on success and false otherwise, including a null
                // response, where msg is null; reporting is skipped when the requester has no
                // metrics.
                if (response != null && response.success) {
                    val requester = (this.arg as NetRequestService).requester
                    val url = (this.owner as HttpRequestData).url
                    val msg = response.message
                    val metrics = requester.metrics
                    if (metrics != null) {
                        metrics.report(
                            true, url, "", requester.dependencyHolder.content as String,
                            (requester.env.instance as DefaultDnsServiceProvider).regionCode(),
                            requester.config.appVersion(), msg
                        )
                    }
                } else {
                    val requester = (this.arg as NetRequestService).requester
                    val url = (this.owner as HttpRequestData).url
                    val msg = response?.message
                    val metrics = requester.metrics
                    if (metrics != null) {
                        metrics.report(
                            false, url, "", requester.dependencyHolder.content as String,
                            (requester.env.instance as DefaultDnsServiceProvider).regionCode(),
                            requester.config.appVersion(), msg
                        )
                    }
                }
                // The body is parsed whether or not the response succeeded, as long as a body is
                // present.
                if (response != null) {
                    val body = response.body
                    if (body != null) {
                        // Pieces are not trimmed and only blank ones are dropped, so
                        // "a.com,,b.com" gives two entries and " b.com" keeps its leading space.
                        val ar = body.split(",")
                        val ar2 = arrayListOf<String>()
                        for (str in ar) {
                            if (!str.isBlank()) {
                                ar2.add(str)
                            }
                        }
                        val destination3 = ArrayList<DomainWhiteEntity>(ar2.size)
                        for (item in ar2) {
                            destination3.add(DomainWhiteEntity(item))
                        }
                        return destination3
                    }
                }
                return null
            }
        }
    }
}
