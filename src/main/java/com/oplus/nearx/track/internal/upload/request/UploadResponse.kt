package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The server's reply to an upload: [code] is the HTTP status, or -1 when no reply came.
 */
class UploadResponse(val code: Int, val message: String, val body: ByteArray) {
    val isSuccess: Boolean get() = code == 200

    internal companion object {
        private val client by lazy { OkHttpClient() }

        /** POSTs the encrypted, gzipped [body] to [url] (which carries the query). */
        fun post(url: String, body: ByteArray): UploadResponse = runCatching {
            val request = Request.Builder().url(url)
                .header("Content-Encoding", "gzip")
                .post(body.toRequestBody("text/json; charset=UTF-8".toMediaType()))
                .build()
            client.newCall(request).execute().use { UploadResponse(it.code, it.message, it.body?.bytes() ?: ByteArray(0)) }
        }.getOrElse {
            logger.e("TrackUpload", "post $url error=${it.getStackMsg()}")
            UploadResponse(-1, it.toString(), ByteArray(0))
        }

        fun gzip(data: String): ByteArray = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { it.write(data.toByteArray()) }
        }.toByteArray()

        /**
         * AES/CBC/PKCS5 under the secret's first 16 UTF-8 bytes (a secret of 16 chars or fewer gets 16 '=' first),
         * with a fresh IV; returns the cipher text and the IV in hex. Empty data or secret give nothing.
         */
        fun encrypt(secret: String, data: ByteArray): Pair<ByteArray, String> {
            val key = (if (secret.length <= 16) secret + "=".repeat(16) else secret).toByteArray().copyOf(16)
            if (secret.isEmpty() || data.isEmpty()) return ByteArray(0) to ""
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            return cipher.doFinal(data) to hex(iv)
        }

        fun sha256(data: ByteArray): String = hex(MessageDigest.getInstance("SHA-256").digest(data))

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

        /** Sorted keys, joined as key=value with '&'; what the signature covers. */
        fun query(params: Map<String, String>): String = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }

        fun nonce(): String = (SecureRandom().nextInt(10000) + 1000).toString()
    }
}
