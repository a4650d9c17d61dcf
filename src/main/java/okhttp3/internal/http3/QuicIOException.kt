/*
 * IOException subtype that these HTTP/3 classes throw for QUIC failures; the cause may be null.
 */
package okhttp3.internal.http3

import java.io.IOException

open class QuicIOException : IOException {
    constructor(msg: String) : super(msg)

    constructor(cause: Throwable?) : super(cause)
}
