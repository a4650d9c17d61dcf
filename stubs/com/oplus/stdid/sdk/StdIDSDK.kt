/*
 * Stand-in for the phone maker's device id service (standard ids DUID/OUID). That service lives in the phone's
 * system and can't be had here, so it reports itself unsupported and gives no ids.
 */
package com.oplus.stdid.sdk

import android.content.Context

object StdIDSDK {
    @JvmStatic fun init(context: Context) {}
    @JvmStatic fun isSupported(): Boolean = false
    @JvmStatic fun getDUID(context: Context): String = ""
    @JvmStatic fun getOUIDStatus(context: Context): Boolean = false
    @JvmStatic fun getOUID(context: Context): String = ""
    @JvmStatic fun clear(context: Context) {}
}
