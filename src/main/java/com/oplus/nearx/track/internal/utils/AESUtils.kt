package com.oplus.nearx.track.internal.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CTR of stored events. The key is the secret's first 16 UTF-8 bytes, zero-padded. Encrypt type 1 stores a
 * fresh IV before the cipher text; older rows (type 0) used the key as IV. The result is Base64 without wraps.
 */
object AESUtils {
    private const val TAG = "AESUtils"

    private fun keyBytes(secret: String) = ByteArray(16).also { secret.toByteArray().copyInto(it, endIndex = minOf(16, secret.toByteArray().size)) }

    private fun cipher(mode: Int, secret: String, iv: ByteArray) = Cipher.getInstance("AES/CTR/NoPadding").apply {
        init(mode, SecretKeySpec(keyBytes(secret), "AES"), IvParameterSpec(iv))
    }

    fun encryptAESCTRNoPadding(content: String, secret: String): String? = runCatching {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        Base64.encodeToString(iv + cipher(Cipher.ENCRYPT_MODE, secret, iv).doFinal(content.toByteArray()), Base64.NO_WRAP)
    }.onFailure { logger.e(TAG, "encryptWithBase64: error=${it.getStackMsg()}") }.getOrNull()

    fun decryptAESCTRNoPadding(data: String, secret: String, encryptType: Int): String? = runCatching {
        val input = Base64.decode(data, Base64.NO_WRAP)
        if (encryptType == 1) {
            String(cipher(Cipher.DECRYPT_MODE, secret, input.copyOfRange(0, 16)).doFinal(input, 16, input.size - 16))
        } else {
            String(cipher(Cipher.DECRYPT_MODE, secret, keyBytes(secret)).doFinal(input))
        }
    }.onFailure { logger.e(TAG, "decryptWithBase64: error=${it.getStackMsg()}") }.getOrNull()
}
