/*
 * Applies the remote black-event rules for one app to a batch of tracked events.
 * blackListEventFilter fetches the rule map and hands it to filterEventBlackInternal, which looks
 * up each bean under the key "event_group_event_id" and asks dealBlackEvent what to do.
 * dealBlackEvent then either drops the event, or keeps it after deleteKey strips listed fields
 * from its event_info JSON.
 */
package com.oplus.nearx.track.internal.record

import android.text.TextUtils
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONException
import org.json.JSONObject

object BlackEventRuleService {

    /**
     * Removes events from the given list in place and returns that same list, so it never returns
     * null.
     */
    fun blackListEventFilter(
        trackBeanList: MutableList<TrackBean>,
        appId: Long
    ): MutableList<TrackBean>? {
        logger.d("DataFilterBlackList", "appId=[$appId] EventFilter: filter Black event rule start")
        val filterMap = TrackApi.getInstance(appId).remoteConfigManager.getBlackEventRuleConfig()
        filterEventBlackInternal(appId, trackBeanList, filterMap)
        return trackBeanList
    }

    fun filterEventBlackInternal(
        appId: Long,
        trackBeanList: MutableList<TrackBean>?,
        filterMap: Map<String, EventBlackEntity>
    ) {
        if (trackBeanList == null) {
            return
        }
        // Locks on the list itself while removing through the iterator, and reads the device
        // operation value once for the whole pass.
        synchronized(trackBeanList) {
            val operation = PhoneMsgUtil.getOperation()
            val iterator = trackBeanList.iterator()
            while (iterator.hasNext()) {
                val trackBean = iterator.next()
                // A bean with no rule under its key, e.g. group "g" and id "1" looked up as "g_1",
                // is kept untouched.
                val eventBlackEntity =
                    filterMap["${trackBean.event_group}_${trackBean.event_id}"]
                if (eventBlackEntity != null) {
                    if (dealBlackEvent(appId, eventBlackEntity, operation, trackBean)) {
                        iterator.remove()
                        logger.d(
                            "DataFilterBlackList",
                            "appId=[$appId] EventFilter: blackList is open " +
                                ", [eventType=${trackBean.event_group}]" + "_[eventId=${trackBean.event_id}] is in the whiteList range,can't upload"
                        )
                    }
                }
            }
        }
    }

    /**
     * @return true:delete event false: save event
     */
    private fun dealBlackEvent(
        appId: Long,
        blackEntity: EventBlackEntity,
        operation: String,
        trackBean: TrackBean
    ): Boolean {
        try {
            // An operation list that is present and listing this operation means the event loses
            // its black keys if any are given and is dropped otherwise. An unlisted operation
            // keeps the event whole. With no operation list, keys are stripped if given and the
            // event is dropped otherwise. "[]" counts as empty for both fields.
            val blackKey = blackEntity.blackKey.trim()
            val keyHasValue: Boolean = blackKey.isNotEmpty() && blackKey != "[]"
            val blackList = blackEntity.operationBlackList
            if (!blackList.isNullOrEmpty() && !TextUtils.equals(blackList.trim(), "[]")) {
                logger.d(
                    "DataFilterBlackList",
                    "appId=[$appId] EventFilter: " +
                        "is contains operation = [${blackList.contains(operation)}]"
                )
                // contains is a substring test on the raw list string, so operation "a1" matches
                // the list "[a1,b2]"; an empty operation never matches.
                return if (operation.isNotEmpty() && blackList.contains(operation)) {
                    if (keyHasValue) {
                        deleteKey(blackKey, trackBean)
                        false
                    } else {
                        true
                    }
                } else {
                    false
                }
            } else {
                if (keyHasValue) {
                    deleteKey(blackKey, trackBean)
                    return false
                }
            }
            return true
        } catch (throwable: JSONException) {
            logger.e(
                "DataFilterBlackList",
                "appId=[$appId] EventFilter: " +
                    "generate cacheEventRuleMap error=[${throwable.getStackMsg()}]"
            )
        }
        // A JSONException leaves the event in the list.
        return false
    }

    private fun deleteKey(blackKey: String, trackBean: TrackBean) {
        var pre = blackKey
        // Strips one pair of surrounding brackets, so "[a,b]" becomes "a,b" and splits into "a"
        // and "b". Names are used exactly as split, so a space after a comma stays part of the
        // name.
        if (TextUtils.equals("[", pre[0].toString())
            && TextUtils.equals("]", pre[pre.length - 1].toString())
        ) {
            pre = pre.trim().substring(1, pre.length - 1)
        }
        if (pre.isEmpty()) return
        val blackKeyList = pre.split(",")
        for (keyEvent in blackKeyList) {
            // event_info is re-parsed for every name and rewritten only when that name is present;
            // any exception skips that name silently.
            try {
                val eventObject = JSONObject(trackBean.event_info)
                if (eventObject.has(keyEvent)) {
                    eventObject.remove(keyEvent)
                    trackBean.event_info = eventObject.toString()
                }
            } catch (throwable: Exception) {
            }
        }
    }
}
