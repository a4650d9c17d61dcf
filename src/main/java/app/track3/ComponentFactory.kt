/*
 * Supplies the tracking SDK's shared collections, database access objects, app and device facts,
 * and two start-up side effects through one function type, with a fixed integer kind choosing the
 * branch. invoke sends each kind either straight to a value or to a helper method, and each helper
 * splits again on the same kind, so a result comes from both switches together. Kinds 0 and 4
 * return Unit after side effects: registering a crash handler, or fetching network time into
 * NtpUtil's shared cache.
 */
package app.track3

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.os.SystemClock
import android.os.UserManager
import android.text.TextUtils
import app.backup.DeviceUtils
import app.clock.NtpUtil
import app.cloud.CloudConfigFactory
import app.common.CrashCallbacks
import app.common.CrashHandlerHost
import app.common.CrashReportConfig
import app.database2.DatabaseConfig
import app.database2.TapDatabase
import app.net.DeviceBrand
import app.net.DeviceInfo
import app.net.LoggerHolder
import app.net.PhoneMsgUtil
import app.net.ProcessUtils
import app.ntp.NtpTimeResult
import app.prefs.PrefsHolder
import app.prefs.TrackPreferences
import app.session.ConfigKeys
import app.session.EventBufferStore
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.os.OplusBuild
import sdk.SdkGlobals
import track.db.TrackDbProvider
import track.storage.LocalTrackCommonDao
import track.storage.RemoteTrackCommonDao
import track.storage.TrackCommonDao
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Shared function object whose result is chosen by [kind]; each constant in the
 * companion supplies one value or performs one initialization step.
 */
class ComponentFactory(@JvmField val kind: Int) : () -> Any? {
    /**
     * For example, kind 22 goes to brandOrVersionCode, fails the kind 15 test there and returns
     * the package version code; kinds above 24 fall to the else branch and get the OS version
     * check.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            initialize()
            Unit
        }
        // The result is null when the lookup throws or yields a non-ActivityManager, because the
        // cast also runs inside runCatching.
        1 -> runCatching {
            SdkGlobals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }.getOrNull()
        2 -> ConcurrentLinkedQueue<MutableMap<String, Any?>>()
        3 -> EventBufferStore()
        4 -> {
            initialize()
            Unit
        }
        5 -> getProvider()
        6 -> {
            // Each call opens a new TapDatabase at schema version 1 with the two entity tables,
            // and the log records the creating thread's id.
            val database = TapDatabase(
                TrackDbProvider.context,
                DatabaseConfig(TrackDbProvider.dbName, 1, arrayOf<Class<*>>(AppConfig::class.java, AppIds::class.java))
            )
            LoggerHolder.logger.i("TrackCommonDbManager", "tapDatabase create in threadId=" + Thread.currentThread().id)
            database
        }
        7 -> getContext()
        8 -> CopyOnWriteArraySet<Any>()
        9 -> getProvider()
        10 -> WeakHashMap<Any, Any>()
        11 -> HashMap<Any, Any>()
        12 -> getContext()
        13 -> TrackPreferences(PrefsHolder.context, PrefsHolder.prefsName, 1)
        14 -> TrackPreferences(PrefsHolder.context, PrefsHolder.prefsName, 0)
        15 -> brandOrVersionCode()
        16 -> DeviceInfo()
        17 -> stringValue()
        18 -> stringValue()
        19 -> stringValue()
        20 -> getContext()
        21 -> stringValue()
        22 -> brandOrVersionCode()
        23 -> stringValue()
        24 -> checkCompatibility()
        else -> checkCompatibility()
    }

    /**
     * Kind 0 registers crash reporting; any other kind that reaches here runs both network time
     * fetches on the calling thread.
     */
    fun initialize() {
        when (kind) {
            0 -> {
                DeviceUtils.callback = CrashCallbacks(1)
                val delegate = CrashHandlerDelegate(SdkGlobals.getAppContext(), 30388L)
                delegate.lazyConfig = CrashReportConfig(delegate.context, CloudConfigFactory())
                val host = CrashHandlerHost.getInstance()
                // Adding under the host's monitor serializes this registration with other code
                // that locks the same host instance.
                synchronized(host) {
                    host.handlers.add(delegate)
                }
            }
            else -> {
                // The stamp and the syncing flag are set before the first fetch, so ntpSyncing
                // reads true while a fetch is in progress.
                NtpUtil.elapsedRealtimeWhenNtpGet = SystemClock.elapsedRealtime()
                NtpUtil.ntpSyncing = true
                var timestamp = NtpUtil.synchronousFetchTime(NtpUtil.PRIMARY_POOL)
                // Fall back to the public pool when the primary server gives no usable time
                if (timestamp == null || timestamp <= 0L) {
                    timestamp = NtpUtil.synchronousFetchTime("pool.ntp.org")
                }
                NtpUtil.ntpSyncing = false
                // When neither pool gives a usable time, the previous cache entry is kept; the realtime
                // stamp is taken after the fetch so it pairs with the returned time.
                if (timestamp != null && timestamp > 0L) {
                    NtpUtil.cacheEntry = NtpTimeResult(timestamp, SystemClock.elapsedRealtime())
                }
            }
        }
    }

    /**
     * Kind 15 returns 2 when either brand value equals SECONDARY_BRAND ignoring case, a test that
     * wins over all others. Otherwise it returns 3 for ONEPLUS_BRAND or the reported system
     * feature, 1 for PRIMARY_BRAND and -1 for none. Other kinds return the version code, or 0 when
     * the package is not found.
     */
    fun brandOrVersionCode(): Int = when (kind) {
        15 -> {
            val alternateBrand = DeviceBrand.alternateBrand
            val brand = DeviceBrand.brand
            if (!TextUtils.isEmpty(alternateBrand) && alternateBrand.equals(ConfigKeys.SECONDARY_BRAND, true) ||
                !TextUtils.isEmpty(brand) && brand.equals(ConfigKeys.SECONDARY_BRAND, true)
            ) {
                2
            } else {
                val isOneplus = if (brand.isNotEmpty() && brand.equals(ConfigKeys.ONEPLUS_BRAND, true)) {
                    true
                } else {
                    // The feature lookup runs only when the brand test fails, and any exception is
                    // logged and counts as false.
                    runCatching {
                        SdkGlobals.getAppContext().packageManager.hasSystemFeature(ConfigKeys.ONEPLUS_FEATURE)
                    }.onFailure {
                        LoggerHolder.logger.d("BrandUtils", "isBrandOneplus error = [" + LoggerHolder.stackTraceOf(it) + "]")
                    }.getOrDefault(false)
                }
                when {
                    isOneplus -> 3
                    !TextUtils.isEmpty(brand) && brand.equals(ConfigKeys.PRIMARY_BRAND, true) -> 1
                    else -> -1
                }
            }
        }

        else -> try {
            val context = PhoneMsgUtil.context
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerHolder.logger.d("PhoneMsgUtil", LoggerHolder.stackTraceOf(e))
            0
        }
    }

    /**
     * Kind 17 gives the bracketed short process name, 18 the app label, 19 the stored UUID, 21 the
     * user serial number, and any other kind the version name. Kinds 18, 21 and the default return
     * an empty string when the lookup fails.
     */
    fun stringValue(): String = when (kind) {
        17 -> "[" + ProcessUtils.getShortProcessName() + "]"
        18 -> try {
            val context = PhoneMsgUtil.context
            val packageManager = context.packageManager
            packageManager.getPackageInfo(context.packageName, 0).applicationInfo.loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerHolder.logger.d("PhoneMsgUtil", LoggerHolder.stackTraceOf(e))
            ""
        }

        21 -> try {
            val manager = PhoneMsgUtil.context.getSystemService(Context.USER_SERVICE) as? UserManager
            // The result is empty when the service is absent or is not a UserManager; this branch
            // catches every Exception, while the others catch only NameNotFoundException.
            manager?.getSerialNumberForUser(Process.myUserHandle())?.toString() ?: ""
        } catch (e: Exception) {
            LoggerHolder.logger.d("PhoneMsgUtil", LoggerHolder.stackTraceOf(e))
            ""
        }

        // The first call stores a random UUID under "app_uuid", and later calls return that stored
        // value until the preferences are cleared.
        19 -> PrefsHolder.get().getString("app_uuid", null) ?: UUID.randomUUID().toString().also {
            PrefsHolder.get().putString("app_uuid", it)
        }

        else -> try {
            val context = PhoneMsgUtil.context
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerHolder.logger.d("PhoneMsgUtil", LoggerHolder.stackTraceOf(e))
            ""
        }
    }

    fun getContext(): Context = SdkGlobals.getAppContext()

    /**
     * Kind 5 builds a local DAO over the shared database once SdkGlobals reports it is
     * initialized, and a remote DAO from the provider context before that.
     */
    fun getProvider(): TrackCommonDao = when (kind) {
        5 -> if (SdkGlobals.isInitialized) {
            LocalTrackCommonDao(TrackDbProvider.tapDatabase)
        } else {
            RemoteTrackCommonDao(TrackDbProvider.context)
        }
        else -> TrackDbProvider.getTrackCommonDao()
    }

    /**
     * Kind 24 is true only in the process whose name equals the package name. Other kinds compare
     * a reflected version constant with the running OS version and give false if either reflective
     * lookup or cast fails.
     */
    fun checkCompatibility(): Boolean = when (kind) {
        24 -> SdkGlobals.getAppContext().packageName == ProcessUtils.getRunningProcessName()
        else -> runCatching {
            (OplusBuild::class.java.getField("OplusOS_11_3").get(null) as Int) <=
                (OplusBuild::class.java.getMethod("getOplusOSVERSION").invoke(null) as Int)
        }.getOrDefault(false)
    }

    /**
     * Each constant is one shared instance fixed to a kind, and only that number decides its
     * result in invoke.
     */
    companion object {
        @JvmField val INIT_TRACK_CONFIG = ComponentFactory(0)
        @JvmField val ACTIVITY_MANAGER = ComponentFactory(1)
        @JvmField val QUEUE = ComponentFactory(2)
        @JvmField val EVENT_BUFFER = ComponentFactory(3)
        @JvmField val NTP_SYNC = ComponentFactory(4)
        @JvmField val SERVICE_PROVIDER = ComponentFactory(5)
        @JvmField val TAP_DATABASE = ComponentFactory(6)
        @JvmField val CONTEXT = ComponentFactory(7)
        @JvmField val LISTENER_SET = ComponentFactory(8)
        @JvmField val TRACK_PROVIDER = ComponentFactory(9)
        @JvmField val WEAK_CACHE = ComponentFactory(10)
        @JvmField val MAP = ComponentFactory(11)
        @JvmField val APP_CONTEXT = ComponentFactory(12)
        @JvmField val PREFS = ComponentFactory(13)
        @JvmField val PREFS_DEFAULT = ComponentFactory(14)
        @JvmField val BRAND_CHECK = ComponentFactory(15)
        @JvmField val DEVICE_INFO = ComponentFactory(16)
        @JvmField val DEVICE_ID_TAG = ComponentFactory(17)
        @JvmField val APP_NAME = ComponentFactory(18)
        @JvmField val APP_UUID = ComponentFactory(19)
        @JvmField val ANDROID_CONTEXT = ComponentFactory(20)
        @JvmField val USER_SERIAL = ComponentFactory(21)
        @JvmField val VERSION_CODE = ComponentFactory(22)
        @JvmField val VERSION_NAME = ComponentFactory(23)
        @JvmField val PACKAGE_MATCH = ComponentFactory(24)
        @JvmField val OPLUS_OS_CHECK = ComponentFactory(25)
    }
}
