/*
 * Records per-minute counts of events created and uploaded for an app and starts uploads of those
 * counts. commit hands each event to a single-thread executor, so DAO writes run one at a time in
 * commit order. Upload timestamps are bucketed by minute and written as counts, then a
 * BalanceUploadTask is queued on a second single-thread executor. Each creation timestamp is
 * written with a count of 1, and the event goes back to the pool at the end.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao
import com.oplus.nearx.track.internal.upload.request.BalanceUploadRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * @Description: 提交各个事件码的创建和上传条数
 */

class TrackBalanceManager constructor(
    val appId: Long,
    private val balanceEventDao: BalanceEventDao,
    private val remoteConfigManager: IRemoteConfig
) {


    /**
     * 数据库操作串行线程池
     */
    private val balanceDataExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * 上传任务线程池
     */
    private val balanceUploadExecutor: Executor = Executors.newSingleThreadExecutor()


    fun commit(event: BalanceEvent) {

        balanceDataExecutor.execute {
            //提交上传记录
            val uploadSuccessList = event.uploadSuccessList
            //上传条数数据修改
            if (uploadSuccessList != null && uploadSuccessList.isNotEmpty()) {
                //将数据库中的数据条数递增计数
                val map = classifyMinute(uploadSuccessList)
                for ((key, value) in map) {
                    balanceEventDao.insertBalanceUploadCount(key, value, event.uploadType)
                }

                // An upload is queued only after new upload counts were written, and the single
                // thread keeps upload tasks from overlapping.
                balanceUploadExecutor.execute(
                    BalanceUploadTask(
                        appId,
                        balanceEventDao,
                        remoteConfigManager,
                        BalanceUploadRequest(appId)
                    )
                )
            }


            //提交创建条数数据库
            val createList = event.createList
            // Creation timestamps are not grouped here; each one adds 1 to the row for its minute.
            if (createList != null) {
                createList.forEach {
                    val eventTimeTag = toMinutes(it)
                    balanceEventDao.insertBalanceCreateCount(
                        eventTimeTag,
                        1,
                        event.uploadType
                    )
                }
            }

            // This block runs later on the executor, so the event is handed back to the pool only
            // here, after both lists have been read; the caller must not reuse it after commit.
            event.release()
        }
    }

    /**
     * 按分钟归类，1分钟内算一条数据
     */
    private fun classifyMinute(
        list: List<Long>?
    ): ConcurrentHashMap<Long, Long> {
        val map = ConcurrentHashMap<Long, Long>()

        // The counts are built inside the NTP time callback, which supplies the current time used
        // for the age check.
        NtpHelper.getTimeSync { sysNtpTimeMs, _ ->
            list?.let {
                it.forEach {
                    //跳过大于7天的数据
                    if (sysNtpTimeMs - it >= 86400 * 1000 * 7) {
                        return@forEach
                    }

                    val eventTimeTag = toMinutes(it)

                    // For example, timestamps 60_000, 61_500 and 125_000 give keys 60_000 with
                    // count 2 and 120_000 with count 1.
                    if (map.containsKey(eventTimeTag)) {
                        val value = map[eventTimeTag]
                        value?.let {
                            map.replace(eventTimeTag, it + 1)
                        }
                    } else {
                        map.putIfAbsent(eventTimeTag, 1L)
                    }
                }
            }

        }
        return map
    }

    /**
     * Integer division floors to the start of the minute, so 125_000 becomes 120_000.
     */
    private fun toMinutes(milliseconds: Long) = milliseconds / MINUTE_TIME * MINUTE_TIME


    companion object {

        //1分钟的毫秒数
        private const val MINUTE_TIME: Long = 1 * 1000L * 60

        private const val TAG = "TrackBalanceContext"
    }
}
