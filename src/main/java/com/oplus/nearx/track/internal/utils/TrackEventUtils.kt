package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONObject

object TrackEventUtils {
    private const val TAG = "TrackExt"

    /**
     * The table class of an event: real-time events have one table whatever their net type; timing and hash
     * events have an all-net and a Wi-Fi table. An unknown upload type warns and is taken as timing.
     */
    @JvmStatic
    fun getEventClazz(netType: Int, uploadType: Int): Class<out ITrackEvent> {
        val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()
        return when (uploadType) {
            UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            UploadType.HASH.value() -> if (isAllNet) TrackEventHashAllNet::class.java else TrackEventHashWifi::class.java
            else -> {
                if (uploadType != UploadType.TIMING.value()) {
                    logger.w(TAG, "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong")
                }
                if (isAllNet) TrackEventAllNet::class.java else TrackEventWifi::class.java
            }
        }
    }

    /** The event for logs: a copy without the client id. */
    fun getTrackSafeData(json: JSONObject): String {
        val copy = JSONObject(json.toString())
        copy.optJSONObject("head")?.remove("\$client_id")
        return copy.toString()
    }

    /** An event row as the track provider passes it between processes. */
    @JvmStatic
    fun eventToJson(event: ITrackEvent): JSONObject = JSONObject()
        .put("_id", event._id)
        .put("data", event.data)
        .put("eventTime", event.eventTime)
        .put("netType", event.netType)
        .put("isRealTime", event.isRealTime)
        .put("uploadType", event.uploadType)
        .put("encryptType", event.encryptType)
        .put("dataType", event.dataType)

    /** The row [eventToJson] wrote, or null when the text isn't one. */
    @JvmStatic
    fun jsonToEvent(text: String): ITrackEvent? = runCatching {
        val json = JSONObject(text)
        newEvent(
            getEventClazz(json.optInt("netType", 1), json.optInt("uploadType", 1)),
            json.optLong("_id"), json.optString("data"), json.optLong("eventTime"), json.optInt("encryptType"), json.optInt("dataType")
        )
    }.onFailure { logger.e(TAG, "jsonToEvent: error=${it.getStackMsg()}") }.getOrNull()

    /** A row of the table [clazz]. */
    fun newEvent(clazz: Class<out ITrackEvent>, id: Long, data: String, eventTime: Long, encryptType: Int, dataType: Int): ITrackEvent =
        when (clazz) {
            TrackEventRealTime::class.java -> TrackEventRealTime(id, data, eventTime, encryptType = encryptType, dataType = dataType)
            TrackEventHashAllNet::class.java -> TrackEventHashAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType)
            TrackEventHashWifi::class.java -> TrackEventHashWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType)
            TrackEventWifi::class.java -> TrackEventWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType)
            else -> TrackEventAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType)
        }
}
