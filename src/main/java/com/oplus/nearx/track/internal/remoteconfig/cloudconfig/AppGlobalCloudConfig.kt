/*
 * Holds one app's remote config. Each setter builds a complete value and then assigns it to a
 * volatile field in one write, so a reader gets either the old value or the new one, not a
 * half-built map.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import sdk.SdkGlobals

/**
 * The remote config of one app as last delivered. Rules are keyed "<eventType>_<eventId>".
 */
class AppGlobalCloudConfig {
    @Volatile
    private var appConfig = AppConfigEntity()

    @Volatile
    private var eventRuleMap: Map<String, EventRuleEntity> = emptyMap()

    @Volatile
    private var blackEventRuleMap: Map<String, EventBlackEntity> = emptyMap()

    @Volatile
    private var globalDomain = ""

    /** The upload host is the one of the device's region, or the first one given. */
    fun setGlobalDomainList(list: List<AreaHostEntity>) {
        // The area name is matched ignoring case, so region "IN" matches "in". If no area matches,
        // the first host is used, and an empty list gives "".
        globalDomain = (list.firstOrNull { it.aera.equals(SdkGlobals.region, true) } ?: list.firstOrNull())?.host ?: ""
    }

    fun getBizGlobalDomain(): String = globalDomain

    /**
     * Tech events use the same host as business events.
     */
    fun getTechGlobalDomain(): String = globalDomain

    fun setAppConfig(appConfig: AppConfigEntity) {
        this.appConfig = appConfig
    }

    fun getAppConfig(): AppConfigEntity = appConfig

    fun setEventRuleMap(list: List<EventRuleEntity>) {
        // For example, eventType "a" and eventId "b" give the key "a_b"; when two rules share a
        // key, the last one wins.
        eventRuleMap = list.associateBy { "${it.eventType}_${it.eventId}" }
    }

    fun getEventRuleMap(): Map<String, EventRuleEntity> = eventRuleMap

    fun setBlackEventRuleMap(list: List<EventBlackEntity>) {
        blackEventRuleMap = list.associateBy { "${it.eventType}_${it.eventId}" }
    }

    fun getBlackEventRuleMap(): Map<String, EventBlackEntity> = blackEventRuleMap
}
