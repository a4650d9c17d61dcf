package com.oplus.nearx.track.internal.storage.db.common.dao

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

/**
 * The registered apps and their configs.
 */
interface TrackCommonDao {
    fun queryAppIds(): Array<Long>

    /** Registers an app; a known app keeps its row and gets the new update time. */
    fun saveAppIds(appIds: AppIds)

    fun queryAppConfig(appId: Long): AppConfig?

    /** Saves the app's channel; a new app's row gets the custom head too. */
    fun saveAppConfig(appConfig: AppConfig)

    /** Saves the app's custom head; a new app's row gets the channel too. */
    fun saveCustomHead(appConfig: AppConfig)
}
