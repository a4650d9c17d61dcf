/*
 * Keeps one app's remote tracking configuration by wiring four cloud-config controls (global
 * domains, app config, event rules and blacklisted events) into a single AppGlobalCloudConfig.
 * init creates each control and subscribes a callback that writes that control's latest result
 * into the shared object. Every getter therefore reads whatever was last delivered at call time,
 * not a snapshot. checkUpdate, notifyUpdate, getProductVersion and release go first to the global
 * RemoteGlobalConfigManager and then to each control. Until init runs, the control fields are
 * null, so only the global manager is reached.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.AppGlobalCloudConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.remoteconfig.control.AppConfigControl
import com.oplus.nearx.track.internal.remoteconfig.control.BlackListControl
import com.oplus.nearx.track.internal.remoteconfig.control.EventRuleControl
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalDomainControl
import com.oplus.nearx.track.internal.utils.logger
import kotlin.random.Random

/**
 * appId is passed to every control so each one fetches this app's config, and it tags every log
 * line.
 */
class RemoteAppConfigManager(val appId: Long) : IRemoteConfig {

    companion object {

        private const val TAG = "RemoteConfigManager"

    }

    private var globalDomainControl: GlobalDomainControl? = null

    private var appConfigControl: AppConfigControl? = null

    private var eventRuleControl: EventRuleControl? = null

    private var blackEventControl: BlackListControl? = null

    /**
     * This is the shared sink for all four subscriptions. It must be declared before
     * hashUploadTime, because property initializers run in declaration order and
     * getHashUploadRandomTime reads this object.
     */
    private val appGlobalConfig: AppGlobalCloudConfig = AppGlobalCloudConfig()

    /**
     * Rolled once at construction from the current hashTimeFrom/hashTimeUntil, then re-rolled only
     * when a new app config arrives. Repeated reads in between return the same value.
     */
    private var hashUploadTime: Long = getHashUploadRandomTime()

    override fun init(isTest: Boolean) {
        logger.d(
            TAG,
            "appId=[$appId] init appConfig starting... isTestDevice=[$isTest]"
        )

        globalDomainControl = GlobalDomainControl(appId, isTest)
            .apply {
                subscribeControl { it: List<AreaHostEntity> ->
                    logger.d(
                        TAG,
                        "appId=[$appId] isTestDevice=[$isTest] query appConfig success... globalDomain result: $it"
                    )
                    appGlobalConfig.setGlobalDomainList(it)
                }
            }

        appConfigControl = AppConfigControl(appId, isTest)
            .apply {
                subscribeControl {
                    logger.d(
                        TAG,
                        "appId=[$appId] isTestDevice=[$isTest] query appConfig success... appConfig result: $it"
                    )
                    appGlobalConfig.setAppConfig(it)
                    // Re-rolling after setAppConfig makes the new draw use the freshly delivered
                    // hash window instead of the previous one.
                    hashUploadTime = getHashUploadRandomTime()
                    logger.d(
                        TAG,
                        "appId=[$appId] isTestDevice=[$isTest] query appConfig success update hashUploadTime:$hashUploadTime"
                    )
                    // Only the release environment checks the delivered testDeviceList; test-mode
                    // instances skip this step.
                    if (!isTest) {
                        logger.d(
                            TAG,
                            "appId=[$appId] isTestDevice=[$isTest] environment is release, check current device is in the testDeviceList..."
                        )
                        CheckTestDeviceUtils.checkDevice(appId, it.testDeviceList)
                    }
                }
            }

        eventRuleControl = EventRuleControl(appId, isTest)
            .apply {
                subscribeControl {
                    appGlobalConfig.setEventRuleMap(it)
                    logger.d(
                        TAG,
                        "appId=[$appId] isTestDevice=[$isTest] query appConfig success... eventRule result: $it"
                    )
                }
            }

        blackEventControl = BlackListControl(appId, isTest)
            .apply {
                subscribeControl {
                    appGlobalConfig.setBlackEventRuleMap(it)
                    logger.d(
                        TAG,
                        "appId=[$appId] isTestDevice=[$isTest] query appConfig success... blackEventRule result: $it"
                    )
                }
            }

    }

    /**
     * Like the other app-config getters, this reads appGlobalConfig on every call, so the value
     * changes as soon as a subscription callback stores a new app config.
     */
    override fun getUploadIntervalTime(): Long {
        logger.d(
            TAG,
            "appId=[$appId] getUploadIntervalTime: ${appGlobalConfig.getAppConfig().uploadIntervalTime}"
        )
        return appGlobalConfig.getAppConfig().uploadIntervalTime
    }

    override fun getUploadIntervalCount(): Int {
        logger.d(
            TAG,
            "appId=[$appId] getUploadIntervalCount: ${appGlobalConfig.getAppConfig().uploadIntervalCount}"
        )
        return appGlobalConfig.getAppConfig().uploadIntervalCount
    }

    override fun getHashUploadIntervalTime(): Long {
        logger.d(
            TAG,
            "appId=[$appId] getHashUploadIntervalTime: $hashUploadTime"
        )
        // Returns the cached random draw rather than drawing again, so the hash upload delay stays
        // stable between app config updates.
        return hashUploadTime
    }

    override fun getHashUploadIntervalCount(): Int {
        logger.d(
            TAG,
            "appId=[$appId] getHashUploadIntervalCount: ${appGlobalConfig.getAppConfig().hashUploadIntervalCount}"
        )
        return appGlobalConfig.getAppConfig().hashUploadIntervalCount
    }

    override fun getEnableFlush(): Boolean {
        logger.d(
            TAG,
            "appId=[$appId] getEnableFlush: ${appGlobalConfig.getAppConfig().enableFlush}"
        )
        return appGlobalConfig.getAppConfig().enableFlush
    }

    override fun getBalanceSwitch(): Boolean {
        logger.d(
            TAG,
            "appId=[$appId] getBalanceSwitch: ${appGlobalConfig.getAppConfig().balanceSwitch}"
        )
        return appGlobalConfig.getAppConfig().balanceSwitch
    }

    override fun getBalanceHeadSwitch(): Long {
        logger.d(
            TAG,
            "appId=[$appId] getBalanceHeaderSwitch: ${appGlobalConfig.getAppConfig().balanceHeadSwitch}"
        )
        return appGlobalConfig.getAppConfig().balanceHeadSwitch
    }

    /**
     * Both rule maps come straight from the shared config and reflect the latest blacklist and
     * event rule subscription results.
     */
    override fun getBlackEventRuleConfig(): Map<String, EventBlackEntity> {
        return appGlobalConfig.getBlackEventRuleMap()
    }

    override fun getEventRuleConfig(): Map<String, EventRuleEntity> {
        return appGlobalConfig.getEventRuleMap()
    }

    override fun getBziUploadHost(): String {
        return appGlobalConfig.getBizGlobalDomain()
    }

    override fun getTechUploadHost(): String {
        return appGlobalConfig.getTechGlobalDomain()
    }

    /**
     * The global manager is refreshed even before init. The per-app controls are reached only
     * after init has created them; otherwise the ?. calls skip them.
     */
    override fun checkUpdate() {
        logger.d(TAG, "appId=[$appId] ===checkUpdate===")
        RemoteGlobalConfigManager.checkUpdate()
        globalDomainControl?.checkUpdate()
        appConfigControl?.checkUpdate()
        eventRuleControl?.checkUpdate()
        blackEventControl?.checkUpdate()
    }

    /**
     * Every source receives the same productId and version, whichever source that product belongs
     * to.
     */
    override fun notifyUpdate(productId: String, version: Int) {
        logger.d(TAG, "appId=[$appId] ===notifyUpdate===")
        RemoteGlobalConfigManager.notifyUpdate(productId, version)
        globalDomainControl?.notifyUpdate(productId, version)
        appConfigControl?.notifyUpdate(productId, version)
        eventRuleControl?.notifyUpdate(productId, version)
        blackEventControl?.notifyUpdate(productId, version)
    }

    /**
     * Entries come in a fixed order: global manager, then the domain, app config, event rule and
     * blacklist controls. Any source returning null is left out. For example, before init, with
     * the global manager reporting a product, the list holds one pair.
     */
    override fun getProductVersion(): List<Pair<String, Int>> {
        logger.d(TAG, "appId=[$appId] ===getProductVersion===")
        val productVersions = mutableListOf<Pair<String, Int>>()
        RemoteGlobalConfigManager.getProductInfo()?.apply {
            productVersions.add(this)
        }
        globalDomainControl?.getProductInfo()?.apply {
            productVersions.add(this)
        }
        appConfigControl?.getProductInfo()?.apply {
            productVersions.add(this)
        }
        eventRuleControl?.getProductInfo()?.apply {
            productVersions.add(this)
        }
        blackEventControl?.getProductInfo()?.apply {
            productVersions.add(this)
        }
        return productVersions
    }

    /**
     * Returns only the app config control's product info. It is null before init or when that
     * control reports none.
     */
    override fun getAppProductVersion(): Pair<String, Int>? {
        return appConfigControl?.getProductInfo()
    }

    /**
     * 禁止网络连接时触发上报
     *
     * @return true 禁用； false：不禁用
     */
    override fun getDisableNetConnectedFlush(): Boolean {
        logger.d(
            TAG,
            "appId=[$appId] getDisableNetConnectedFlush: ${appGlobalConfig.getAppConfig().disableNetConnectedFlush}"
        )
        return appGlobalConfig.getAppConfig().disableNetConnectedFlush
    }

    /**
     * The global manager is released first, then every control that init created. The control
     * fields keep their references afterwards.
     */
    override fun release() {
        logger.d(TAG, "appId=[$appId] ===release===")
        RemoteGlobalConfigManager.release()
        globalDomainControl?.release()
        appConfigControl?.release()
        eventRuleControl?.release()
        blackEventControl?.release()
    }

    /**
     * Picks a uniform random time inside the hash window, whichever order its bounds arrive in.
     * When from <= until, the upper bound is passed as until + 1 so until itself can be drawn:
     * from 0 and until 600 gives 0..600. When the bounds are reversed they are swapped but the end
     * stays exclusive: from 600 and until 0 gives 0..599. Equal bounds take the first branch, so
     * 300 and 300 yields exactly 300, because nextLong rejects an empty range.
     */
    private fun getHashUploadRandomTime(): Long {
        return if (appGlobalConfig.getAppConfig().hashTimeFrom <= appGlobalConfig.getAppConfig().hashTimeUntil) {
            Random.nextLong(
                appGlobalConfig.getAppConfig().hashTimeFrom,
                appGlobalConfig.getAppConfig().hashTimeUntil + 1
            )
        } else {
            Random.nextLong(
                appGlobalConfig.getAppConfig().hashTimeUntil,
                appGlobalConfig.getAppConfig().hashTimeFrom
            )
        }
    }
}
