package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.net.ICloudHttpClient

/**
 * The HTTP client the remote config controls of the app [appId] fetch with.
 */
class CloudHttpClient(val appId: Long) : ICloudHttpClient
