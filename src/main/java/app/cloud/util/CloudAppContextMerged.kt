/*
 * Static helpers in a companion, plus a ViewLifecycleListener whose two callbacks do nothing.
 * checkArgument logs a failed condition, while the header checks throw IllegalArgumentException.
 * headersOf trims the alternating names and values, checks each pair and wraps them in okhttp
 * Headers. getFontResult finds the content provider for a font authority and requires its package
 * name to match. It accepts the provider only when its signatures equal one expected certificate
 * set, then queries it for font files. A single comparator sorts both sides of the signature
 * comparison.
 */
package app.cloud.util

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.view.View
import app.lanravex.EmojiFontConfig
import app.lanravex.FontFileInfo
import app.lanravex.FontQueryHelper
import app.lanravex.FontResult
import app.lanravex.SignatureComparator
import app.net.Logger2
import app.net.LoggerHolder
import app.support.AldaTorUtils
import java.util.ArrayList
import java.util.Collections
import httputil.HeaderFormatUtils
import listener.ViewLifecycleListener
import okhttp3.Headers

/**
 * Members that R8 merged into CloudAppContext from other classes (a font provider query, header name and
 * value checks, a precondition check, a view listener) and that no cloud kit caller uses. Kept here, out
 * of the build, until the areas whose types they use (UI fonts, networking) are built.
 */
abstract class CloudAppContextMerged : ViewLifecycleListener {

    companion object {

        /**
         * Sorting both the provider's signatures and each expected set with this comparator lets
         * two sets match element by element whatever order they come in.
         */
        val signatureComparator = SignatureComparator(0)

        // Logs a failed check instead of throwing.
        fun checkArgument(expression: Boolean, errorMessage: String) {
            if (!expression) {
                val exception = IllegalArgumentException(errorMessage.toString())
                // The exception is built only to give the logger a message and stack trace; the
                // caller carries on.
                Logger2.log(LoggerHolder.logger, "Preconditions", exception.localizedMessage, exception, 8)
            }
        }

        fun checkHeaderName(name: String) {
            if (name.isNotEmpty()) {
                // Only 0x21 to 0x7e is allowed, so no space, tab or control character; "Content
                // Type" fails at index 7, reported as 0x20.
                name.forEachIndexed { index, c ->
                    if (c < '\u0021' || c > '\u007e') {
                        throw IllegalArgumentException(
                            HeaderFormatUtils.format("Unexpected char %#04x at %d in header name: %s", c.toInt(), index, name)
                        )
                    }
                }
            } else {
                throw IllegalArgumentException("name is empty")
            }
        }

        fun checkHeaderValue(value: String, name: String) {
            // Tab and 0x20 to 0x7e pass, and an empty value passes; "a\nb" fails at index 1 with
            // 0x0a.
            value.forEachIndexed { index, c ->
                if (!(c == '\t' || (c >= '\u0020' && c <= '\u007e'))) {
                    val exception = StringBuilder(
                        HeaderFormatUtils.format(
                            "Unexpected char %#04x at %d in %s value",
                            c.toInt(),
                            index,
                            name
                        )
                    ).append(if (HeaderFormatUtils.isSensitiveHeader(name)) "" else ": ".plus(value)).toString()
                    throw IllegalArgumentException(exception)
                }
            }
        }


        @Throws(PackageManager.NameNotFoundException::class)
        fun getFontResult(context: Context, config: EmojiFontConfig): FontResult {
            val pm = context.packageManager
            val resources = context.resources
            val authority = config.authority
            // No resolvable provider, or one from a different package, throws
            // NameNotFoundException before any signature is read.
            val packageProvider = pm.resolveContentProvider(authority, 0)
                ?: throw PackageManager.NameNotFoundException("No package found for authority: $authority")

            val packageName = packageProvider.packageName
            if (packageName != config.packageName) {
                throw PackageManager.NameNotFoundException(
                    "Found content provider $authority, but package " +
                            "was not ${config.packageName}"
                )
            }

            val signatures =
                pm.getPackageInfo(packageProvider.packageName, PackageManager.GET_SIGNATURES)
                    .signatures
            val signatureBytes = ArrayList<ByteArray>()
            for (signature in signatures) {
                signatureBytes.add(signature.toByteArray())
            }

            // Sorting each side first makes the comparison ignore order.
            Collections.sort(signatureBytes, signatureComparator)

            var certificates = config.certificates
            if (certificates == null) {
                // When the config carries no certificate sets, they are loaded from the resources.
                certificates = AldaTorUtils.loadCertificateArrays(resources, 0)
            }
            var validCertificateList = false

            // The provider is accepted only if its signatures equal one of the expected certificate sets.
            for (index in certificates.indices) {
                // The copy is sorted, so the config's own lists keep their order.
                val list = ArrayList(certificates[index])
                Collections.sort(list, signatureComparator)
                // For example, two provider signatures against a set of three fail at once. Equal
                // sizes are compared pair by pair, and the first full match ends the outer loop.
                if (signatureBytes.size != list.size) {
                    validCertificateList = false
                } else {
                    validCertificateList = true
                    for (j in signatureBytes.indices) {
                        val expected = signatureBytes[j]
                        if (!expected.contentEquals((list[j] as ByteArray))) {
                            validCertificateList = false
                            break
                        }
                    }
                    if (validCertificateList) {
                        break
                    }
                }
            }

            // No matching set, including an empty list of sets, gives status 1 with no fonts, and
            // the provider is never queried.
            if (!validCertificateList) {
                return FontResult(1, null)
            }

            val providerAuthority = packageProvider.authority
            val uri = Uri.Builder().scheme("content").authority(providerAuthority).build()
            val fileUri = Uri.Builder()
                .scheme("content")
                .authority(providerAuthority)
                .appendPath("file")
                .build()

            var results: MutableList<FontFileInfo?> = ArrayList()
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    "_id",
                    "file_id",
                    "font_ttc_index",
                    "font_variation_settings",
                    "font_weight",
                    "font_italic",
                    "result_code"
                )
                cursor = FontQueryHelper.query(
                    context.contentResolver,
                    uri,
                    projection,
                    "query = ?",
                    arrayOf(config.query),
                    null,
                    null
                )

                // A null or empty cursor leaves results empty, giving status 0 with an empty
                // array.
                if (cursor != null && cursor.count > 0) {
                    val resultCodeColumnIndex = cursor.getColumnIndex("result_code")
                    results = ArrayList()
                    val idColumnIndex = cursor.getColumnIndex("_id")
                    val fileIdColumnIndex = cursor.getColumnIndex("file_id")
                    val ttcIndexColumnIndex = cursor.getColumnIndex("font_ttc_index")
                    val fontWeightColumnIndex = cursor.getColumnIndex("font_weight")
                    val fontItalicColumnIndex = cursor.getColumnIndex("font_italic")

                    while (cursor.moveToNext()) {
                        // Missing columns fall back to result code 0, TTC index 0, weight 400 and
                        // upright.
                        val code = if (resultCodeColumnIndex != -1)
                            cursor.getInt(resultCodeColumnIndex) else 0
                        val ttcIndex = if (ttcIndexColumnIndex != -1)
                            cursor.getInt(ttcIndexColumnIndex) else 0
                        val fontFileUri =
                            if (fileIdColumnIndex == -1) ContentUris.withAppendedId(
                                uri,
                                cursor.getLong(idColumnIndex)
                            ) else ContentUris.withAppendedId(
                                fileUri,
                                cursor.getLong(fileIdColumnIndex)
                            )

                        val fontWeight =
                            if (fontWeightColumnIndex != -1) cursor.getInt(fontWeightColumnIndex) else 400
                        val isItalic = fontItalicColumnIndex != -1 && cursor.getInt(
                            fontItalicColumnIndex
                        ) == 1

                        results.add(
                            FontFileInfo(
                                fontFileUri,
                                ttcIndex,
                                fontWeight,
                                isItalic,
                                code
                            )
                        )
                    }
                }
            } finally {
                // Runs even when the query or a column read throws, so the cursor is closed on
                // every path.
                if (cursor != null) {
                    cursor.close()
                }
            }

            val fontFileInfoArray = results.toTypedArray()
            return FontResult(0, fontFileInfoArray)
        }


        fun headersOf(vararg namesAndValues: String): Headers {
            // An odd count such as ("a", "b", "c") is rejected before anything is trimmed or
            // checked.
            if (namesAndValues.size % 2 != 0) {
                throw IllegalArgumentException("Expected alternating header names and values")
            } else {
                // Works on a clone, so trimming leaves the caller's array unchanged.
                val inputNamesAndValues = namesAndValues.clone() as Array<String>
                for (index in inputNamesAndValues.indices) {
                    val s = inputNamesAndValues[index]
                    if (s == null) {
                        throw IllegalArgumentException("Headers cannot be null")
                    }
                    // Trimming comes before the checks, so " X-Id " is stored and checked as
                    // "X-Id".
                    inputNamesAndValues[index] = s.trim()
                }
                // The indices of names: four items give 0 and 2, with last 2. An empty array gives
                // first 0 and last -1, so it returns empty Headers without entering the loop.
                val progression = inputNamesAndValues.indices step 2
                var progressionStart = progression.first
                val progressionEnd = progression.last
                val progressionIncrement = progression.step
                if (progressionIncrement >= 0) {
                    if (progressionStart > progressionEnd) {
                        return Headers(inputNamesAndValues)
                    }
                } else if (progressionStart < progressionEnd) {
                    return Headers(inputNamesAndValues)
                }
                // Each pair checks its name before its value; the first bad pair throws, and no
                // Headers object is built.
                while (true) {
                    val headerKey: String = inputNamesAndValues[progressionStart]
                    val headerValue: String = inputNamesAndValues[progressionStart + 1]
                    checkHeaderName(headerKey)
                    checkHeaderValue(headerValue, headerKey)
                    if (progressionStart == progressionEnd) {
                        return Headers(inputNamesAndValues)
                    } else {
                        progressionStart += progressionIncrement
                    }
                }
            }
        }
    }

    /**
     * Both callbacks are empty, so the class reacts to no view event.
     */
    override fun onReset() {}
    override fun onViewClick(v: View) {}
}
