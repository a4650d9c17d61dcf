package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.executeIO
import java.util.concurrent.ConcurrentHashMap

internal object ContextManager {

    private val trackApiMap = ConcurrentHashMap<Long, TrackApi>()

    /**
     * 获取 [appId] 对应 TrackApi
     * 如果不存在，则会在 [trackApiMap] 根据 [appId] 创建 [TrackApi]
     * 返回对应的 TrackApi.
     *
     * @param appId 唯一标识
     * @return TrackApi 该appId 所对应的 TrackApi
     */
    fun getTrackApi(appId: Long): TrackApi {
        // Lock-free read first; only a miss takes the synchronized path below.
        return trackApiMap[appId] ?: generateTrackApi(appId)
    }

    /**
     * 获取指定 [appId] 的 appConfigs.
     *
     * @param appId 唯一标识
     * @param callback 获取到[AppConfig]，进行回调
     */
    internal fun getTrackApiConfig(appId: Long, callback: (AppConfig) -> Unit) =
        getTrackApi(appId).getConfig { callback(it) }

    /**
     * 获取 track 已注册的 appIds
     *
     * @return Array<Long> 已注册的 appIds
     */
    internal fun getTrackAppIdList(): Array<Long> = TrackCommonDbManager.commonDao.queryAppIds()

    @Synchronized
    private fun generateTrackApi(appId: Long): TrackApi {
        // Rechecked under the lock so two racing callers get the same TrackApi and the appId is
        // saved once.
        if (trackApiMap[appId] == null) {
            val trackApi = TrackApi(appId)
            trackApiMap.putIfAbsent(appId, trackApi)
            // Saved asynchronously, so getTrackAppIdList may not list a new appId right after this
            // returns.
            executeIO { TrackCommonDbManager.commonDao.saveAppIds(AppIds(appId = appId)) }
        }
        return trackApiMap[appId]!!
    }
}
