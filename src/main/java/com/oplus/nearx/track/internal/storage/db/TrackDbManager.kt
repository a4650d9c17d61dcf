/*
 * Chooses where an app's events and balance counts are stored. The two DAOs are built lazily. If
 * tracking runs in the current process, both share one helper for the database named per process;
 * otherwise they go through the tracking process's providers, and the local database is then not
 * opened.
 */
package com.oplus.nearx.track.internal.storage.db

import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoImpl
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoProviderImpl
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDaoImpl
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDaoProviderImpl
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.logger
import sdk.SdkGlobals

/**
 * The event and balance storage of the app [appId]. A process that tracks itself keeps them in its database
 * "track_sqlite_<appId>" ("track_sqlite_<process>_<appId>" outside the main process); other processes reach the
 * tracking process's database through its providers.
 */
class TrackDbManager(private val appId: Long) {

    /**
     * Lazy, so the helper is only created when a local DAO first needs it, which never happens in
     * provider mode.
     */
    private val database by lazy {
        // For example, appId 100 gives "track_sqlite_100" in the main process and
        // "track_sqlite_p_100" in a process whose flag is "p".
        val dbName = if (ProcessUtil.isMainProcess) "track_sqlite_$appId" else "track_sqlite_${ProcessUtil.getProcessFlag()}_$appId"
        logger.d(TAG, "appId=$appId, dbName=$dbName")
        TrackDbHelper(SdkGlobals.getAppContext(), dbName, TABLES)
    }

    val trackDataDao: TrackEventDao by lazy {
        // The choice is made on first access, so a later change to enableTrackInCurrentProcess
        // does not switch the DAO.
        if (SdkGlobals.enableTrackInCurrentProcess) TrackEventDaoImpl(database) else TrackEventDaoProviderImpl(SdkGlobals.getAppContext(), appId)
    }

    val balanceDataDao: BalanceEventDao by lazy {
        if (SdkGlobals.enableTrackInCurrentProcess) BalanceEventDaoImpl(appId, database) else BalanceEventDaoProviderImpl(SdkGlobals.getAppContext(), appId)
    }

    private companion object {
        const val TAG = "TrackDbManager"
        /**
         * A new database creates every class listed here. An existing one gets a newly listed
         * class only when DB_VERSION is raised.
         */
        val TABLES = listOf(
            TrackEventAllNet::class.java, TrackEventWifi::class.java, TrackEventRealTime::class.java,
            TrackEventHashAllNet::class.java, TrackEventHashWifi::class.java,
            BalanceCompleteness::class.java, BalanceHashCompleteness::class.java, BalanceRealtimeCompleteness::class.java
        )
    }
}
