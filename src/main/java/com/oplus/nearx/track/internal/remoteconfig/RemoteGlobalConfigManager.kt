/*
 * Shares the SDK's global config between all apps. init makes a GlobalConfigControl for the SDK's
 * module id and subscribes to it, and each config list it delivers is handled by onGlobalConfig.
 * That handler picks the device region's upload and NTP hosts, starts the NTP request, flushes
 * every registered app once and sets the log switch. checkUpdate, notifyUpdate and getProductInfo
 * pass through to the control, and before init or after release they do nothing or return null.
 */
package com.oplus.nearx.track.internal.remoteconfig

import android.app.Application
import com.oplus.nearx.track.BuildConfig
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.JsonContainer
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.log.HLogManager
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalConfigControl
import com.oplus.nearx.track.internal.utils.logger
import sdk.SdkGlobals

/**
 * The SDK's global config, shared by all apps: the backup upload hosts (used when an app's own upload host is
 * not configured), the NTP host and the log switch. Host values are JSON objects keyed by area,
 * "AreaCode_<region>".
 */
object RemoteGlobalConfigManager {
    private const val TAG = "RemoteGlobalConfigManager"

    /**
     * Marked volatile so that a host written in the config callback is seen by other threads; it
     * stays "" until a config with "uploadHost" arrives.
     */
    @Volatile
    var bizBackupDomain = ""
        private set

    @Volatile
    var techBackUpDomain = ""
        private set

    /**
     * This is null before init and after release.
     */
    private var globalConfigControl: GlobalConfigControl? = null

    /**
     * Makes sure all apps are flushed at most once per process, even when the config is delivered
     * again; release does not reset it.
     */
    private var hasFlushAll = false

    fun init(isTest: Boolean) {
        logger.d(TAG, "init globalConfig starting... isTestDevice=[$isTest]")
        globalConfigControl = GlobalConfigControl(BuildConfig.TRACK_MODULE_ID, isTest).apply {
            // The test flag passed to onGlobalConfig is only used there for logging.
            subscribeControl { onGlobalConfig(it, isTest) }
        }
    }

    private fun onGlobalConfig(entities: List<GlobalConfigEntity>, isTest: Boolean) {
        // If the same key appears twice, the last entry wins.
        val config = entities.associate { it.key to it.value }
        logger.d(TAG, "isTestDevice=[$isTest] query globalConfig success... globalConfig result: ${config - "secretKey"}")
        // An absent key keeps the earlier host. A key whose JSON has no entry for the region sets
        // the host to "".
        config["uploadHost"]?.let { bizBackupDomain = areaHost(it) }
        config["uploadHostForTech"]?.let { techBackUpDomain = areaHost(it) }
        // The NTP request starts only when the region's host is not blank, and it starts again on
        // each delivery that carries one.
        config["ntpHost"]?.let(::areaHost)?.takeIf { it.isNotBlank() }?.let(NtpHelper::initNetTimeAsync)
        // Events kept from earlier runs go up once a backup host is known.
        if (bizBackupDomain.isNotBlank() && !hasFlushAll) {
            // The flag is set before the flush loop, so the loop cannot run a second time.
            hasFlushAll = true
            ContextManager.getTrackAppIdList().forEach { TrackApi.getInstance(it).trackUploadManager.notifyFlushUpload() }
        }
        // If "enableLog" is absent this is false, so logging is turned off; only the text "true",
        // in any case, turns it on.
        val enableLog = config["enableLog"].toBoolean()
        HLogManager.setEnableLog(enableLog)
        if (enableLog) {
            HLogManager.init(SdkGlobals.getAppContext() as Application)
        }
    }

    /**
     * For example, region "in" reads the key "AreaCode_IN". Text that is not JSON, or that lacks
     * the key, gives "".
     */
    private fun areaHost(hosts: String): String = JsonContainer.create(hosts).getString("AreaCode_" + SdkGlobals.getRegion().uppercase())

    fun checkUpdate() {
        logger.d(TAG, "checkUpdate globalConfig...")
        globalConfigControl?.checkUpdate()
    }

    fun notifyUpdate(productId: String, version: Int) {
        logger.d(TAG, "notifyUpdate globalConfig...")
        globalConfigControl?.notifyUpdate(productId, version)
    }

    fun getProductInfo(): Pair<String, Int>? = globalConfigControl?.getProductInfo()

    fun release() {
        // Only the control is dropped; the hosts already set and the flush flag stay as they are.
        globalConfigControl?.release()
        globalConfigControl = null
    }
}
