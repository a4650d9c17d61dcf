package com.oplus.nearx.track.internal.upload.request

import android.net.Uri
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger

/**
 * Uploads the balance counts to <host>/v3/balance/<appId>: the JSON gzipped and AES-encrypted under the app key;
 * the query names the brand, nonce, time, SDK version, module (the app id) and IV, with a SHA-256 sign of the
 * app id, nonce and time.
 */
class BalanceUploadRequest(private val appId: Long) {

    fun sendRequest(uploadHost: String, data: String): UploadResponse {
        val (body, iv) = UploadResponse.encrypt(TrackApi.getInstance(appId).appKey, UploadResponse.gzip(data))
        val nonce = UploadResponse.nonce()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = mapOf(
            "brand" to PhoneMsgUtil.getPhoneBrand(),
            "nonce" to nonce,
            "timestamp" to timestamp,
            "sign" to UploadResponse.sha256("$appId$nonce$timestamp$SIGN_SALT".toByteArray()),
            "sdk_version" to "30403",
            "module_id" to appId.toString(),
            "iv" to iv
        ).filterValues { it.isNotEmpty() }
        logger.d("TrackBalance", "BalanceUploadRequest sendRequest appId[$appId] params=[$params]")
        val url = Uri.parse("$uploadHost/v3/balance/$appId").buildUpon().apply {
            params.forEach { (key, value) -> appendQueryParameter(key, value) }
        }.build().toString()
        return UploadResponse.post(url, body)
    }

    private companion object {
        const val SIGN_SALT = "SIGN_SALT_PLACEHOLDER"
    }
}
