/*
 * Routes upload requests for one appId either to local message workers or, when the current
 * process may not upload, through content provider calls. flushChecked uses the upload type and a
 * pending count to choose between an immediate and a delayed message, and realtime requests go to
 * their own worker. flush and flushAll build TrackUploadTask passes one after another in a fixed
 * order: realtime first, then all-network, then Wi-Fi-only passes when on Wi-Fi. Both flush paths
 * first need CTA open and a connected network, and then pass the process check, which on failure
 * hands off to the provider's "flush" method.
 */
package com.oplus.nearx.track.internal.upload

import android.os.Bundle
import android.os.Message
import app.provider.TrackEventUris
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.upload.worker.RealtimeWorker
import com.oplus.nearx.track.internal.upload.worker.Worker
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.logger

/**
 * @Description upload event
 */
internal class TrackUploadManager(
    private val appId: Long,
    private val trackEventDao: TrackEventDao,
    /**远程配置控制器 */
    private val remoteConfigManager: IRemoteConfig
) : ITrackUpload {

    /**
     * Timing, hash and flush-all messages go to this worker; delayed ones use runMessageOnce and
     * immediate ones use runMessage.
     */
    private val worker: Worker = Worker()
    /**
     * Only FLUSH_REALTIME messages are sent here, kept apart from the timing and hash worker.
     */
    private val realTimeWorker: RealtimeWorker = RealtimeWorker()
    /**
     * App context taken from global config at construction and used for every contentResolver call
     * in this class.
     */
    private val context = GlobalConfigHelper.getAppContext()

    /**
     * The comparison uses >=, so with an interval count of 30, a count of 30 posts an immediate
     * timing message and 29 posts a delayed one using getUploadIntervalTime. Any uploadType other
     * than REALTIME or HASH, including unknown values, takes the timing branch, and count is
     * ignored for REALTIME.
     */
    override fun flushChecked(
        count: Int,
        uploadType: Int,
        dataType: Int
    ) {
        logger.d(TAG, "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.getEnableTrackInCurrentProcess()}")
        if (GlobalConfigHelper.getEnableTrackInCurrentProcess()) {
            when {
                uploadType == UploadType.REALTIME.value() -> sendFlushRealTimeMessage(dataType)
                uploadType == UploadType.HASH.value() -> {
                    if (count >= remoteConfigManager.getHashUploadIntervalCount()) {
                        logger.d(TAG, "appId=[$appId] dataType[$dataType] 散列满条数触发上报")
                        sendHashFlushMessage(dataType)
                    } else {
                        logger.d(TAG, "appId=[$appId] dataType[$dataType] 散列延时触发上报----当前线程：${Thread.currentThread()}")
                        sendHashFlushDelayMessage(remoteConfigManager.getHashUploadIntervalTime(), dataType)
                    }
                }
                else -> { //默认定时上报
                    if (count >= remoteConfigManager.getUploadIntervalCount()) {
                        logger.d(TAG, "appId=[$appId] dataType[$dataType] 定时满条数触发上报")
                        sendFlushMessage(dataType)
                    } else {
                        logger.d(TAG, "appId=[$appId] dataType[$dataType] 定时延时触发上报----当前线程：${Thread.currentThread()}")
                        sendFlushDelayMessage(remoteConfigManager.getUploadIntervalTime(), dataType)
                    }
                }
            }
        } else {
            // 当前进程不允许上传，让主进程执行
            flushCheckRemote(appId, count, uploadType, dataType)
        }
    }

    /**
     * Packs the arguments into a Bundle for the provider method "flushCheck", with the count
     * stored under the key "num". The returned Bundle is ignored, and any exception from call is
     * caught and only logged, so callers never see a failure.
     */
    internal fun flushCheckRemote(appId: Long, count: Int, uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${GlobalConfigHelper.getEnableTrackInCurrentProcess()}")
        kotlin.runCatching {
            context.contentResolver.call(
                TrackEventUris.contentUri, "flushCheck",
                null, Bundle().apply {
                    putLong("appId", appId)
                    putInt("num", count)
                    putInt("uploadType", uploadType)
                    putInt("dataType", dataType)
                }
            )
        }.onFailure {
            logger.d(
                TAG, """appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it"""
            )
        }
    }

    /**
     * Sends only appId with the method "flush", so the receiver gets no upload type or data type;
     * failures are logged and swallowed.
     */
    internal fun flushRemote(appId: Long) {
        logger.d(TAG, "appId=[$appId] flushRemote")
        kotlin.runCatching {
            context.contentResolver.call(
                TrackEventUris.contentUri, "flush",
                null, Bundle().apply {
                    putLong("appId", appId)
                }
            )
        }.onFailure {
            logger.d(
                TAG, """appId=[$appId] flushRemote: error=$it"""
            )
        }
    }

    /**
     * 主动触发上传
     *
     * @param uploadType
     */
    override fun flush(
        uploadType: Int,
        dataType: Int
    ) {
        logger.d(TAG, "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}, uploadType=$uploadType")
        // The network and CTA check runs before the process check, so when it fails no remote
        // flush is sent either.
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()) {
            return
        }
        // Realtime events are uploaded on every call that passes both checks, whatever uploadType
        // is; this is why the REALTIME branch below does nothing more.
        flushRealTimeEvent(dataType)
        when (uploadType) {
            UploadType.REALTIME.value() -> Unit
            UploadType.HASH.value() -> {
                // 2. 上传散列全网络上报
                flushHashAllNetEvent(dataType)
                // 3. 上传散列Wifi上报
                if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getAppContext())) {
                    flushHashWifiEvent(dataType)
                }
            }
            UploadType.TIMING.value() -> {
                // 2. 上传定时全网络上报
                flushTimingAllNetEvent(dataType)
                // 3. 上传定时Wifi上报
                if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getAppContext())) {
                    flushTimingWifiEvent(dataType)
                }
            }
            else -> {
                // By this point the realtime pass has already run for the unknown type.
                logger.w(TAG, "uploadType=[$uploadType] is error")
            }
        }
    }

    /**
     * Unlike flush, this drains every upload type, with no uploadType argument.
     */
    override fun flushAll() {
        logger.d(TAG, "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}")
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()) {
            return
        }

        // BIZ is drained fully before TECH starts.
        flushAll(DataType.BIZ.value())
        flushAll(DataType.TECH.value())
    }

    /**
     * Runs timing and hash all-network passes after the realtime pass, whereas flush picks only
     * one of timing or hash.
     */
    private fun flushAll(dataType: Int) {
        // 1. 上传实时上报
        flushRealTimeEvent(dataType)
        //上传定时全网络上报
        flushTimingAllNetEvent(dataType)
        // 2. 上传散列全网络上报
        flushHashAllNetEvent(dataType)
        // 4. 上传散列Wifi上报
        if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.getAppContext())) {
            // 3. 上传定时Wifi上报
            flushTimingWifiEvent(dataType)
            // Both Wi-Fi-only passes run only if the Wi-Fi check passed, with timing before hash.
            flushHashWifiEvent(dataType)
        }
    }

    /**
     * Does not upload on this thread; it only posts FLUSH_All to worker, and no CTA, network or
     * process check is done here.
     */
    override fun notifyFlushUpload() {
        sendFlushAllMessage()
    }

    /**
     * Each helper builds a new TrackUploadTask and calls run() directly instead of posting it to a
     * worker, so the passes run in sequence on the caller's thread.
     */
    private fun flushTimingAllNetEvent(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).run()
    }

    private fun flushTimingWifiEvent(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.TIMING.value(),
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager,
        ).run()
    }

    private fun flushRealTimeEvent(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.REALTIME.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).run()
    }

    private fun flushHashAllNetEvent(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value(),
            dataType,
            EventNetType.NET_TYPE_ALL_NET,
            trackEventDao,
            remoteConfigManager
        ).run()
    }

    private fun flushHashWifiEvent(dataType: Int) {
        TrackUploadTask(
            appId,
            UploadType.HASH.value(),
            dataType,
            EventNetType.NET_TYPE_WIFI,
            trackEventDao,
            remoteConfigManager,
        ).run()
    }

    /**
     * 判断是否需要走上传任务
     */
    private fun isCanUpload(): Boolean {
        // Both CTA and a connected network are required; the failure is logged under the tag
        // "UploadTaskStart" instead of TAG.
        val isCanUpload = GlobalConfigHelper.isCtaOpen() &&
                NetworkUtil.isNetworkConnected(GlobalConfigHelper.getAppContext())
        if (!isCanUpload) {
            logger.d("UploadTaskStart", "appId=[$appId], flush isCanUpload:$isCanUpload")
        }
        return isCanUpload
    }

    /**
     * [appId] 允许当前进程进行上传操作
     *
     * @return
     */
    private fun enableTrackInCurrentProcess(): Boolean {
        // A false result also calls flushRemote as a side effect, so callers just return and must
        // not forward the flush again themselves.
        if (!GlobalConfigHelper.getEnableTrackInCurrentProcess()) {
            logger.d(
                TAG, """appId=[$appId] not allow upload in this process, it will be execute in main process"""
            )
            flushRemote(appId)
            return false
        }
        return true
    }

    /**发送定时触发逻辑*/
    private fun sendFlushMessage(dataType: Int) {
        Message.obtain().apply {
            // Any dataType that is not BIZ maps to the TECH code. obj carries the appId as a boxed
            // Long and arg1 carries the dataType, for whoever handles the message.
            what = if (dataType == DataType.BIZ.value()) FLUSH_TIMING_BIZ else FLUSH_TIMING_TECH
            obj = appId
            arg1 = dataType
        }.also {
            worker.runMessage(it)
        }
    }

    /**发送定时更新消息（延时触发）*/
    private fun sendFlushDelayMessage(uploadIntervalTime: Long, dataType: Int) {
        Message.obtain().apply {
            what = if (dataType == DataType.BIZ.value()) FLUSH_DELAY_TIMING_BIZ else FLUSH_DELAY_TIMING_TECH
            obj = appId
            arg1 = dataType
        }.also {
            // Posted through runMessageOnce with uploadIntervalTime as the delay, unlike the
            // immediate runMessage in sendFlushMessage.
            worker.runMessageOnce(it, uploadIntervalTime)
        }
    }

    /**
     * 发送散列上报消息，消息类型为FLUSH_HASH
     */
    private fun sendHashFlushMessage(dataType: Int) {
        Message.obtain().apply {
            // Same BIZ-or-else-TECH mapping as the timing messages, using the hash codes.
            what = if (dataType == DataType.BIZ.value()) FLUSH_HASH_BIZ else FLUSH_HASH_TECH
            obj = appId
            arg1 = dataType
        }.also {
            worker.runMessage(it)
        }
    }

    /**
     * 发送散列延时上报消息，消息类型为FLUSH_DELAY_HASH
     *
     * @param delay 延时时长
     */
    private fun sendHashFlushDelayMessage(
        delay: Long,
        dataType: Int
    ) {
        Message.obtain().apply {
            what = if (dataType == DataType.BIZ.value()) FLUSH_DELAY_HASH_BIZ else FLUSH_DELAY_HASH_TECH
            obj = appId
            arg1 = dataType
        }.also {
            // The delay comes from getHashUploadIntervalTime, passed in by flushChecked.
            worker.runMessageOnce(it, delay)
        }
    }

    /**
     * 发送实时上传消息,方法名为 FLUSH_REALTIME
     */
    private fun sendFlushRealTimeMessage(dataType: Int) {
        Message.obtain().apply {
            // One code covers both data types here, so the dataType is carried only in arg1.
            what = FLUSH_REALTIME
            obj = appId
            arg1 = dataType
        }.also {
            realTimeWorker.runMessage(it)
        }
    }

    private fun sendFlushAllMessage() {
        Message.obtain().apply {
            // arg1 is not set, because the flush-all message is not tied to a single data type.
            what = FLUSH_All
            obj = appId
        }.also {
            worker.runMessage(it)
        }
    }

    companion object {
        private const val TAG = "TrackUploadManager"
        /**
         * The codes 1 to 10 are distinct, so each combination of delayed or immediate, hash or
         * timing, and BIZ or TECH can be told apart by what alone.
         */
        const val FLUSH_DELAY_HASH_BIZ = 1
        const val FLUSH_DELAY_HASH_TECH = 2
        const val FLUSH_HASH_BIZ = 3
        const val FLUSH_HASH_TECH = 4
        const val FLUSH_DELAY_TIMING_BIZ = 5
        const val FLUSH_DELAY_TIMING_TECH = 6
        const val FLUSH_TIMING_BIZ = 7
        const val FLUSH_TIMING_TECH = 8
        const val FLUSH_REALTIME = 9
        const val FLUSH_All = 10
    }
}
