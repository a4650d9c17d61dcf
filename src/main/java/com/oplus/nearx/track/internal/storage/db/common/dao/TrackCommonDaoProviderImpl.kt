/*
 * Sends the app-id and config calls to the tracking process through ContentResolver.call, with
 * entities packed as JSON strings in the Bundle. Save calls ignore the reply, and a failed query
 * reads as an empty array or null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import app.provider.TrackCommonUris
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONObject

/**
 * The registered apps and configs of the tracking process, reached through its TrackCommonProvider. A failed
 * call is logged and reads as nothing stored.
 */
class TrackCommonDaoProviderImpl(private val context: Context) : TrackCommonDao {

    private fun call(method: String, extras: Bundle?): Bundle? = runCatching {
        context.contentResolver.call(TrackCommonUris.contentUri, method, null, extras)
    }.onFailure { logger.e(TAG, "$method: error=$it") }.getOrNull()

    /**
     * A reply without appIdsArray gives an empty array, the same as a failed call.
     */
    override fun queryAppIds(): Array<Long> = call("queryAppIds", null)?.getLongArray("appIdsArray")?.toTypedArray() ?: emptyArray()

    override fun saveAppIds(appIds: AppIds) {
        call("saveAppIds", Bundle().apply {
            // The keys are camel case like those of AppConfig.toJson, not the column names.
            putString("appIds", JSONObject().put("_id", appIds._id).put("appId", appIds.appId)
                .put("createTime", appIds.createTime).put("updateTime", appIds.updateTime).toString())
        })
    }

    /**
     * fromJson gives null for text that isn't a config, so a bad reply reads the same as no
     * config.
     */
    override fun queryAppConfig(appId: Long): AppConfig? =
        call("queryAppConfig", Bundle().apply { putLong("appId", appId) })?.getString("appConfig")?.let { AppConfig.fromJson(it) }

    override fun saveAppConfig(appConfig: AppConfig) {
        call("saveAppConfig", Bundle().apply { putString("appConfig", AppConfig.toJson(appConfig).toString()) })
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        call("saveCustomHead", Bundle().apply { putString("appConfig", AppConfig.toJson(appConfig).toString()) })
    }

    private companion object {
        const val TAG = "Track.TrackCommonDaoProviderImpl"
    }
}
