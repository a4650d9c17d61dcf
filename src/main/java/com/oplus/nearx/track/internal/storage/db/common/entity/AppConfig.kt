package com.oplus.nearx.track.internal.storage.db.common.entity

import androidx.annotation.Keep
import database.schema.Column
import database.schema.Entity
import org.json.JSONObject

/**
 * An app's own settings for its event heads: its channel and the custom head (a JSON object).
 */
@Keep
@Entity(tableName = "app_config", addedVersion = 1)
data class AppConfig(
    var _id: Long = 0,
    @Column(dbColumnName = "app_id", isUnique = true) val appId: Long = 0,
    @Column val channel: String = "",
    @Column(dbColumnName = "custom_head") val customHead: String = ""
) {
    companion object {
        /** The config as the common provider passes it between processes. */
        @JvmStatic
        fun toJson(appConfig: AppConfig): JSONObject = JSONObject().put("_id", appConfig._id).put("appId", appConfig.appId)
            .put("channel", appConfig.channel).put("customHead", appConfig.customHead)

        /** The config [toJson] wrote, or null when the text isn't one. */
        @JvmStatic
        fun fromJson(text: String): AppConfig? = runCatching {
            val json = JSONObject(text)
            AppConfig(json.optLong("_id"), json.optLong("appId"), json.optString("channel"), json.optString("customHead"))
        }.getOrNull()
    }
}
