package com.oplus.nearx.track.internal.storage.db

import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDao
import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDaoImpl
import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDaoProviderImpl
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import sdk.SdkGlobals

/**
 * What all apps of the SDK share: the registered app ids and each app's config, in "track_common_sqlite" of the
 * tracking process.
 */
object TrackCommonDbManager {
    val commonDao: TrackCommonDao by lazy {
        val context = SdkGlobals.getAppContext()
        if (SdkGlobals.enableTrackInCurrentProcess) {
            TrackCommonDaoImpl(TrackDbHelper(context, "track_common_sqlite", listOf(AppIds::class.java, AppConfig::class.java)))
        } else {
            TrackCommonDaoProviderImpl(context)
        }
    }
}
