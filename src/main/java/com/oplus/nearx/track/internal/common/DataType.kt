package com.oplus.nearx.track.internal.common

/**
 * Business data, or technical data about the SDK itself.
 */
enum class DataType(private val value: Int) {
    BIZ(0),
    TECH(1);

    fun value(): Int = value
}
