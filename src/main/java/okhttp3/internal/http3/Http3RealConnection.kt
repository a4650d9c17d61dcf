/*
 * Adapts a QUIC connection to the RealConnection contract so the HTTP stack can send requests over
 * HTTP/3. The constructor builds a Config from QuicConfig and then the Connection. connect wraps
 * startHttp3 with listener events. startHttp3 dials the route's IP and port, then starts a thread
 * that runs the connection until it ends. That thread sets closed and hands the connection back to
 * Http3ConnectionPool, after which isEligible and isHealthy report false. newCodec builds
 * Http3Codec, which opens Http3Stream instances on the same Connection through newStream.
 */
package okhttp3.internal.http3

import com.heytap.common.Logger
import com.heytap.common.util.default
import com.heytap.common.util.isIpv4
import com.heytap.nearx.net.quiche.Config
import com.heytap.nearx.net.quiche.Connection
import com.heytap.okhttp.extension.DnsStub
import com.heytap.okhttp.extension.api.QuicConfig
import com.heytap.okhttp.extension.util.CallExtFunc

import java.io.IOException
import java.net.Socket

import okhttp3.Address
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.StreamAllocation
import okhttp3.internal.http.HttpCodec
import okhttp3.internal.http2.Header
import okhttp3.internal.platform.Platform

class Http3RealConnection : RealConnection {
	private val quicConfig: QuicConfig
	private val connectionPool: Http3ConnectionPool
	private val route: Route
	/**
	 * Set by the event-loop thread or by cancel. Once true, the pool can no longer pick this
	 * connection.
	 */
	private var closed = false
	private val config: Config
	private val realConnection: Connection
	private val logger: Logger

	/**
	 * The superclass gets a null ConnectionPool; pooling for this class goes through
	 * Http3ConnectionPool instead.
	 */
	constructor(
		connectionPool: Http3ConnectionPool,
		logger: Logger,
		route: Route,
		quicConfig: QuicConfig
	) : super(null as ConnectionPool?, route) {
		config = Config()
		this.connectionPool = connectionPool
		this.quicConfig = quicConfig
		this.route = route
		this.logger = logger
		val maxIdleTime: Long = quicConfig.maxIdleTime
		// Zero or a negative value leaves the Config's own idle timeout unchanged.
		if (maxIdleTime > 0) {
			config.setMaxIdleTimeout(maxIdleTime)
		}
		config.enableVerifyPeer(quicConfig.hostVerify)
		realConnection = Connection(config)
	}

	override fun connect(
		connectTimeoutMillis: Int,
		readTimeoutMillis: Int,
		writeTimeoutMillis: Int,
		pingIntervalMillis: Int,
		connectionRetryEnabled: Boolean,
		call: Call,
		eventListener: EventListener
	) {
		try {
			eventListener.connectStart(call, route.socketAddress(), route.proxy())
			eventListener.secureConnectStart(call)
			startHttp3(
				connectTimeoutMillis, readTimeoutMillis,
				writeTimeoutMillis, pingIntervalMillis
			)
			eventListener.secureConnectEnd(call, null)
			eventListener.connectEnd(call, route.socketAddress(), route.proxy(), Protocol.QUIC)
		} catch (e: IOException) {
			logger.d("TapHttp", "Http3 connect failed: $e")
			val inetSocketAddress = route().socketAddress()
			CallExtFunc.setTargetIp(call, inetSocketAddress.address?.hostAddress.default())
			eventListener.connectFailed(
				call,
				route.socketAddress(), route.proxy(), Protocol.QUIC, e
			)
			throw QuicIOException(e)
		} finally {
			// Runs on both success and failure, so a DnsStub hears about every connect attempt on
			// this route.
			val dns = route.address().dns()
			if (dns is DnsStub) {
				dns.reportConnectResult(route, connResult)
			}
		}
	}

	private fun startHttp3(
		connectTimeoutMillis: Int,
		readTimeoutMillis: Int,
		writeTimeoutMillis: Int,
		pingIntervalMillis: Int
	) {
		val target = route.socketAddress()
		val address = target.address.hostAddress
		// IPv6 literals are wrapped in brackets before the port
		val ipAndPort =
			if (address.isIpv4()) "${address}:${route.address().url().port()}"
			else "[${address}]:${route.address().url().port()}"

		// The route's IP is dialed, and the URL host is passed alongside it. An exception here
		// skips config.close and the thread start.
		realConnection.connect(
			ipAndPort, route.address().url().host(), quicConfig.keepAliveUdpPing, connectTimeoutMillis
		)

		// The Config is released once the connection is up; the Connection built from it is what
		// carries on.
		config.close()
		// Runs the QUIC event loop until the connection ends, then releases it to the pool
		Thread {
			realConnection.start()
			realConnection.close()
			closed = true
			// Returns this connection to the pool only after start() has returned and the
			// connection is closed.
			connectionPool.connectionFree(this)
		}.start()
	}


	override fun isEligible(address: Address, route: Route?): Boolean {
		// Matches only on host name, compared with this connection's own route; the route argument
		// is not consulted.
		return !noNewStreams && !closed && address.url().host() == route()?.address()?.url()?.host()
	}

	/**
	 * Reads the round-trip time from the connection's stats. It yields 0 when stats are null or
	 * reading them throws IOException.
	 */
	fun rttCost(): Long {
		return realConnection.stats()?.let {
			try {
				realConnection.stats().rtt
			} catch (e: IOException) {
				Platform.get().log(Platform.WARN, "failed to get rtt", e)
				0L
			}
		} ?: kotlin.run {
			0L
		}
	}

	override fun supportsUrl(url: HttpUrl): Boolean {
		// Only https URLs qualify, and only on the same port as the route. For example, https on
		// 443 matches a route URL on 443, and any http URL is refused.
		return if (!url.isHttps()) false else url.port() == route.address().url().port()
	}

	override fun newCodec(
		client: OkHttpClient,
		chain: Interceptor.Chain,
		streamAllocation: StreamAllocation
	): HttpCodec {
		// The StreamAllocation must be an Http3StreamAllocation, or the cast throws.
		return Http3Codec(client, chain, streamAllocation as Http3StreamAllocation, this, logger)
	}

	@Throws(QuicIOException::class)
	fun newStream(
		requestHeaders: List<Header>, hasBody: Boolean,
		readTimeoutMillis: Int, writeTimeoutMillis: Int
	): Http3Stream {
		// A request without a body is opened with its send side already finished, so the headers
		// alone end the request.
		return try {
			Http3Stream(
				realConnection,
				requestHeaders,
				!hasBody,
				logger,
				readTimeoutMillis.toLong(),
				writeTimeoutMillis.toLong()
			)
		} catch (e: IOException) {
			logger.d("TapHttp", "Http3 new stream failed: $e")
			throw QuicIOException(e)
		}
	}

	override fun cancel() {
		// Only flags the connection; the running Connection and its thread are left alone.
		closed = true
	}

	override fun isHealthy(doExtensiveChecks: Boolean): Boolean {
		return !closed
	}

	override fun route(): Route {
		return route
	}

	override fun protocol(): Protocol {
		return Protocol.QUIC
	}

	override fun toString(): String {
		return "Connection{" +
				" protocol=" + protocol() +
				'}'
	}

	/**
	 * There is no TLS handshake record or TCP socket to expose, so both return null.
	 */
	override fun handshake(): Handshake? {
		return null
	}

	override fun isMultiplexed(): Boolean {
		// Returning true lets several calls share this connection's streams at once.
		return true
	}

	override fun socket(): Socket? {
		return null
	}
}
