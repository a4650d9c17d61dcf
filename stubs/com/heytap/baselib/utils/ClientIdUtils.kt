/*
 * Stand-in for the vendor's client id SDK. The phone's device ids can't be had, so the client id is a local id
 * made once per install and kept in the app's preferences.
 */
package com.heytap.baselib.utils

import android.content.Context
import java.util.UUID

object ClientIdUtils {
    fun getClientId(context: Context): String? = buildIdMap(context)["localId"] as String?

    fun buildIdMap(context: Context): Map<String, Any?> {
        val prefs = context.getSharedPreferences("client_id", Context.MODE_PRIVATE)
        val localId = prefs.getString("localId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("localId", it).apply()
        }
        return mapOf("localId" to localId)
    }
}
