/*
 * Queries DNS server hosts over HTTP and tries three sources of targets in turn until a response
 * is accepted. resolve first draws configured server hosts by weighted random pick. It then tries
 * a domain from the primary or fallback provider, chosen by env. Last, it tries a fixed ip list,
 * addressed with the scheme and host that HostResolver returns for that domain. Every attempt goes
 * through sendRequest, which builds the URL and headers, and then performRequest, which runs it on
 * the registered RequestProcessor and records trace info when a TraceSink is set. The request's
 * successCallback turns each DnsResponse into a result, and errorCallback returning true ends the
 * search.
 */
package app.dnsclient

import android.content.SharedPreferences
import androidx.appcompat.widget.h4_2
import androidx.appcompat.widget.t3
import com.heytap.httpdns.serverHost.ServerHostInfo
import http.ProcessRequest
import http.ProcessRequestBuilder
import http.ProcessResult
import app.info.AppInfoHelper
import iinterface.HostResolver
import iinterface.RequestProcessor
import java.io.IOException
import app.network.Logger2
import network.CloudUtils
import parser.CloudConfigSp
import app.support.AldaTorUtils
import app.trace.TraceSink
import app.net.url.UrlBuilder
import app.util.DigestUtil
import app.util.TimeSource
import app.util.WeightedRandom

class DnsServerHostClient(
    @JvmField val environment: t3,
    @JvmField val logger: Logger2?,
    @JvmField val cache: TraceSink?,
    @JvmField val config: DnsSetup,
    @JvmField val deviceResource: h4_2,
) {

    /**
     * Returns the first result that errorCallback accepts. Otherwise it returns the result of the
     * last domain or ip attempt, or null if neither ran, because results from rejected server host
     * attempts are not kept in result.
     */
    fun resolve(request: HttpRequestData): Any? {
        val serverHostList =
            config.options.hostLookup?.invoke(config.components.value) ?: emptyList()
        // Copied into a mutable list so each picked entry can be removed, which means every host
        // is tried at most once and the loop ends.
        val targetList: MutableList<ServerHostInfo> = ArrayList(serverHostList)

        // Try the configured server hosts in weighted random order.
        if (targetList.isNotEmpty()) {
            while (targetList.size > 0) {
                val targetObject = WeightedRandom.pickWeighted(targetList)!!
                targetList.remove(targetObject)
                val url: Pair<String, String?>? =
                    when (DigestUtil.lengthOrZero(targetObject.host?.length)) {
                        0 -> null
                        else -> {
                            if (CloudUtils.isIpAddress(targetObject.host)) {
                                val instance =
                                    AldaTorUtils.getRegisteredInstance(HostResolver::class.java)
                                val urlInfo = instance?.resolve(targetObject.presetHost)
                                if (urlInfo != null && urlInfo.port > 0) {
                                    // Writes onto the ServerHostInfo object itself, so the port
                                    // stays set on the object handed out by hostLookup after this
                                    // call.
                                    targetObject.port = urlInfo.port
                                }
                                if (targetObject.port == 0) {
                                    targetObject.port = if ("https" == targetObject.scheme) 443 else 80
                                }
                                val host = "${targetObject.scheme}://${targetObject.host}:${targetObject.port}"
                                Pair(
                                    host,
                                    urlInfo?.host ?: ""
                                )
                            } else {
                                // Non-IP hosts get no explicit port, and the empty second value
                                // still causes sendRequest to add a Host header.
                                Pair("${targetObject.scheme}://${targetObject.host}", "")
                            }
                        }
                    }

                url?.let {
                    val response = sendRequest(url.first, url.second, request)
                    val result = request.successCallback?.invoke(response)
                    if (request.errorCallback?.invoke(result) == true) {
                        return result
                    }
                }
            }
        }
        // Fall back to the domain name of the server.
        var domain: String = when(config.env.isPrimary) {
            true -> config.options.primaryProvider?.invoke() ?: ""
            else -> config.options.fallbackProvider?.invoke() ?: ""
        }
        var result: Any? = null
        if (domain.isNotEmpty()) {
            logger?.log("DnsServerHost.Client", "get $domain ip info is null and retry use domain ")
            val response = sendRequest(domain, null, request)
            result = request.successCallback?.invoke(response)
            if (request.errorCallback?.invoke(result) == true) {
                return result
            }
        }
        // Last resort: the fixed ip list, using the scheme and host header resolved for the domain.
        val ipList = config.options.ipListProvider?.invoke() ?: listOf()
        if (ipList.isNotEmpty()) {
            for (ip in ipList) {
                // Null or empty entries are skipped, and so is every ip when HostResolver is not
                // registered or cannot resolve the domain.
                if (ip != null && ip.isNotEmpty()) {
                    val instance = AldaTorUtils.getRegisteredInstance(HostResolver::class.java)
                    // The domain is resolved again for each ip, and the ip replaces the resolved
                    // host in the URL while that host goes into the Host header.
                    instance?.resolve(domain)?.let {
                        val response = sendRequest(
                            "${it.scheme}://$ip",
                            it.host,
                            request
                        )
                        result = request.successCallback?.invoke(response)
                        if (request.errorCallback?.invoke(result) == true) {
                            return result
                        }
                    }
                }
            }
        }
        return result
    }

    fun sendRequest(
        prefixUrl: String,
        host: String?,
        request: HttpRequestData
    ): DnsResponse {
        val finalUrl: String = request.url
        val prefixUrl2: String = prefixUrl
        val urlAppend = StringBuilder(finalUrl.length + prefixUrl2.length + 4)
        urlAppend.append(prefixUrl2)
        urlAppend.append(finalUrl)
        val builder = UrlBuilder(urlAppend.toString())
        // Params whose key is null or empty are dropped, and the other params are added as query
        // parameters in map order.
        request.params.forEach { item ->
            item.key?.let {
                if (it.isNotEmpty()) {
                    builder.addQueryParam(it, item.value)
                }
            }
        }

        val urlWithParams = builder.buildUrl()
        val requestBuilder = ProcessRequestBuilder().apply {
            url(urlWithParams)
            // Any non-null host is sent, including an empty one.
            host?.let { addHeader("Host", it) }
            addHeader("Connection", "Close")
            addHeader("Accept-Security", "v2")
            addHeader(
                "Package-Name",
                AldaTorUtils.getRegisteredInstance(AppInfoHelper::class.java)!!.queryPackageName()
            )
            // The TAP-GSLB value joins a version stored per prefixUrl with a global one, each
            // defaulting to 0, so with nothing stored it reads "0,0".
            if (request.followRedirects) {
                val sp = deviceResource.e as SharedPreferences
                addHeader("TAP-GSLB",
                    "${
                        sp.getLong(
                            "gslb_cmd_ver_host_$prefixUrl",
                            0L
                        )
                    }," +
                            "${
                                sp.getLong(
                                    "gslb_cmd_ver_global",
                                    0L
                                )
                            }"
                )
            } else {
                addHeader("TAP-GSLB-KEY", deviceResource.c())
            }
            if (request.headers.isNotEmpty()) {
                request.headers.forEach { header -> addHeader(header.key, header.value) }
            }
            timeouts(
                2000,
                2000,
                2000
            )
        }
        logger?.log(
            tag = "DnsServerHost.Client",
            msg = "request dns server: ${builder.buildUrl()} ,header:${requestBuilder.headers}, hostInHeader:$host, fast:${true}"
        )
        // Any Exception becomes a DnsResponse carrying the error text, so a failed target never
        // throws out of resolve and the callbacks decide whether to go on.
        return try {
            val response = performRequest(requestBuilder.build())
            deviceResource.b(response?.headers?.get("TAP-GSLB-KEY"))
            CloudConfigSp.buildDnsResponse(
                tag = "DnsServerHost.Client",
                url = urlWithParams,
                rsp = response,
                useHttps = request.useHttps,
                env = environment,
                logger = logger
            )
        } catch (e: Exception) {
            logger?.log(tag = "DnsServerHost.Client", msg = "dns server failed $e")
            DnsResponse(null, false, null, e.toString())
        }
    }

    @Throws(IOException::class)
    fun performRequest(request: ProcessRequest): ProcessResult? {
        val handler = AldaTorUtils.getRegisteredInstance(RequestProcessor::class.java) as RequestProcessor
        // Without a TraceSink the request goes straight to the handler, and when buildRequestInfo
        // yields null it is sent untraced through lanraVex.
        return cache?.let { sink ->
            var response: ProcessResult? = null
            val lanraVex = { _: ProcessRequest -> handler.process(request) }
            // The trace key always uses GET as the method, together with the Host header that
            // sendRequest may have set.
            val key = AldaTorUtils.buildRequestKey(request.url, "GET", request.headers["Host"])
            val requestInfo =
                AldaTorUtils.buildRequestInfo(key, 0)
            // Trace the request when trace info is available.
            requestInfo?.let {
                try {
                    // Trace ids are written into the request's own headers before sending, so the
                    // headers map must accept writes here.
                    request.headers["traceId"] = it.traceId ?: ""
                    request.headers["level"] = it.level ?: ""
                    val result = lanraVex(request)
                    response = result
                    it.response = result.body() ?: ""
                    it.endTime = TimeSource.now()
                    it.status = result.code.toString()
                } catch (e: IOException) {
                    it.endTime = TimeSource.now()
                    it.status = "error"
                    it.error = e.toString()
                    throw e
                } catch (runtimeException: RuntimeException) {
                    it.endTime = TimeSource.now()
                    it.status = "error"
                    it.error = runtimeException.toString()
                    throw runtimeException
                } finally {
                    // Failures while collecting the trace are swallowed so that tracing cannot
                    // change the outcome of the request.
                    try {
                        sink.collect(it)
                    } catch (ignored: Throwable) {
                    }
                }
            } ?: run {
                response = lanraVex(request)
            }
            response
        } ?: handler.process(request)
    }
}
