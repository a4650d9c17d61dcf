/*
 * Declares the contract for one app's remote tracking configuration. It covers upload interval
 * time and count thresholds, a separate hash upload window, flush and gray-release switches, event
 * rule and blacklist maps, and the business and tech upload hosts. It also has lifecycle calls:
 * init to start the config sources, checkUpdate and notifyUpdate to refresh them, and release to
 * tear them down.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

interface IRemoteConfig {

    /**
     * In the implementation, isTest is passed to every config source. When it is false, each
     * delivered app config also triggers a check of this device against that config's test device
     * list.
     */
    fun init(isTest: Boolean = false)

    /**
     * 上报周期， 时间间隔
     */
    fun getUploadIntervalTime(): Long

    /**
     * 上报周期， 事件个数间隔
     */
    fun getUploadIntervalCount(): Int

    /**
     * 上报周期， hash数据上报随机上报时间
     */
    fun getHashUploadIntervalTime(): Long

    /**
     * 上报周期， hash数据事件个数间隔
     */
    fun getHashUploadIntervalCount(): Int

    /**
     * 是否开启flush 功能
     */
    fun getEnableFlush(): Boolean

    /**
     * 是否开启灰度比例限制
     */
    fun getBalanceSwitch(): Boolean

    /**
     * 灰度请求头开关
     */
    fun getBalanceHeadSwitch(): Long

    /**
     * 黑名单配置
     */
    fun getBlackEventRuleConfig(): Map<String, EventBlackEntity>

    /**
     * 事件规则配置
     */
    fun getEventRuleConfig(): Map<String, EventRuleEntity>

    /**
     * business上报域名
     */
    fun getBziUploadHost(): String

    /**
     * tech上报域名
     */
    fun getTechUploadHost(): String

    /**
     * 检查更新
     */
    fun checkUpdate()

    /**
     * 主动更新指定产品的配置
     */
    fun notifyUpdate(productId: String, version: Int)

    /**
     * @return productId和版本集合
     */
    fun getProductVersion(): List<Pair<String, Int>>

    /**
     * @return App的productId和版本
     */
    fun getAppProductVersion(): Pair<String, Int>?

    /**
     * 禁止网络连接时触发上报
     */
    fun getDisableNetConnectedFlush(): Boolean

    /**
     * 卸载
     */
    fun release()
}
