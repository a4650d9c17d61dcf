/*
 * Implements an OkHttp EventListener that handles each call lifecycle event in up to four steps:
 * it forwards the event to an optional delegate, emits it to an optional dispatcher, updates a
 * shared ConnectionStatsReporter with timestamps, phase names and string params, and then updates
 * the timing extra and CallRecord attached to the call. Start events stamp times and later events
 * subtract them, for example dnsStart then dnsEnd, or requestHeadersStart then
 * responseHeadersStart, so the numbers depend on OkHttp firing events in its usual order. The
 * listener also keeps its own per-phase durations and a TimingAccumulator. appendDurations copies
 * those durations into the CallRecord's lists when a later stream begins in o, when response
 * headers end outside the 300..399 range, or when the call fails. callEnd and callFailed close out
 * the stats reporter and send parameter maps to the CallTracker, while QUIC calls go to recordQuic
 * instead.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import app.attach.getAttachInfo
import app.calls.getCallExtra
import app.calls.getCallMetrics
import app.calls.getCallTags
import app.calls.setNetworkTypeTag
import app.sellerix.ConnectionStatsReporter
import app.sellerix.attempt.AttemptRecord
import app.sellerix.attempt.ConnectRecord
import app.sellerix.attempt.StreamRecord
import app.sellerix.record.CallRecord
import app.sellerix.record.TimingAccumulator
import app.dispatch.EventDispatcher
import app.info.AppInfoHelper
import app.info.HttpDnsSwitch
import app.netutil.classifyNetwork
import app.network.EventConfig
import app.network.RequestEvent.*
import app.okhttp.connection.RealCall
import app.okhttp.connection.RealConnection
import app.stat.CallTracker
import app.text.replaceNullSeparators
import app.text.throwableToJson
import net.zalrorix.DnsType.*
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Wraps an optional delegate listener. eventConfig is stored in a field typed EventDispatcher, so
 * it must be one. A null reporter turns off the stats reporter and every CallTracker report,
 * leaving only delegation, event emission and the timing stamps. The duration fields are instance
 * state, so calls sharing one instance overwrite each other's values.
 */
class MetricsEventListener(val delegate: EventListener?, eventConfig: EventConfig?, val reporter: CallTracker?) :
    EventListener() {

    /**
     * TimingAccumulator: dnsTotal and connectTotal are filled only when a second DNS or connect
     * duration is measured before o resets the fields. connectionAcquired and connectFailed append
     * its string form to accumulatorLog and then zero it.
     */
    val timing = TimingAccumulator()
    /**
     * Last measured phase durations in milliseconds, all starting at 0. appendDurations copies
     * them, and o zeroes them again when a record already holds more than one attempt.
     */
    private var dnsDuration = 0L
    private var connectDuration = 0L
    private var secureConnectDuration = 0L
    private var requestHeaderDuration = 0L
    private var responseHeaderDuration = 0L

    /**
     * Built only when a reporter exists, so every metrics?.run block below is skipped when
     * reporter is null.
     */
    val metrics = reporter?.let { ConnectionStatsReporter(it) }
    private val eventReporter: EventDispatcher? = eventConfig

    /**
     * Stamps readBodyStart, which responseHeadersEnd later uses as the base for readHeaderTime.
     * firstByteTime is the time since requestStart, which requestHeadersStart set; for example,
     * with requestStart 1000 and now 1250, firstByteTime is 250.
     */
    override fun responseHeadersStart(call: RealCall) {
        delegate?.responseHeadersStart(call)
        eventReporter?.emit(RESPONSE_HEADER_START, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "responseHeadersStart ${call.request.url}")
            readBodyStart = SystemClock.uptimeMillis()
            firstByteTime = readBodyStart - requestStart
            firstByteTimes.add(firstByteTime)
            phase = "read_header"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.requestStartTime = SystemClock.uptimeMillis()
        }
        // requestStartTime minus sslEndTime (stamped in requestHeadersStart) covers writing the
        // request and waiting for the first response byte; for example, 1250 - 1000 gives 250 ms.
        // It is computed only when a CallRecord is attached.
        if (call.getCallMetrics() != null) {
            call.getCallExtra()?.let { timingStats ->
                requestHeaderDuration = timingStats.requestStartTime - timingStats.sslEndTime
            }
        }
    }

    /**
     * Opens the TLS phase. The time stored as connectEndTime is what connectFailed checks later to
     * decide whether a failure happened after TLS began.
     */
    override fun secureConnectStart(call: RealCall) {
        delegate?.secureConnectStart(call)
        eventReporter?.emit(SECURE_CONNECT_START, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "secureConnectStart ${call.request.url}")
            secureStart = SystemClock.uptimeMillis()
            phase = "tls_connect"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.connectEndTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Closes the call as a success: it finishes the last attempt record, writes call_success and
     * call_time, and then reports body timing from the call's timing extra.
     */
    override fun callEnd(call: Call) {
        delegate?.callEnd(call)
        eventReporter?.emit(CALL_END, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "callEnd ${(call as RealCall).request.url}")
            // extraLog gets one AttemptRecord per stream in o, so the last entry is the current
            // attempt, and its duration runs from writeBodyStart, which o stamps.
            val lastExtra = if (extraLog.isEmpty()) null else extraLog[extraLog.size - 1]
            if (lastExtra != null) {
                lastExtra.duration = SystemClock.uptimeMillis() - writeBodyStart
                // retryCount counts the streams begun in o. The joined attempt log is stored only
                // when at least one stream was started and replaceNullSeparators returns a
                // non-null string.
                if (retryCount > 0) {
                    val extra = extraLog.toString().replaceNullSeparators()
                    if (extra != null) {
                        statsSink.params["retry_extra"] = extra
                    }
                }
            }
            // writeHeaderStart is stamped in callStart, so call_time spans the whole call.
            val duration = SystemClock.uptimeMillis() - writeHeaderStart

            statsSink.params["call_success"] = "true"
            statsSink.params["call_time"] = duration.toString()
            // xor 1 toggles the count between 0 and 1, and flush runs only when the toggle lands
            // on 0: 1 xor 1 = 0 flushes, while 0 xor 1 = 1 does not.
            attemptCount = attemptCount xor 1
            if (attemptCount == 0) {
                flush()
            }
        }
        //timing
        val timingStats = call.getCallExtra()
        if (timingStats != null) {
            val now = SystemClock.uptimeMillis()
        }
        // Without a CallRecord attached in callStart, nothing further is reported.
        val record = call.getCallMetrics() ?: return
        // The protocol comparison ignores case. connectFailed overwrites the protocol with "HTTP"
        // and o clears it to "", so only an attempt that ends on QUIC takes this branch.
        if (record.request.protocol.equals("QUIC", true)) {
            //quic report
            call.getCallExtra()?.let {
                // totalTime is stamped in responseBodyEnd and responseEndTime in
                // responseBodyStart, so the difference is the body read time; for example, 5400 -
                // 5000 gives 400.
                val responseTime = it.totalTime - it.responseEndTime
                record.network.responseTime = responseTime
                reporter?.recordQuic(record, true)
            }
        } else {
            call.getCallExtra()?.let { timing ->
                val response = record.response
                val responseTime = timing.totalTime - timing.responseEndTime
                response.bodyTime = responseTime
                if (reporter != null) {
                    // Marks the response as reported and refreshes the network info. It then
                    // builds an ordered map of common fields, request fields and body_time, sent
                    // under the same event id that callFailed uses.
                    response.reported = true
                    record.request.networkInfo = reporter.infoProvider.networkInfo()
                    val params: MutableMap<String, String> = LinkedHashMap()
                    record.appendCommon(params)
                    record.appendRequest(params)

                    params["body_time"] = response.bodyTime.toString()
                    reporter.report("10010", params)
                }
            }
        }
    }

    /**
     * Closes the call as a failure. Unlike callEnd, it stores retry_extra whenever an attempt
     * record exists, whatever the retry count is.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        delegate?.callFailed(call, ioe)
        eventReporter?.emit(CALL_FAILED, CallWrapper(call), ioe)
        metrics?.run {
            logger.log(tag, "callFailed ${(call as RealCall).request.url} ex ${throwableToJson(ioe)}")
            val lastExtra = if (extraLog.isEmpty()) null else extraLog[extraLog.size - 1]
            if (lastExtra != null) {
                lastExtra.duration = SystemClock.uptimeMillis() - writeBodyStart
                val extra = extraLog.toString().replaceNullSeparators()
                if (extra != null) {
                    statsSink.params["retry_extra"] = extra
                }
            }
            val duration = SystemClock.uptimeMillis() - writeHeaderStart

            statsSink.params["call_exception"] = ioe.toString()
            // Builds the exception cause chain from the outermost class inward; for example, an
            // SSLHandshakeException caused by a CertificateException gives
            // ":SSLHandshakeException:CertificateException". This string overwrites any HTTP code
            // stored under response_code by responseHeadersEnd.
            val sb = StringBuilder()
            var cause: Throwable? = ioe
            while (cause != null) {
                sb.append(":").append(cause.javaClass.simpleName)
                cause = cause.cause
            }
            statsSink.params["response_code"] = sb.toString()

            statsSink.params["call_success"] = "false"
            statsSink.params["call_time"] = duration.toString()
            attemptCount = attemptCount xor 1
            if (attemptCount == 0) {
                flush()
            }
        }
        //timing
        val timingStats = call.getCallExtra()
        if (timingStats != null) {
            val now = SystemClock.uptimeMillis()

        }
        // Records the failure, then closes the current attempt. responseHeaderDuration is set to 0
        // for this attempt before appendDurations copies the durations in.
        call.getCallMetrics()?.let { record ->
            reporter?.recordFailure(record, ioe)
            call.getCallExtra()?.let { timingStats ->
                requestHeaderDuration = timingStats.requestStartTime - timingStats.sslEndTime
                responseHeaderDuration = 0
                appendDurations(record)
            }
            reporter?.record(record, false)
            // QUIC attempts are sent to recordQuic with false. Other protocols send the same map
            // shape as callEnd, with reported set to false and whatever bodyTime the record
            // already holds.
            if (record.request.protocol.equals("QUIC", true)) {
                //quic report
                if (reporter != null) {
                    reporter.recordQuic(record, false)
                }
            } else {
                if (reporter != null) {
                    record.response.reported = false
                    record.request.networkInfo = reporter.infoProvider.networkInfo()
                    val params: MutableMap<String, String> = LinkedHashMap()
                    record.appendCommon(params)
                    record.appendRequest(params)

                    params["body_time"] = record.response.bodyTime.toString()
                    reporter.report("10010", params)
                }
            }
        }
    }

    /**
     * Starts the call's stats by stamping writeHeaderStart, resolving a network or carrier label
     * and filling the static request and device params. It then creates the CallRecord and
     * attaches it to the call.
     */
    override fun callStart(call: Call) {
        delegate?.callStart(call)
        eventReporter?.emit(CALL_START, CallWrapper(call))
        var record: CallRecord? = null
        metrics?.run {
            logger.log(tag, "callStart:" + (call as RealCall).request.url)
            writeHeaderStart = SystemClock.uptimeMillis()
            // The label stays null without deviceInfo. Otherwise it starts as "unknown" and
            // becomes "wifi", the SIM operator name, or "mobile" when that name is null or empty.
            // If a system-service call throws, the error is logged and the last assigned value is
            // kept.
            var networkType: String? = null
            deviceInfo?.run {
                networkType = "unknown"
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val info = cm.activeNetworkInfo
                    if (info != null) {
                        if (info.type == ConnectivityManager.TYPE_WIFI) {
                            networkType = "wifi"
                        } else {
                            val tm = context
                                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            networkType = tm.simOperatorName
                            if (networkType == null || networkType!!.isEmpty()) {
                                networkType = "mobile"
                            }
                        }
                    }
                } catch (t: Throwable) {
                    logger.logError(HttpDnsSwitch.TAG, "getCarrierName--Exception", t)
                }
            }
            // toString on a null label yields the string "null", which then becomes the carrier
            // param. lastError also feeds each StreamRecord's networkType in o.
            lastError = networkType.toString()

            call.request.apply {
                method?.let { statsSink.params["method"] = method }
                statsSink.params["sdk_version"] = "4.9.3.6"
                statsSink.params["path"] = url.encodedPath
                (lazyTag.value as AppInfoHelper?)?.queryPackageName()?.let {
                    statsSink.params["package_name"] = it
                }
                // Build values are checked for null, so an absent value omits its param instead of
                // storing "null".
                Build.VERSION.RELEASE?.let {
                    statsSink.params["os_version"] = it
                }
                Build.MODEL?.let {
                    statsSink.params["model"] = it
                }
                deviceInfo?.networkTypeName()?.let {
                    statsSink.params["network_type"] = it
                }
                deviceInfo?.let { statsSink.params["network_connected"] = it.isConnected().toString() }
                lastError?.let {
                    statsSink.params["carrier"] = it
                }
                statsSink.params["domain"] = url.host
            }
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            val start = SystemClock.uptimeMillis()
        }
        // Throws ClassCastException for a Call that is not a RealCall. After this line, call is
        // smart-cast for the code below.
        call as RealCall
        val url = call.request.url
        reporter?.let {
            record = reporter.recordStart(
                url.host,
                url.encodedPath,
                call.request.k
            )
        }
        // Attaching the record here is what lets every later getCallMetrics lookup find it. When
        // reporter is null, no record exists and all CallRecord blocks are skipped.
        if (record != null && call is RealCall) {
            call.callMetrics = record
        }

    }

    /**
     * Closes a successful TCP connect and records connect times in both the stats reporter and the
     * CallRecord.
     */
    override fun connectEnd(
        call: RealCall,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
        val request: Request = call.request
        eventReporter?.emit(
            CONNECTION_END,
            CallWrapper(call),
            inetSocketAddress,
            proxy,
            protocol ?: Any(),
            request.url.port
        )
        metrics?.run {
            logger.log(tag, "connectEnd ${request.url}")
            this.protocol = protocol.toString()

            // connectStart is set only on the first connectStart, so after failed tries this spans
            // all of them; for example, a first start at 100 and a success at 900 give 800. The
            // tlsConfig duration below uses tlsStart, which is reset on each try.
            connectTime = SystemClock.uptimeMillis() - connectStart
            connectTimes.add(connectTime)
            totalConnCount++
            connection?.apply {
                connectTime = this@run.connectTime
                connected = true
                failedAttempts = this@run.failedAttempts
            }
            // failedAttempts counts this stream's failures, and the successful try is one more;
            // for example, two failures then success gives attempt 3.
            tlsSession?.attemptNumber = failedAttempts + 1
            tlsConfig?.duration = SystemClock.uptimeMillis() - tlsStart
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.connectStartTime = SystemClock.uptimeMillis()
        }
        // connectStartTime (just stamped) minus dnsEndTime (stamped in connectStart) is this
        // connect's duration. connectTotal is set only if a previous connect already left a
        // nonzero connectDuration, such as a second route tried before o resets it.
        call.getCallMetrics()?.let { record ->
            call.getCallExtra()?.let {
                val duration = it.connectStartTime - it.dnsEndTime
                if (connectDuration > 0) {
                    timing.connectTotal = duration
                }
                connectDuration = duration
                record.network.connectTime = duration
            }
        }
    }

    /**
     * Records one failed route try: it bumps the counters, finishes the current ConnectRecord as
     * failed and adjusts the CallRecord so the next try starts clean.
     */
    override fun connectFailed(
        call: RealCall,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, ioe)
        delegate?.connectFailed(call, inetSocketAddress, proxy, ioe)
        eventReporter?.emit(CONNECTION_FAILED, CallWrapper(call), inetSocketAddress, proxy, ioe)
        metrics?.run {
            logger.log(tag, "connectFailed ${call.request.url} ex ${throwableToJson(ioe)}")
            failedAttempts += 1
            totalFailedIpCount += 1
            totalConnCount += 1
            // tlsConfig is the ConnectRecord created in connectStart. It takes this try's
            // duration, the exception and cause details, and the phase name current at failure,
            // such as "socket_connect" or "tls_connect".
            tlsConfig?.apply {
                duration = SystemClock.uptimeMillis() - tlsStart
                success = false
                exceptionClass = ioe.javaClass.name
                exceptionMessage = ioe.message
                causeClass = ioe.cause?.javaClass?.name
                causeMessage = ioe.cause?.message
                phase = this@run.phase
            }
            // failedAttempts was already incremented above, so this try's number equals the
            // failure count.
            tlsSession?.attemptNumber = failedAttempts
            connection?.apply {
                failedAttempts = this@run.failedAttempts
                connected = false
            }
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            val now = SystemClock.uptimeMillis()
            // Fills connectStartTime when connectEnd never ran, so the connect stamp is nonzero.
            // sslStartTime is filled only if secureConnectStart had run and no SSL start was
            // stored.
            if (timingStats.connectStartTime == 0L) {
                timingStats.connectStartTime = now
            }
            if (timingStats.connectEndTime > 0 && timingStats.sslStartTime == 0L) {
                timingStats.sslStartTime = now
            }
        }
        call.getCallMetrics()?.let { record ->
            var ip = ""
            // The target IP comes from the TARGET_IP call tag and falls back to "" when the tag is
            // missing or is not a String.
            call.getCallTags()?.a?.get("TARGET_IP")?.let {
                if (it is String) {
                    ip = it
                }
            }
            record.apply {
                request.destIp = ip
                // QUIC_RTT is reset to 0L in connectStart, so a missing or non-Long value records
                // 0.
                if (request.protocol.equals("QUIC", true)) {
                    var rtt = 0L
                    call.getCallTags()?.a?.get("QUIC_RTT")?.let {
                        if (it is Long) {
                            rtt = it
                        }
                    }
                    record.network.quicRtt = rtt
                }
                // Forces the protocol to "HTTP" for the next try, snapshots the accumulator into
                // accumulatorLog and clears its totals.
                request.protocol = "HTTP"
                response.accumulatorLog.add(timing.toString())
                timing.dnsTotal = 0L
                timing.connectTotal = 0L
                timing.secureTotal = 0L
            }
            record.run {
                reporter?.let {
                    val host = inetSocketAddress.address?.hostAddress ?: ""
                    var net = 0
                    try {
                        // Any exception while reading the route is swallowed and leaves 0, which
                        // the when below maps to TYPE_LOCAL.
                        net = call.connection?.route?.a ?: 0
                    } catch (t: Exception) {
                    }
                    // classifyNetwork results 1, 2 and 3 map to the three listed DNS types, and
                    // every other value maps to TYPE_LOCAL.
                    val network = when (classifyNetwork(net)) {
                        1 -> TYPE_HTTP
                        2 -> TYPE_HTTP_ALLNET
                        3 -> TYPE_DIRECT_IP
                        else -> TYPE_LOCAL
                    }
                    // Each try adds one "host:info" entry and bumps connectCount, keeping
                    // hostRecords and connectCount in step.
                    response.hostRecords.add("$host:${network.info}")
                    response.connectCount++
                }
            }
        }

    }

    /**
     * Only forwards the event and logs it; no dispatcher event is emitted.
     */
    override fun i(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.i(call, inetSocketAddress, proxy)
        delegate?.i(call, inetSocketAddress, proxy)
        metrics?.run {
            logger.log(tag, "connectSocketEnd ${call.request.url}")

        }
    }

    /**
     * Opens one connect try on the given address.
     */
    override fun connectStart(call: RealCall, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        delegate?.connectStart(call, inetSocketAddress, proxy)
        eventReporter?.emit(CONNECTION_START, CallWrapper(call), inetSocketAddress, proxy)
        metrics?.run {
            logger.log(tag, "connectStart ${call.request.url}")
            destIp = inetSocketAddress.address.hostAddress
            // tlsStart marks every try, while connectStart keeps the first try's time, as
            // connectEnd relies on.
            val now = SystemClock.uptimeMillis()
            tlsStart = now
            if (connectStart == 0L) {
                connectStart = now
            }
            // Binds the current StreamRecord to this address and appends a fresh ConnectRecord,
            // which becomes tlsConfig for connectEnd or connectFailed to finish.
            connection?.apply {
                ip = this@run.destIp
                pending = false
                val conn = ConnectRecord()
                connects.add(conn)
                tlsConfig = conn
            }
            tlsSession?.ip = destIp
            phase = "socket_connect"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.dnsEndTime = SystemClock.uptimeMillis()
        }
        // Clears any RTT left from a previous try before connectFailed reads it.
        call.getCallTags()?.a?.put("QUIC_RTT", 0L)
    }

    /**
     * Runs for both pooled and new connections. It fills destination IP, protocol and route info,
     * snapshots and clears the accumulator, and sets the attach info's target IP.
     */
    override fun connectionAcquired(call: RealCall, connection: RealConnection) {
        delegate?.connectionAcquired(call, connection)
        val networkType = connection.route.b.a
        call.setNetworkTypeTag(networkType)
        val address = connection.route.socketAddress
        eventReporter?.emit(CONNECTION_ACQUIRED, CallWrapper(call), address ?: "")
        val request = call.request
        metrics?.run {
            logger.log(tag, "connectionAcquired ${call.request.url}")
            // A missing address makes this the string "null". The protocol !! below throws if the
            // connection has no protocol.
            destIp = address?.address?.hostAddress.toString()
            protocol = connection.protocol!!.toString()
            this.connection?.apply {
                ip = destIp
                connected = true
            }
            tlsSession?.ip = destIp
        }
        // Falls back to "" when the route has no resolved address; this value feeds both the
        // record and the attach info.
        val hostName = address.address?.hostAddress ?: ""
        call.getCallMetrics()?.let { record ->
            record.request.destIp = hostName
            record.request.protocol = connection.protocol!!.name
            record.response.accumulatorLog.add(timing.toString())
            timing.dnsTotal = 0L
            timing.connectTotal = 0L
            timing.secureTotal = 0L
            reporter?.let {
                val host = address.address?.hostAddress ?: ""
                val network = when (classifyNetwork(connection.route.a)) {
                    1 -> TYPE_HTTP
                    2 -> TYPE_HTTP_ALLNET
                    3 -> TYPE_DIRECT_IP
                    else -> TYPE_LOCAL
                }
                val local = connection.route.b.a
                record.response.hostRecords.add("$host:${network.info}")
                record.response.connectCount++
                record.request.protocolInfo.networkTypes.add(local.name)
            }

            // InetAddress.hostName can trigger a reverse lookup when the address was built without
            // a name.
            address.address?.hostName?.let {
                record.network.domainName = it
            }
        }
        request.getAttachInfo()?.targetIp = hostName
    }

    /**
     * Only forwards, emits and logs; no timing is recorded on release.
     */
    override fun connectionReleased(call: Call, connection: RealConnection) {
        delegate?.connectionReleased(call, connection)
        eventReporter?.emit(CONNECTION_RELEASED, CallWrapper(call), connection)
        metrics?.run {
            logger.log(tag, "connectionReleased ${(call as RealCall).request.url}")

        }
    }

    /**
     * dnsTime uses dnsStart from dnsStart. In the timing extra, startTime marks the DNS start and
     * dnsStartTime the DNS end; for example, 200 - 150 gives 50 ms. dnsTotal is set only if an
     * earlier lookup left a nonzero dnsDuration.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        delegate?.dnsEnd(call, domainName, inetAddressList)
        eventReporter?.emit(DNS_END, CallWrapper(call), domainName, inetAddressList)
        metrics?.run {
            logger.log(tag, "dnsEnd ${(call as RealCall).request.url}")
            dnsTime = SystemClock.uptimeMillis() - dnsStart
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.dnsStartTime = SystemClock.uptimeMillis()
        }
        call.getCallMetrics()?.let { record ->
            call.getCallExtra()?.let { timing ->
                val duration = timing.dnsStartTime - timing.startTime
                if (dnsDuration > 0) {
                    this.timing.dnsTotal = duration
                }
                dnsDuration = duration
                record.network.dnsTime = duration
            }
        }
    }

    /**
     * Stamps the DNS start and records the queried name on the CallRecord; connectionAcquired may
     * later replace that name with the resolved hostName.
     */
    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        delegate?.dnsStart(call, domainName)
        eventReporter?.emit(DNS_START, CallWrapper(call), domainName)
        metrics?.run {
            logger.log(tag, "dnsStart ${(call as RealCall).request.url}")
            dnsStart = SystemClock.uptimeMillis()
            phase = "dns"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.startTime = SystemClock.uptimeMillis()
        }
        call.getCallMetrics()?.let { record ->
            record.network.domainName = domainName
        }
    }

    /**
     * Starts a new stream. It counts it in retryCount, stamps writeBodyStart for the attempt
     * duration, clears failedAttempts, and adds a new AttemptRecord and StreamRecord that the
     * connect events fill in.
     */
    override fun o(call: RealCall) {
        delegate?.o(call)
        metrics?.run {
            logger.log(tag, "newSteam:" + call.request.url)
            retryCount += 1
            writeBodyStart = SystemClock.uptimeMillis()
            failedAttempts = 0
            tlsSession = AttemptRecord()
            extraLog.add(tlsSession!!)
            val conn = StreamRecord()
            conn.networkType = lastError
            conn.reused = false
            conn.pending = true
            connExtra.add(conn)
            connection = conn
        }
        // Only when the record already lists more than one attempt: the previous attempt's
        // durations are appended, then all per-attempt durations, totals, the protocol and the
        // network times are cleared.
        call.getCallMetrics()?.also { record ->
            if (record.request.attempts.size > 1) {
                appendDurations(record)
                dnsDuration = 0
                connectDuration = 0
                secureConnectDuration = 0
                requestHeaderDuration = 0
                responseHeaderDuration = 0
                timing.dnsTotal = 0L
                timing.connectTotal = 0L
                timing.secureTotal = 0L
                record.request.protocol = ""
                val response = record.network
                /**
                 * streamStart is the base for total_time in the QUIC report from
                 * responseHeadersEnd.
                 */
                response.streamStart = SystemClock.uptimeMillis()
                response.dnsTime = 0
                response.connectTime = 0
                response.headerTime = 0
                response.codeBuilder.setLength(0)
            }
        }
    }

    /**
     * writeBodyTime is measured from readHeaderStart, which requestBodyStart stamps. The byte
     * count overwrites any earlier request_body_size.
     */
    override fun requestBodyEnd(call: RealCall, byteCount: Long) {
        delegate?.requestBodyEnd(call, byteCount)
        eventReporter?.emit(REQUEST_BODY_END, CallWrapper(call), byteCount)
        metrics?.run {
            logger.log(tag, "requestBodyEnd ${call.request.url}")
            writeBodyTime = SystemClock.uptimeMillis() - readHeaderStart
            writeBodyTimes.add(writeBodyTime)
            statsSink.params["request_body_size"] = byteCount.toString()
        }
        //timing
        val timingStats = call.getCallExtra()
        if (timingStats != null) {
            val now = SystemClock.uptimeMillis()
        }
    }

    /**
     * Its readHeaderStart stamp is the base that requestBodyEnd subtracts.
     */
    override fun requestBodyStart(call: RealCall) {
        delegate?.requestBodyStart(call)
        eventReporter?.emit(REQUEST_BODY_START, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "requestBodyStart ${call.request.url}")
            readHeaderStart = SystemClock.uptimeMillis()
            phase = "write_body"
        }
        //timing
        val timingStats = call.getCallExtra()
        if (timingStats != null) {
            val now = SystemClock.uptimeMillis()
        }
    }

    /**
     * writeHeaderTime is measured from requestStart, which requestHeadersStart stamps.
     */
    override fun requestHeadersEnd(call: RealCall, request: Request) {
        delegate?.requestHeadersEnd(call, request)
        eventReporter?.emit(REQUEST_HEADER_END, CallWrapper(call), request)
        metrics?.run {
            logger.log(tag, "requestHeadersEnd ${call.request.url}")
            writeHeaderTime = SystemClock.uptimeMillis() - requestStart
            writeHeaderTimes.add(writeHeaderTime)
        }
        //timing
        val timingStats = call.getCallExtra()
        if (timingStats != null) {
            val now = SystemClock.uptimeMillis()
        }
    }

    /**
     * The sslEndTime stamped here is the base for requestHeaderDuration, responseHeaderDuration
     * and the QUIC headerTime.
     */
    override fun requestHeadersStart(call: RealCall) {
        delegate?.requestHeadersStart(call)
        eventReporter?.emit(REQUEST_HEADER_START, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "requestHeadersStart ${call.request.url}")
            tlsSession?.ip = destIp
            requestStart = SystemClock.uptimeMillis()
            phase = "write_header"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.sslEndTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * readBodyTime is measured from responseEnd, which responseBodyStart stamps. totalTime is what
     * callEnd subtracts responseEndTime from.
     */
    override fun responseBodyEnd(call: RealCall, byteCount: Long) {
        delegate?.responseBodyEnd(call, byteCount)
        eventReporter?.emit(RESPONSE_BODY_END, CallWrapper(call), byteCount)
        metrics?.run {
            logger.log(tag, "responseBodyEnd ${call.request.url}")
            readBodyTime = SystemClock.uptimeMillis() - responseEnd
            readBodyTimes.add(readBodyTime)
            statsSink.params["response_body_size"] = byteCount.toString()
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.totalTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Both stamps here mark the start of body reading.
     */
    override fun responseBodyStart(call: RealCall) {
        delegate?.responseBodyStart(call)
        eventReporter?.emit(RESPONSE_BODY_START, CallWrapper(call))
        metrics?.run {
            logger.log(tag, "responseBodyStart ${call.request.url}")
            responseEnd = SystemClock.uptimeMillis()
            phase = "read_body"
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.responseEndTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * readHeaderTime is measured from readBodyStart, which responseHeadersStart stamps.
     */
    override fun responseHeadersEnd(call: RealCall, response: Response) {
        delegate?.responseHeadersEnd(call, response)
        eventReporter?.emit(RESPONSE_HEADER_END, CallWrapper(call), response)
        val request = call.request
        val code = response.code
        metrics?.run {
            logger.log(tag, "responseHeadersEnd ${request.url}")
            readHeaderTime = SystemClock.uptimeMillis() - readBodyStart
            readHeaderTimes.add(readHeaderTime)
            // With a non-null default, the header value is never null, so X-IP-Source is stored as
            // "" when the header is absent.
            val ezsource = response.header("X-IP-Source", "")
            statsSink.params["response_code"] = code.toString()
            ezsource?.let {
                statsSink.params["X-IP-Source"] = ezsource
            }
        }
        //timing
        call.getCallExtra()?.let { timingStats ->
            timingStats.responseStartTime = SystemClock.uptimeMillis()
        }
        // The classified status code is stored as the attach info's attempt and appended as
        // "Code-n" to both builders when a reporter exists.
        val httpCode = classifyNetwork(code)
        request.getAttachInfo()?.attempt = httpCode
        call.getCallMetrics()?.also { record ->
            val httpCode = classifyNetwork(code)
            reporter?.let {
                record.response.statusBuilder.append("Code-${httpCode}")
                record.network.codeBuilder.append("Code-${httpCode}")
            }
            call.getCallExtra()?.let { timingStats ->
                if (record.request.protocol.equals("QUIC", true)) {
                    record.network.headerTime = timingStats.responseStartTime - timingStats.sslEndTime
                    if (reporter != null) {
                        record.network.streamEnd = SystemClock.uptimeMillis()
                        record.network.finished = true
                        record.request.networkInfo = reporter.infoProvider.networkInfo()
                        val params: MutableMap<String, String> = LinkedHashMap()
                        record.appendCommon(params)
                        record.appendResponse(params)
                        params["dns_time"] = record.network.dnsTime.toString()
                        params["connect_time"] = record.network.connectTime.toString()
                        params["header_time"] = record.network.headerTime.toString()
                        params["total_time"] = (record.network.streamEnd - record.network.streamStart).toString()
                        reporter.report("10008", params)
                    }
                }
                // The same difference is kept as this attempt's responseHeaderDuration, for any
                // protocol.
                responseHeaderDuration = timingStats.responseStartTime - timingStats.sslEndTime
            }
            // For classified values in 300..399, the durations are not appended and the record is
            // not marked completed; for example, a value of 302 skips this block, while 200 or 404
            // runs it.
            if (httpCode !in 300..399) {
                appendDurations(record)
                reporter?.record(record, true)
                record.completed = true
            }
        }

    }

    /**
     * Appends the five current durations as one entry to each parallel list, so the same index
     * across the lists describes the same attempt. Callers decide when an attempt is closed.
     */
    private fun appendDurations(record: CallRecord) {
        val response = record.response
        response.dnsTimes.add(dnsDuration)
        response.connectTimes.add(connectDuration)
        response.secureTimes.add(secureConnectDuration)
        response.requestHeaderTimes.add(requestHeaderDuration)
        response.responseHeaderTimes.add(responseHeaderDuration)
    }

}
