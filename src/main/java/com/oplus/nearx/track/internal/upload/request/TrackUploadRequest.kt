package com.oplus.nearx.track.internal.upload.request

import android.net.Uri
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger

/**
 * Uploads a batch of events to <host>/v3_1/track/<appId>: the JSON array gzipped and AES-encrypted under the app
 * secret; the query names the app key, brand, IV, nonce, time and SDK version, and is signed with SHA-256 over
 * the sorted query, the body and the app secret.
 */
class TrackUploadRequest(private val appId: Long) {

    fun sendRequest(uploadHost: String, data: String): UploadResponse {
        val trackApi = TrackApi.getInstance(appId)
        val (body, iv) = UploadResponse.encrypt(trackApi.appSecret, UploadResponse.gzip(data))
        val params = mapOf(
            "app_key" to trackApi.appKey,
            "brand" to PhoneMsgUtil.getPhoneBrand(),
            "iv" to iv,
            "nonce" to UploadResponse.nonce(),
            "timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "sdk_version" to "30403"
        ).filterValues { it.isNotEmpty() }
        val sign = UploadResponse.sha256(UploadResponse.query(params).toByteArray() + body + trackApi.appSecret.toByteArray())
        logger.d("TrackUpload", "TrackUploadRequest sendRequest appId[$appId] sign[$sign] params=[$params]")
        val url = Uri.parse("$uploadHost/v3_1/track/$appId").buildUpon().apply {
            (params + ("sign" to sign)).forEach { (key, value) -> appendQueryParameter(key, value) }
        }.build().toString()
        return UploadResponse.post(url, body)
    }
}
