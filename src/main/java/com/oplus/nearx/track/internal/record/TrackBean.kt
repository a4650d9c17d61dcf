package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONObject

/**
 * One tracked event: its group, id, time (event_time_type 1 when the time came from a time server), properties
 * (a JSON object as text) and how it is recorded, which the event rules may change: head switch bits, track
 * type, upload type, data type and network.
 */
data class TrackBean(
    var event_group: String = "",
    var event_id: String = "",
    var event_time: Long = 0,
    var event_info: String = "",
    var event_time_type: Int = 0,
    var event_net_type: EventNetType = EventNetType.NET_TYPE_ALL_NET,
    var session_id: String = "",
    var sequence_id: String = "",
    var event_access: String = "",
    var head_switch: Long = 0,
    var track_type: Int = 1,
    var is_realtime: Boolean = false,
    var upload_type: Int = UploadType.TIMING.value(),
    var data_type: Int = DataType.BIZ.value()
) {
    companion object {
        /** The event body; event_info is nested as an object when it is one. */
        fun toJson(bean: TrackBean): JSONObject = JSONObject()
            .put("\$event_group", bean.event_group)
            .put("\$event_id", bean.event_id)
            .put("\$event_time", bean.event_time)
            .put("\$event_time_type", bean.event_time_type)
            .put("\$session_id", bean.session_id)
            .put("\$sequence_id", bean.sequence_id)
            .put("\$event_info", runCatching { JSONObject(bean.event_info) }.getOrDefault(bean.event_info))
    }
}
