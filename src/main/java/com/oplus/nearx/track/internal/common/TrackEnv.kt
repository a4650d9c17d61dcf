package com.oplus.nearx.track.internal.common

/**
 * The server environment the SDK's remote config comes from.
 */
enum class TrackEnv {
    RELEASE,
    TEST
}
