/*
 * Carries one HTTP/3 request and response over a shared QUIC Connection through its own Handler.
 * Construction sends the request headers at once. takeHeaders then blocks for the response
 * headers, source reads the response body and framingSink writes the request body. Each side
 * stages data in a 10000-byte direct ByteBuffer. close(errorCode) records an error that makes
 * later reads and writes throw, and each IOException from the Handler is rethrown as
 * QuicIOException.
 */
package okhttp3.internal.http3

import com.heytap.common.Logger
import com.heytap.nearx.net.quiche.Connection
import com.heytap.nearx.net.quiche.Handler

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

import okhttp3.internal.Util
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header

import okio.AsyncTimeout
import okio.Buffer
import okio.Sink
import okio.Source
import okio.Timeout

class Http3Stream constructor(
	connection: Connection,
	headers: List<Header>,
	private val outFinished: Boolean,
	private val logger: Logger,
	private val readTimeout: Long,
	private val writeTimeout: Long
) {
	/**
	 * Once set by close, every later read or write throws with this code's httpCode.
	 */
	private var errorCode: ErrorCode? = null
	val source: Source = FramingSource()
	val framingSink: Sink = FramingSink()
	private val timeout: StreamTimeout
	private val handler: Handler

	@Synchronized
	@Throws(QuicIOException::class)
	fun takeHeaders(): Map<String, String> {
		try {
			logger.d("TapHttp", "[Http3Stream][takeHeaders]enter", null)
			// Blocks for at most readTimeout while waiting for the response headers.
			return handler.receiveHeaders(readTimeout)
		} catch (e: IOException) {
			logger.d("TapHttp", "Http3 take headers failed: $e")
			throw QuicIOException(e)
		}
	}

	fun close(errorCode: ErrorCode) {
		logger.d("TapHttp", "[Http3Stream][close]$errorCode", null)
		this.errorCode = errorCode
	}

	private inner class FramingSource : Source {
		private val receiveBuffer: ByteBuffer = ByteBuffer
			.allocateDirect(10000)
		private var closed = false
		private var finished = false

		/**
		 * Shuts the read direction only when the peer has not already ended the body.
		 */
		override fun close() {
			closed = true
			if (!finished) {
				handler.shutdown(Handler.StreamDirection.READ)
			}
		}

		@Throws(QuicIOException::class)
		override fun read(sink: Buffer, byteCount: Long): Long {
			try {
				if (closed) {
					throw QuicIOException("stream closed")
				}
				if (errorCode != null) {
					throw QuicIOException("error code: " + errorCode!!.httpCode)
				}
				if (finished) {
					return -1
				}
				var received: Long = 0
				// Keeps reading until byteCount bytes arrive or the body ends. For example, if the
				// chunks are 3000 bytes and then -1, this call returns 3000 and marks finished, so
				// the next read returns -1.
				while (received < byteCount) {
					receiveBuffer.clear()
					val read = handler.receiveBody(receiveBuffer, readTimeout)
					if (read == -1L) {
						handler.close()
						finished = true
						break
					}
					received += read
					// Sets limit to the received length and position to 0, so only the fresh bytes
					// are copied into sink.
					receiveBuffer.limit(read.toInt())
					receiveBuffer.rewind()
					sink.write(receiveBuffer)
				}
				return received
			} catch (e: IOException) {
				logger.d("TapHttp", "Http3 read data failed: $e")
				throw QuicIOException(e)
			}
		}

		override fun timeout(): Timeout {
			return timeout
		}
	}

	private inner class FramingSink : Sink {
		private val writeBuffer: ByteBuffer = ByteBuffer
			.allocateDirect(10000)
		private var closed = false

		init {
			// Rewind then flip leaves position and limit at 0, so the buffer starts out empty.
			writeBuffer.rewind().flip()
		}

		@Throws(IOException::class)
		override fun flush() {
			// When the request had no body, its send side was closed with the headers, so flush,
			// write and close do nothing.
			if (outFinished) {
				return
			}
			emit()
		}

		@Throws(IOException::class)
		override fun write(source: Buffer, byteCount: Long) {
			if (outFinished) {
				return
			}
			if (closed) {
				throw QuicIOException("stream closed")
			}
			if (errorCode != null) {
				throw QuicIOException("error code: " + errorCode!!.httpCode)
			}
			var writeSize = byteCount
			while (writeSize > 0) {
				writeBuffer.clear()
				// Copies at most the buffer's 10000 bytes from source; flip then sets limit to the
				// copied count so emit sends exactly those bytes.
				val written = source.read(writeBuffer).toLong()
				writeBuffer.flip()
				writeBuffer.rewind()
				// Stops when source has no more bytes, even if writeSize is still positive.
				if (written <= 0) {
					break
				}
				emit()
				writeSize -= written
			}
		}

		@Throws(IOException::class)
		override fun close() {
			if (outFinished || closed) {
				return
			}
			try {
				closed = true
				// Rewind then flip leave the buffer empty, so this final send carries no data and
				// only marks the body finished.
				writeBuffer.rewind()
				writeBuffer.flip()
				handler.sendBody(writeBuffer, true, writeTimeout)
			} catch (e: IOException) {
				logger.d("TapHttp", "Http3 send body failed: $e")
				throw QuicIOException(e)
			}
		}

		override fun timeout(): Timeout {
			return timeout
		}

		@Throws(IOException::class)
		private fun emit() {
			logger.d("TapHttp", "[FramingSink][emit]", null)
			if (closed) {
				throw QuicIOException("stream closed")
			}
			try {
				handler.sendBody(writeBuffer, false, writeTimeout)
				// Resets the buffer to empty after each send, so a flush with no new data sends
				// nothing.
				writeBuffer.rewind()
				writeBuffer.flip()
			} catch (e: java.io.IOException) {
				logger.d("TapHttp", "Http3 send body failed: $e")
				throw QuicIOException(e)
			}
		}
	}

	private inner class StreamTimeout : AsyncTimeout() {
		override fun newTimeoutException(cause: IOException?): IOException {
			return QuicIOException(cause)
		}

		/**
		 * Expiry runs no action of its own; only the exception type is customised, to
		 * QuicIOException.
		 */
		override fun timedOut() = Unit
	}

	/**
	 * The field initialisers above run first. The sources and sinks use handler only when called,
	 * so it can be set here.
	 */
	init {
		timeout = StreamTimeout()
		val map = mutableMapOf<String, String>()
		for (header in headers) {
			// Names are decoded as US-ASCII and values as UTF-8. A repeated name keeps only its
			// last value.
			map[header.name.string(StandardCharsets.US_ASCII)] =
				header.value.string(Util.UTF_8)
		}
		handler = Handler(connection)
		// Request headers are sent during construction, and the stream ends with them when
		// outFinished is true.
		handler.sendHeaders(map, outFinished, writeTimeout)
	}
}
