/*
 * Applies the remote per-app event rules to tracked events, looking each one up under the key
 * "event_group_event_id". checkIsRealtimeEvent reports whether an event's rule marks it for
 * realtime upload. eventRuleFilter fetches the rule map and passes it to filterEventInternal,
 * which removes events that have no rule and copies rule settings onto events whose track type is
 * currently enabled. It returns those enabled events in a new list.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.TrackTypeHelper
import com.oplus.nearx.track.internal.utils.logger

object EventRuleService {

    /**
     * if eventGroup_eventId in configs
     *       and uploadType == "REALTIME" ,return true.
     */
    fun checkIsRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {
        // Returns false for an empty group or id, for a null or empty rule map, or when no rule
        // exists; otherwise the rule's uploadType must equal UploadType.REALTIME.value().
        if (eventGroup.isEmpty() || eventId.isEmpty()) {
            return false
        }
        var configs: Map<String, EventRuleEntity>? = null
        TrackApi.getInstance(appId).remoteConfigManager.getEventRuleConfig().let {
            configs = it
        }
        if (configs.isNullOrEmpty()) return false
        val eventRuleEntity = configs!!["${eventGroup}_$eventId"]
        return eventRuleEntity != null && eventRuleEntity.uploadType == UploadType.REALTIME.value()
    }

    fun eventRuleFilter(
        trackBeanList: MutableList<TrackBean>,
        appId: Long
    ): List<TrackBean>? {
        logger.d("DataFilterList", "appId=[$appId] EventFilter: filter event rule start")
        val filterMap = TrackApi.getInstance(appId).remoteConfigManager.getEventRuleConfig()
        return filterEventInternal(appId, trackBeanList, filterMap)
    }

    /**
     * 过滤不在map配置中的事件
     */
    fun filterEventInternal(
        appId: Long,
        trackBeanList: MutableList<TrackBean>?,
        filterMap: Map<String, EventRuleEntity>
    ): List<TrackBean>? {
        // A null list comes back as null. An empty rule map returns the input list as is, with no
        // bean removed and no rule fields set.
        if (trackBeanList == null) {
            return trackBeanList
        }
        if (filterMap.isEmpty()) {
            return trackBeanList
        }
        var filterList: MutableList<TrackBean> = mutableListOf()
        // checkTrackType runs before the enabled track types are read, and the binary value is
        // parsed into a list of enabled types. When none are enabled, a new empty list is returned
        // and the input list is left untouched.
        TrackTypeHelper.checkTrackType()
        val trackTypeSwitch = TrackTypeHelper.getLastedTrackTypeBinary()
        val trackTypeList = TrackTypeHelper.parasTrackTypeList(trackTypeSwitch)
        if (trackTypeList.isEmpty()) {
            logger.d("DataFilterList", "appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty")
            logger.logCore(
                "TrackRecord",
                "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[${trackBeanList[0]}]"
            )
            return filterList
        }
        // The input list shrinks only by beans with no rule. Beans whose track type is disabled
        // stay in it but are left out of the result.
        synchronized(trackBeanList) {
            val iterator = trackBeanList.iterator()
            while (iterator.hasNext()) {
                val trackBean = iterator.next()
                val eventRuleEntity =
                    filterMap["${trackBean.event_group}_${trackBean.event_id}"]
                if (eventRuleEntity == null) {
                    logger.d(
                        "DataFilterList",
                        "appId=[$appId] EventFilter: EventRule is open" +
                            ", [eventGroup=${trackBean.event_group}]" + "_[eventId=${trackBean.event_id}] is not in the EventRule range,can't upload"
                    )
                    logger.logCore(
                        "TrackRecord",
                        "appId=[$appId], result=[success:false, msg:\"event is not on the whitelist\"], data=[${trackBean}]"
                    )
                    iterator.remove()
                    // Kept beans are never removed from the input, so an empty input here means
                    // nothing was kept, and returning it equals returning an empty result.
                    if (trackBeanList.isEmpty()) {
                        return trackBeanList
                    }
                    continue
                }
                // The rule's header switch, track type, upload type and data type overwrite the
                // bean's own values.
                if (eventRuleEntity != null && trackTypeList.contains(eventRuleEntity.trackType)) {
                    trackBean.head_switch = eventRuleEntity.headSwitch
                    trackBean.track_type = eventRuleEntity.trackType
                    trackBean.upload_type = eventRuleEntity.uploadType
                    trackBean.data_type = eventRuleEntity.dataType
                    // Realtime events keep whatever event_net_type they already had. Other events
                    // get NET_TYPE_WIFI only when acceptNetType is exactly "WIFI", and
                    // NET_TYPE_ALL_NET for any other value.
                    if (eventRuleEntity.uploadType != UploadType.REALTIME.value()) {
                        when (eventRuleEntity.acceptNetType) {
                            "WIFI" -> trackBean.event_net_type = EventNetType.NET_TYPE_WIFI
                            else -> trackBean.event_net_type = EventNetType.NET_TYPE_ALL_NET
                        }
                    }
                    filterList.add(trackBean)
                    logger.d(
                        "DataFilterList",
                        "appId=[$appId] EventFilter: filterEventInternal, " +
                            "eventGroup=[${trackBean.event_group}], " +
                            "eventId=[${trackBean.event_id}], " +
                            "eventNetType=[${trackBean.event_net_type}], " +
                            "trackType=[${trackBean.track_type}]"
                    )
                } else {
                    logger.d(
                        "DataFilterList",
                        "appId=[$appId] EventFilter: filterEventInternal, " +
                            "eventGroup=[${trackBean.event_group}], " +
                            "eventId=[${trackBean.event_id}], " +
                            "eventNetType=[${trackBean.event_net_type}], " +
                            "trackType=[${trackBean.track_type}]" + ", but trackTypeList=$trackTypeList not contains trackType=[${eventRuleEntity?.trackType}]"
                    )
                    logger.logCore(
                        "TrackRecord",
                        "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[${trackBean}]"
                    )
                }
            }
            logger.d("DataFilterList", "appId=[$appId] EventFilter: filterEventInternal()" + " filterList size : ${filterList.size}")
            // The result is a new list holding the kept beans in their input order, separate from
            // the input list.
            return filterList
        }
    }
}
