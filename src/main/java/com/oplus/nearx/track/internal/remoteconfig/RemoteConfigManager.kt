/*
 * Manages one app's remote configuration: initAppConfig builds four cloud-config controls (area
 * hosts, app config, event rules, event blacklist), each subscribed on the IO scheduler with a
 * RemoteConfigUpdateCallback tagged 0 to 3 that points back at this manager. checkUpdate and
 * notifyUpdate pass the same call first to the shared global config manager and then to each
 * control that exists. Until initAppConfig runs, those four fields are null, so both methods reach
 * only the global manager. The switch getters read appConfigHolder on every call, and hashBucket
 * is drawn once at construction from the hash range in that holder.
 */
package com.oplus.nearx.track.internal.remoteconfig

import androidx.lifecycle.r0_2

import app.config2.AppConfigHolder

import app.net.LoggerHolder

import app.support.SupportUtils

import cloudconfig.AppConfigControl
import cloudconfig.AreaHostControl
import cloudconfig.BanListControl
import cloudconfig.EventRuleControl

import com.heytap.nearx.cloudconfig.AreaHostService
import com.heytap.nearx.cloudconfig.observable.Scheduler

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

import kotlin.random.Random

/**
 * request and store the config file which sent by remote server
 */
class RemoteConfigManager(appId: Long) : RemoteConfigListener {
    /**
     * Declared before hashBucket because property initializers run in declaration order and
     * computeHashBucket reads this holder.
     */
    val appConfigHolder = AppConfigHolder()

    /**
     * Set in the init block at the end of the class, which runs after the hashBucket initializer;
     * computeHashBucket does not read it.
     */
    private val appId: Long

    private var areaHostConfig: AreaHostControl? = null

    //异步拉取appconfig
    private var appConfigSubscriber: AppConfigControl? = null

    //异步拉取eventRuleConfig
    private var eventRuleSubscriber: EventRuleControl? = null

    //异步拉取黑名单
    private var eventBlackSubscriber: BanListControl? = null

    /**
     * Drawn once when the manager is built, so it reflects whatever hash range the holder has at
     * that moment; being a var, callers may redraw it by assigning computeHashBucket() again.
     */
    var hashBucket: Long = computeHashBucket()

    internal fun checkUpdate() {
        LoggerHolder.logger.d("RemoteConfigManager", "appId=[$appId] ===checkUpdate===")
        LoggerHolder.logger.d("RemoteGlobalConfigManager", "checkUpdate globalConfig...")
        SupportUtils.globalConfigManager?.checkUpdateIfDue()
        areaHostConfig?.checkUpdateIfDue()
        appConfigSubscriber?.checkUpdateIfDue()
        eventRuleSubscriber?.checkUpdateIfDue()
        eventBlackSubscriber?.checkUpdateIfDue()
    }

    /**
     * Reads the live holder value on each call rather than caching it, so the result follows the
     * latest app config.
     */
    internal fun isBalanceSwitchOn(): Boolean {
        LoggerHolder.logger.d("RemoteConfigManager", "appId=[$appId] getBalanceSwitch: ${appConfigHolder.appConfig.balanceSwitch}")
        return appConfigHolder.appConfig.balanceSwitch
    }

    internal fun isNetConnectedFlushDisabled(): Boolean {
        LoggerHolder.logger.d("RemoteConfigManager", "appId=[$appId] getDisableNetConnectedFlush: ${appConfigHolder.appConfig.disableNetConnectedFlush}")

        return appConfigHolder.appConfig.disableNetConnectedFlush
    }

    /**
     * Picks a random bucket from the configured hash range: with from=0 and until=99 the result is
     * in 0..99 inclusive; with reversed bounds from=10, until=3 it is in 3..9, the upper bound
     * excluded.
     */
    fun computeHashBucket(): Long {
        val from = appConfigHolder.appConfig.hashTimeFrom
        val until = appConfigHolder.appConfig.hashTimeUntil

        // 哈希区间（Random）
        return if (from <= until) {
            // 在 [from, until] 内随机取值
            Random.nextLong(from, until + 1)
        } else {
            // 上下限颠倒时，在 [until, from) 内随机取值
            Random.nextLong(until, from)
        }
    }

    fun initAppConfig(isTestDevice: Boolean) {
        LoggerHolder.logger.d("RemoteConfigManager", "appId=[$appId] init appConfig starting... isTestDevice=[$isTestDevice]")

        // Area hosts come from a service interface rather than a default-valued entity, and this
        // callback carries tag 0.
        areaHostConfig = AreaHostControl(isTestDevice, appId).apply {
            subscription = control2.create(AreaHostService::class.java, config.cloudConfig, 1)
                    .observeHosts()
                    .subscribeOn(Scheduler.io())
                    .subscribe(
                            RemoteConfigUpdateCallback(this@RemoteConfigManager, isTestDevice, 0),
                            r0_2.r
                    )

        }

        appConfigSubscriber = AppConfigControl(isTestDevice, appId).apply {
            // Until remote data arrives, subscribers receive a fresh AppConfigEntity as the
            // default; callback tag 1.
            subscription = control2.from(config.cloudConfig)
                    .defaultValue(AppConfigEntity())
                    .observable(AppConfigEntity::class.java)
                    .subscribeOn(Scheduler.io())
                    .subscribe(
                            RemoteConfigUpdateCallback(this@RemoteConfigManager, isTestDevice, 1),
                            r0_2.h
                    )

        }

        eventRuleSubscriber = EventRuleControl(isTestDevice, appId).apply {
            // Event rules default to an empty list until remote data arrives; callback tag 2.
            subscription = control2.from(config.cloudConfig)
                    .defaultValue(emptyList())
                    .observableList(EventRuleEntity::class.java)
                    .subscribeOn(Scheduler.io())
                    .subscribe(
                            RemoteConfigUpdateCallback(this@RemoteConfigManager, isTestDevice, 2),
                            r0_2.j
                    )

        }

        eventBlackSubscriber = BanListControl(isTestDevice, appId).apply {
            // Same pattern as the event rules, with the blacklist entity type and tag 3.
            subscription = control2.from(config.cloudConfig)
                    .defaultValue(emptyList())
                    .observableList(EventBlackEntity::class.java)
                    .subscribeOn(Scheduler.io())
                    .subscribe(
                            RemoteConfigUpdateCallback(this@RemoteConfigManager, isTestDevice, 3),
                            r0_2.i
                    )

        }
    }

    /**
     * 当配置有更新后，通知全局配置及各配置项同步更新
     */
    fun notifyUpdate(cloudConfigCtrlEntity: Int, productId: String) {
        LoggerHolder.logger.d("RemoteConfigManager", "appId=[$appId] ===notifyUpdate===")
        LoggerHolder.logger.d("RemoteGlobalConfigManager", "notifyUpdate globalConfig...")
        SupportUtils.globalConfigManager?.onProductUpdated(cloudConfigCtrlEntity, productId)

        areaHostConfig?.onProductUpdated(cloudConfigCtrlEntity, productId)
        appConfigSubscriber?.onProductUpdated(cloudConfigCtrlEntity, productId)

        eventRuleSubscriber?.onProductUpdated(cloudConfigCtrlEntity, productId)
        eventBlackSubscriber?.onProductUpdated(cloudConfigCtrlEntity, productId)
    }

    init {
        this.appId = appId
    }
}
