/*
 * Refreshes one host's unit set and IP list through a guarded HTTP request, then writes the
 * results to the caches, the database and the shared address object. invoke first claims a
 * host-and-carrier key in logic.ipSet, so a second refresh for the same key skips all work. It
 * then builds a request whose success callback parses the response body into a DomainUnitEntity
 * and IpInfo list. The resolved unit set replaces the cached one. The resolved IPs are merged with
 * recently failed cached entries, stored and broadcast. The key is released in a finally block,
 * and the return is true only when a non-blank unit set and a non-empty IP list came back.
 */
package dns.combine

import androidx.lifecycle.r0_2
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import app.dnsclient.DnsResponse
import app.dnsclient.HttpRequestData
import app.httpdns.DomainUnitWriteAction
import app.httpdns.ListenerBroadcaster
import app.info.HttpDnsSwitch
import kotlin.jvm.internal.Lambda
import app.network.CacheManager
import app.network.CacheStore
import okhttp3.httpdns.IpInfo

/**
 * sleepFirst delays the request by one second, and refreshSet is sent unchanged as a request
 * parameter. Implementing Function0 lets the refresher run as a plain zero-argument task.
 */
class DnsUnionRefresher(val logic: DnsUnionLogic, val address: AddressInfo, val sleepFirst: Boolean, val refreshSet: Boolean) :
    Lambda<Boolean>(0), Function0<Boolean> {

    override fun invoke(): Boolean {
        val domain = address.host
        val ipListRepository = logic.ipListRepository
        val keyForIplist = ipListRepository.cacheKey(domain, address.carrier)
        val ipSet = logic.ipSet
        // a key already in the set means a refresh for this host and carrier is running
        val result = if (ipSet.add(keyForIplist)) {
            try {
            // Declared as var because the success callback may swap it for the carrier the server
            // reports, and every IP parsed afterwards is tagged with it.
            var carrier: String? = (logic.env.f as HttpDnsSwitch).carrier()
            if (sleepFirst) {
                Thread.sleep(1000L)
            }
            val requestHost = address.host
            val request = HttpRequestData("/v2/d", true)
            request.errorCallback = r0_2.e
            request.successCallback = callback@{ response: DnsResponse? ->

                val resp = response?.headers?.get("TAP-GSLB-KEY")
                // Only a "wifi" carrier is replaced, and only by a non-empty TAP-GSLB-KEY header.
                // keyForIplist was computed earlier with the old carrier, so the finally block
                // still releases the key that was claimed.
                if (carrier == "wifi" && !resp.isNullOrEmpty()) {
                    carrier = resp
                    address.carrier = resp
                }
                // Stats are reported on every callback, including failed or bodiless responses.
                val proceed = response != null && response.success
                logic.statsReporter?.track(proceed, "/v2/d",
                    address.host,
                    logic.fallbackAction.region as String,
                    (logic.env.f as HttpDnsSwitch).adg(),
                    logic.config.aug(), response?.message)
                val body = response?.body
                if (body != null) {
                    val lines = body.lines()
                    val lines2: List<String> = lines.filterNot { it.isBlank() }
                    var domainUnitList1: Pair<DomainUnitEntity, List<IpInfo>>? = null
                    // Emptiness is judged on the non-blank lines, so a body made only of blank
                    // lines yields a null result. Parsing below still indexes the unfiltered
                    // lines.
                    if (lines2.isEmpty()) {
                        logic.logger.debug(
                            "DnsUnionLogic",
                            "body is empty"
                        )
                    } else {
                        val host = address.host
                        val dnUnitSet2 = lines.get(0)
                        logic.logger.info("DnsUnionLogic", "requestDnUnitSetThread success. host:" + host + ", dnUnitSet:" + dnUnitSet2, null)
                        val config = logic.config
                        val entity = DomainUnitEntity(dnUnitSet2, 0L, host, config.aug(), (logic.env.f as HttpDnsSwitch).adg())
                        // the first line is the unit set, every further line describes one ip
                        val subList = lines.subList(1, lines.size)
                        val emptyList = ArrayList<IpInfo>()
                        val iterator = subList.iterator()
                        while (iterator.hasNext()) {
                            val line = iterator.next()
                            val ipCarrier = carrier ?: ""
                            val unitSet = entity.dnUnitSet
                            val ipInfo: IpInfo? = if (line.isEmpty()) {
                                logic.logger.debug("DnsUnionLogic", "parseIpInfo empty line.")
                                null
                            } else {
                                val parts = line.trim { it <= ' ' }.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (parts.isEmpty()) {
                                    null
                                } else if (parts.size < 5) {
                                    val ip = parts[0]
                                    if (ip.isNotEmpty()) {
                                        IpInfo(requestHost, 1, 3600L, ipCarrier, ip)
                                    } else {
                                        null
                                    }
                                } else {
                                    try {
                                        val ip = parts[0]
                                        val ttl = parts[1].toLong()
                                        val weight = parts[2].toInt()
                                        val info = IpInfo(requestHost, 1, ttl, ipCarrier, ip, weight = weight, dnUnitSet = unitSet)
                                        logic.logger.debug("DnsUnionLogic", "parseIpInfo--line:" + line + ", info:" + info)
                                        info
                                    } catch (e: Throwable) {
                                        logic.logger.error("DnsUnionLogic", "parseIpInfo--Exception:", e)
                                        null
                                    }
                                }
                            }
                            if (ipInfo != null) {
                                emptyList.add(ipInfo)
                            }
                        }
                        val ave = ArrayList<IpInfo>(emptyList.size)
                        for (ipInfo2 in emptyList) {
                            // With unit sets disabled, every parsed IP is marked
                            // "special-null-set" instead of keeping the server's set.
                            if (!config.isEnableDnUnitSet()) {
                                ipInfo2.dnUnitSet = "special-null-set"
                            }
                            ave.add(ipInfo2)
                        }
                        domainUnitList1 = Pair(entity, ave)
                    }
                    if (domainUnitList1 != null) {
                        // This pair is what the callback hands back. Any other path falls through
                        // to the log below and returns null.
                        return@callback domainUnitList1
                    }
                }

                logic.logger.verbose("DnsUnionLogic", "response is empty", null)
                null
            }
            request.addParam("dn", requestHost ?: "")
            request.addParam("region", logic.fallbackAction.region as String)
            request.addParam("adg", (logic.env.f as HttpDnsSwitch).adg())
            val unitCache = logic.unitCache
            // A host with no cached unit set sends the "special-null-set" marker instead.
            val dnUnitSet = unitCache.unitSetFor(requestHost ?: "")
            if (!dnUnitSet.isNullOrEmpty()) {
                request.addParam("set", unitCache.unitSetFor(requestHost ?: "").toString())
            } else {
                request.addParam("set", "special-null-set")
            }
            request.addParam("refreshSet", refreshSet.toString())
            val config = logic.config
            val aug = config.aug()
            if (aug.isNotEmpty()) {
                request.addParam("aug", aug)
            }
            // A null resolve result makes pair null, so invoke returns false.
            val resolve = logic.allNetHttpDns?.resolve(request)
            val pair = if (resolve != null) {
                val domainUnit = resolve.first
                val dnsStore = logic.dnsStore
                if (domainUnit != null) {
                    val keyForSet = unitCache.cacheKeyFor(address.host)
                    val m = unitCache.cache as CacheManager
                    val cacheStore = CacheStore(m)
                    // The host's cached unit-set entry is always dropped first. It is re-added
                    // only for a non-blank set, so a blank set leaves no cache entry.
                    m.map.remove(keyForSet)
                    if (!domainUnit.dnUnitSet.isBlank()) {
                        cacheStore.put(keyForSet, listOf(domainUnit))
                    }
                    // A blank set is cleared from the database through DomainUnitWriteAction.
                    // SQLite failures are only logged as a warning, and the refresh continues.
                    if (domainUnit.dnUnitSet.isBlank()) {
                        val host = address.host
                        val aug2 = config.aug()
                        try {
                            dnsStore.database.execute(DomainUnitWriteAction(dnsStore, aug2, host))
                        } catch (e: Exception) {
                            dnsStore.logger?.warn("HttpDnsDao", "clearDnUnitSet sqlite error", null)
                        }
                    } else {
                        dnsStore.updateDnUnitSet(domainUnit)
                    }
                }
                val unitSet = domainUnit?.dnUnitSet
                // Normalising a blank set to null makes the final check fail even when IPs were
                // returned.
                val str = if (unitSet.isNullOrBlank()) null else unitSet
                val ipList = resolve.second
                var key2 = ipList
                if (!ipList.isNullOrEmpty()) {
                    // recently failed ips from the cached entry are kept with the new expire and weight
                    val historyIpList = ArrayList<IpInfo>()
                    val cacheStore2 = CacheStore(ipListRepository.cache as CacheManager)
                    cacheStore2.get(keyForIplist).firstOrNull()?.ipList?.forEach { ipItem ->
                        if (ipItem.isFailedRecently()) {
                            ipList.forEach { ip ->
                                if (ip.ip == ipItem.ip) {
                                    ipItem.expire = ip.expire
                                    ipItem.weight = ip.weight
                                    historyIpList.add(ipItem)
                                }
                            }
                        }
                    }
                    // New ips without a cached failed entry come first, followed by the cached failed entries.
                    val allIps = ipList.filterNot { ip -> historyIpList.any { it.ip == ip.ip } }.toMutableList().apply { addAll(historyIpList) }
                    // The shared address object is mutated in place, then written to the IP-list
                    // cache under the originally claimed key and persisted.
                    address.ipList.clear()
                    address.ipList.addAll(allIps)
                    address.latelyIp = null
                    cacheStore2.put(keyForIplist, listOf(address))
                    dnsStore.updateAddressInfos(address)
                    logic.logger.debug("DnsUnionLogic", "notify " + address.host + " ip list change to client for evict the connection ")
                    // Listeners receive the IPs from the fresh list. This is the same set of
                    // addresses as the merged list, since the kept entries all match fresh IPs.
                    ListenerBroadcaster.instance.notifyHostChanged(address.host, ipList.map { it.ip })
                    // For an empty or null ipList, key2 keeps that value, and the final check
                    // returns false.
                    key2 = address.ipList

                }
                Pair(str, key2)
            } else {
                null
            }
            pair
            } finally {
                // Releasing the key in finally means an exception during the request or the
                // caching does not block later refreshes for this host and carrier.
                ipSet.remove(keyForIplist)
            }
        } else {
            null
        }

        // Success needs a non-null pair, a non-blank unit set and a non-empty IP list.
        return result != null && result.first != null && !result.second.isNullOrEmpty()
    }
}
