package com.oplus.nearx.track.internal.common

import org.json.JSONObject

/**
 * Read-only view of a JSON object. Text that isn't a JSON object reads as an empty one, and a missing key gives
 * 0 or "".
 */
class JsonContainer private constructor(private val json: JSONObject) {

    fun getInt(key: String): Int = json.optInt(key)

    fun getLong(key: String): Long = json.optLong(key)

    fun getString(key: String): String = json.optString(key)

    companion object {
        @JvmStatic
        fun create(text: String?): JsonContainer =
            JsonContainer(runCatching { JSONObject(text ?: "") }.getOrDefault(JSONObject()))
    }
}
