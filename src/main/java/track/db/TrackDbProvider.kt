/*
 * Produces, on invoke, one of three track-database values for an owner: balance storage, a
 * database file name, or track event storage. When the owner has SQLite enabled, both storage
 * branches build implementations backed by the owner's database; otherwise they build
 * context-based providers keyed only by the appId.
 */
package track.db

import app.balance.BalanceEventProvider
import app.balance.BalanceStorageImpl
import app.function.Action0
import app.net.LoggerHolder
import app.net.ProcessUtils
import app.track.dao.TrackEventDaoImpl
import app.track.dao.TrackEventDaoProviderImpl
import com.heytap.nearx.cloudconfig.util.LogUtils
import reflection.LambdaBase
import sdk.SdkGlobals

class TrackDbProvider(val owner: TrackDbOwner, val kind: Int) : LambdaBase(0), Action0 {

    override fun invoke(): Any {
        return when(kind) {
            // Kind 0 gives balance storage, kind 1 the file name, and any other value falls
            // through to track storage.
            0 -> createBalanceDataDao(owner)
            1 -> calcDbName(owner)
            else -> createTrackDataDao(owner)
        }
    }

    companion object {

        private fun createBalanceDataDao(owner: TrackDbOwner): Any {
            LoggerHolder.logger.log("TrackDbManager", "appId=${owner.appId}, balanceDataDao isMainProcess=${ProcessUtils.isMainProcess()}")
            return if (owner.isSqliteEnabled) {
                BalanceStorageImpl(owner.appId, owner.database)
            } else {
                BalanceEventProvider(SdkGlobals.getAppContext(), owner.appId)
            }
        }

        /**
         * 数据库名
         */
        private fun calcDbName(owner: TrackDbOwner): String {
            LogUtils.d("TrackDbManager", "dbName: ${ProcessUtils.isMainProcess()}, ${owner.isSqliteEnabled}")
            val appId = owner.appId
            // The main process, or any process without SQLite, gets the shared name; other
            // processes add their short process name, so appId 7 in a non-main SQLite process
            // named push gives track_sqlite_push_7.
            return if (ProcessUtils.isMainProcess() || !owner.isSqliteEnabled) {
                "track_sqlite_$appId"
            } else {
                val processName = ProcessUtils.shortProcessName()
                "track_sqlite_${processName}_$appId"
            }
        }

        private fun createTrackDataDao(owner: TrackDbOwner): Any {
            LoggerHolder.logger.log("TrackDbManager", "appId=${owner.appId},  trackDataDao isMainProcess=${ProcessUtils.isMainProcess()}")
            return if (owner.isSqliteEnabled) {
                TrackEventDaoImpl(owner.appId, owner.database, owner.databaseFile)
            } else {
                TrackEventDaoProviderImpl(SdkGlobals.getAppContext(), owner.appId)
            }
        }
    }
}
