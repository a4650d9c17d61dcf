/*
 * Reads and caches device identifiers (OUID, device ID, GUID) through process-wide static state,
 * and gates bulk ID lookups on initialization, privacy consent and the calling thread. Subclasses
 * supply configuration and startup through the abstract hooks. The companion flags isInitialized
 * and isPrivacyGranted must both be true before getIds returns real values. Single identifiers are
 * fetched only when DigestUtil.isOplusDevice() is true after DigestUtil.init, and empty results
 * are not cached, so later calls try again. The GUID is also persisted in a per-process
 * SharedPreferences file, which is reachable only after the user has unlocked the device.
 */
package app.cursor

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.cloud.util.CloudAppContext
import com.google.gson.JsonObject
import app.common.CoreUtils
import app.util.DigestUtil
import idhelper.IdHelperUtils
import idhelper.IdMapHolder
import idhelper.IdTypes
import aldator.logging.CloudLog
import java.nio.charset.Charset
import java.util.concurrent.ThreadPoolExecutor

abstract class CloudUtils {

    abstract fun applyConfig(config: JsonObject?)

    /**
     * Optional hook; the default does nothing, so subclasses override it only if they need it.
     */
    open fun prepare(context: Context?) {}

    abstract fun initialize(context: Context?)

    companion object {
        @JvmField
        var isInitialized = false

        @JvmField
        var isPrivacyGranted = false

        @JvmField
        var appContext: Context? = null

        // An empty string means the value has not been fetched yet, so getOuid retries while this
        // is empty or null.
        @JvmField
        @Volatile
        var cachedOuid: String? = ""

        @JvmField
        @Volatile
        var cachedDeviceId: String? = ""

        // Once this is true, isOplusOsVersionSupported returns oplusVersionSupported without
        // reflecting again.
        @JvmField
        @Volatile
        var oplusVersionChecked = false

        @JvmField
        @Volatile
        var oplusVersionSupported = false

        // Base64 text read by formatEncoded; while it is null or empty, formatEncoded returns "".
        @JvmField
        var encodedTemplate: String? = null

        @JvmStatic
        fun getOuid(context: Context): String {
            if (!TextUtils.isEmpty(cachedOuid)) {
                return cachedOuid!!
            }
            DigestUtil.init(context)
            if (DigestUtil.isOplusDevice()) {
                // ID type 8 is looked up only on matching devices; otherwise the empty cache is
                // returned.
                cachedOuid = CloudAppUtils.getIdMapValue(8, "OUID")
            }
            return cachedOuid ?: ""
        }

        /**
         * Fills the format placeholder of [value] with the first two characters
         * of the decoded template, arranged as "abba".
         */
        @JvmStatic
        fun formatEncoded(value: String?): String? {
            if (TextUtils.isEmpty(encodedTemplate)) {
                return ""
            }
            // Flag 2 is Base64.NO_WRAP. The decoded text needs at least two characters or the
            // indexing below throws.
            val decodedTemplate = String(Base64.decode(encodedTemplate, 2), Charset.forName("UTF-8"))
            val first = decodedTemplate[0]
            val second = decodedTemplate[1]
            // value must be non-null, or the !! throws.
            return String.format(value!!, first.toString() + second + second + first)
        }

        @JvmStatic
        fun getCloudStdIdPrefs(context: Context): SharedPreferences? {
            var userUnlocked = true
            val userManager = context.getSystemService(UserManager::class.java)
            if (userManager != null) {
                userUnlocked = userManager.isUserUnlocked
            }
            if (userUnlocked) {
                CloudLog.error("CloudStdIdUtil", "isUserUnlocked true")
            }
            // Before the first unlock, credential-protected storage is unavailable, so callers get
            // null and must cope without a cache.
            if (!userUnlocked) {
                return null
            }
            // One file per process, e.g. process "com.app:push" uses
            // "com.app:push_AldaTor_StdIds". Mode 0 is MODE_PRIVATE.
            return context.getSharedPreferences(CloudAppContext.getCurrentProcessName() + "_" + "AldaTor_StdIds", 0)
        }

        @JvmStatic
        fun isOplusOsVersionSupported(): Boolean {
            if (oplusVersionChecked) {
                return oplusVersionSupported
            }
            // Any reflection failure, such as the class being absent, yields null, which is cached
            // as unsupported.
            val versionThreshold = try {
                val fieldType = Class.forName("com.oplus.os.OplusBuild")
                    .getDeclaredField("OplusOS_11_3")
                fieldType.isAccessible = true
                fieldType.get("com.oplus.os.OplusBuild")
            } catch (error: Exception) {
                CoreUtils.logError(error, StringBuilder("getFieldValue exception "), "CloudReflectUtil")
                null
            }
            if (versionThreshold == null) {
                oplusVersionChecked = true
                oplusVersionSupported = false
                return oplusVersionSupported
            }
            val threshold = versionThreshold as Int
            // Exceptions from this call are not caught, and the flags stay unchecked, so the next
            // call retries.
            val currentVersion = Class.forName("com.oplus.os.OplusBuild")
                .getMethod("getOplusOSVERSION")
                .invoke(null) as Int
            // For example, a threshold of 22 and a current version of 23 mark it supported. An
            // older version leaves it false but still cached.
            if (currentVersion >= threshold) {
                oplusVersionSupported = true
            }
            oplusVersionChecked = true
            return oplusVersionSupported
        }

        @JvmStatic
        fun getIds(type: Int): HashMap<*, *> {
            val executor: ThreadPoolExecutor = IdHelperUtils.executor
            val code: Int
            // Valid types are 1 through IdTypes.maxType. Any other type throws a RuntimeException
            // with message "10001".
            if (type <= IdTypes.maxType && type > 0) {
                code = 10000
            } else {
                code = 10001
            }
            if (code != 10000) {
                throw RuntimeException("" + code)
            }
            val keys = IdHelperUtils.getKeys(type)
            val state: Int
            // Real IDs need initialization, privacy consent and a non-main thread. Each failed
            // condition logs its own code and falls back to a placeholder map.
            if (!isInitialized) {
                Log.e("IDHelper", "1001")
                state = 0
            } else if (!isPrivacyGranted) {
                Log.e("IDHelper", "1002")
                state = 0
            } else if (Looper.myLooper() != Looper.getMainLooper()) {
                state = 1
            } else {
                Log.e("IDHelper", "1003")
                state = 0
            }
            if (state == 0) {
                val map = HashMap<String, String>()
                for (key in keys as ArrayList<String>) {
                    map[key] = if (key === "OUID_STATUS") "FALSE" else ""
                }
                return map
            }
            // Only reached from a background thread, with appContext used as the lookup context.
            return IdMapHolder.INSTANCE.getIds(appContext, keys)
        }

        @JvmStatic
        fun getDeviceId(context: Context): String? {
            // Uses the same caching as getOuid: a non-empty cached value short-circuits the
            // lookup.
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId!!
            }
            DigestUtil.init(context)
            if (DigestUtil.isOplusDevice()) {
                cachedDeviceId = DigestUtil.getDeviceId()
            }
            return cachedDeviceId ?: ""
        }

        @JvmStatic
        fun getGuid(context: Context): String {
            val prefs = getCloudStdIdPrefs(context)
            // Locked storage gives null prefs, which is treated the same as no stored GUID.
            var guid: String? = prefs?.getString("GUID", "") ?: ""
            if (!TextUtils.isEmpty(guid)) {
                return guid!!
            }
            DigestUtil.init(context)
            if (DigestUtil.isOplusDevice()) {
                // ID type 16 is stored only when non-empty. commit writes synchronously so later
                // calls read it back.
                guid = CloudAppUtils.getIdMapValue(16, "GUID")
                if (!TextUtils.isEmpty(guid)) {
                    val prefs = getCloudStdIdPrefs(context)
                    if (prefs != null) {
                        prefs.edit().putString("GUID", guid).commit()
                    }
                }
            }
            return guid ?: ""
        }
    }
}

