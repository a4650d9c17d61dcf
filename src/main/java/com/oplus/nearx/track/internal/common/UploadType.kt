package com.oplus.nearx.track.internal.common

/**
 * How an event is uploaded: on a timer, at once, or at a random time (hash).
 */
enum class UploadType(private val value: Int) {
    TIMING(1),
    REALTIME(2),
    HASH(3);

    fun value(): Int = value
}
