/*
 * Decides when and how stored track events for one appId are uploaded. flush and flushAll run
 * TrackUploadTask uploads synchronously, while flushChecked queues numbered messages on the
 * scheduler or realtime worker. When SdkGlobals.isInitialized is false, all three entry points
 * pass the request through a ContentProvider call carrying the appId instead of uploading locally.
 * Upload tasks are built per upload type and network type. WiFi-only tasks are added only while
 * WiFi is connected.
 */
package track.upload

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManagerImpl
import app.track.dao.TrackEventDao
import app.backup.NetUtils
import app.session.NetworkType
import app.provider.TrackEventUris
import sdk.SdkGlobals
import app.net.LoggerHolder.logger
import app.net.ProcessUtils
import worker.UploadScheduler
import app.upload.UploadWorker

class TrackUploadManager(
    val appId: Long,
    val trackEventDao: TrackEventDao,
    remoteConfigManager: RemoteConfigManagerImpl
) : TrackUploadTarget {

    /**
     * Stored under the interface type, but flushChecked casts it back to RemoteConfigManagerImpl
     * to read the interval counts and times.
     */
    val remoteConfigManager: RemoteConfigManager = remoteConfigManager
    /**
     * Receives every flushChecked message except real-time ones, either immediately or after a
     * configured delay, plus the what=10 message from sendFlushMessage.
     */
    val scheduler = UploadScheduler()
    /**
     * Only receives the real-time message (what=9) from flushChecked.
     */
    val realtimeWorker = UploadWorker()
    val context = SdkGlobals.appContext

    /**
     * 当前进程不允许上报时，通过ContentProvider转交flush并返回false
     */
    fun canUploadInProcess(): Boolean {
        // When this returns false, the request has been passed on with only the appId as the
        // "flush" argument. A failed provider call is caught and logged.
        if (!SdkGlobals.isInitialized) {
            logger.log("TrackUploadManager", "appId=[$appId] not allow upload in this process, it will be execute in main process")
            logger.log("TrackUploadManager", "appId=[$appId] flushRemote")
            val result = kotlin.runCatching {
                val uri = TrackEventUris.pathConstants.getUri()
                context.contentResolver.call(uri, "flush", null, Bundle().apply {
                    putLong("appId", appId)
                })
            }
            result.exceptionOrNull()?.apply {
                logger.log("TrackUploadManager", "appId=[$appId] flushRemote: error=$this")
            }
            // The result is false even when the remote call succeeded, so the local caller does
            // not upload a second time.
            return false
        }
        return true
    }

    override fun flush(uploadType: Int, dataType: Int) {
        logger.log("TrackUploadManager", "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtils.isMainProcess}, enableUploadProcess =${SdkGlobals.isInitialized}, uploadType=$uploadType")
        // isCanUpload runs first, so while the SDK is disabled or offline, nothing is passed to
        // the ContentProvider either.
        if (!isCanUpload()) return
        if (!canUploadInProcess()) return
        // The type-2 task on all networks runs for every uploadType, before the type is checked.
        // For example, uploadType 1 with WiFi connected runs three tasks: (2, all), (1, all) and
        // (1, WiFi).
        TrackUploadTask(appId, 2, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
        if (uploadType == 2) return
        if (uploadType == 3) {
            TrackUploadTask(appId, 3, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
            if (NetUtils.isWifiConnected(SdkGlobals.appContext))
                TrackUploadTask(appId, 3, dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
            return
        }
        if (uploadType == 1) {
            TrackUploadTask(appId, 1, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
            if (NetUtils.isWifiConnected(SdkGlobals.appContext))
                TrackUploadTask(appId, 1, dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
            return
        }

        // Reached only for an uploadType other than 1, 2 or 3, after the type-2 task has already
        // run.
        logger.logError("TrackUploadManager", "uploadType=[$uploadType] is error")
    }

    override fun flushAll() {
        logger.log("TrackUploadManager", "appId=[$appId] flushAll isMainProcess=${ProcessUtils.isMainProcess}, enableUploadProcess =${SdkGlobals.isInitialized}")
        if (!isCanUpload()) return
        if (!canUploadInProcess()) return
        // dataType 0 is flushed before dataType 1, each through the same up-to-five task sequence.
        flushDataType(0)
        flushDataType(1)
    }

    /**
     * No upload checks happen here, so callers must run isCanUpload and canUploadInProcess first.
     * Tasks run in the order types 2, 1, 3 on all networks, then types 1 and 3 on WiFi when it is
     * connected.
     */
    fun flushDataType(dataType: Int) {
        TrackUploadTask(appId, 2, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
        TrackUploadTask(appId, 1, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
        TrackUploadTask(appId, 3, dataType, NetworkType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager).upload()
        if (NetUtils.isWifiConnected(SdkGlobals.appContext)) {
            TrackUploadTask(appId, 1, dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
            TrackUploadTask(appId, 3, dataType, NetworkType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager).upload()
        }
    }

    /**
     * 允许在当前进程上报时，按上报类型立即或延时发送上报消息；否则通过ContentProvider转交flushCheck
     *
     * @param count
     * @param uploadType
     * @param dataType
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        logger.log("TrackUploadManager", "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${SdkGlobals.isInitialized}")
        // Message codes: real-time is 9. Hash full is 3 for dataType 0 and 4 otherwise, and hash
        // delayed is 1 or 2. Timed full is 7 or 8, and timed delayed is 5 or 6. Each message
        // carries the appId in obj and the dataType in arg1.
        if (SdkGlobals.isInitialized) {
            if (uploadType == 2) {
                // 实时上报
                val msg = Message.obtain()
                msg.what = 9
                msg.obj = appId
                msg.arg1 = dataType
                realtimeWorker.send(msg)
                return
            }
            if (uploadType == 3) {
                remoteConfigManager as RemoteConfigManagerImpl
                // A count equal to the threshold already triggers an immediate send. With a
                // threshold of 10, count 10 is sent at once, while count 9 is delayed by
                // getHashUploadIntervalTime.
                if (count >= remoteConfigManager.getHashUploadIntervalCount()) {
                    // 散列立即上报
                    logger.log("TrackUploadManager", "appId=[$appId] dataType[$dataType] 散列满条数触发上报")
                    val hashUploadNowMessage = Message.obtain()
                    hashUploadNowMessage.what =
                        if (dataType != 0) 4 else 3
                    hashUploadNowMessage.obj = appId
                    hashUploadNowMessage.arg1 = dataType
                    scheduler.sendImmediately(hashUploadNowMessage)
                } else {
                    // 散列延时上报
                    logger.log("TrackUploadManager", "appId=[$appId] dataType[$dataType] 散列延时触发上报----当前线程：${Thread.currentThread()}")
                    remoteConfigManager as RemoteConfigManagerImpl
                    val hashUploadIntervalTime = remoteConfigManager.getHashUploadIntervalTime()
                    val hashUploadDelayMessage = Message.obtain()
                    hashUploadDelayMessage.what =
                        if (dataType == 0) 1 else 2
                    hashUploadDelayMessage.obj = appId
                    hashUploadDelayMessage.arg1 = dataType
                    scheduler.sendDelayed(hashUploadDelayMessage, hashUploadIntervalTime)
                }
            } else {
                remoteConfigManager as RemoteConfigManagerImpl
                if (count >= remoteConfigManager.getUploadIntervalCount()) {
                    logger.log("TrackUploadManager", "appId=[$appId] dataType[$dataType] 定时满条数触发上报")

                    // 立即上传
                    val msg = Message.obtain()
                    msg.what = if (dataType == 0) 7 else 8
                    msg.obj = appId
                    msg.arg1 = dataType
                    scheduler.sendImmediately(msg)
                } else {
                    // 延时上传
                    logger.log("TrackUploadManager", "appId=[$appId] dataType[$dataType] 定时延时触发上报----当前线程：${Thread.currentThread()}")
                    remoteConfigManager as RemoteConfigManagerImpl
                    val uploadIntervalTime = remoteConfigManager.getUploadIntervalTime()
                    val msg = Message.obtain()
                    // The delay comes from getUploadIntervalTime, which is separate from the hash
                    // interval time used above.
                    msg.what = if (dataType == 0) 5 else 6
                    msg.obj = appId
                    msg.arg1 = dataType
                    scheduler.sendDelayed(msg, uploadIntervalTime)
                }
            }
        } else {
            // All four arguments are forwarded under "flushCheck". Nothing is queued locally, and
            // a provider failure is only logged.
            logger.log("TrackUploadManager", "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${SdkGlobals.isInitialized}")
            val result = kotlin.runCatching {
                val uri = TrackEventUris.pathConstants.getUri()
                context.contentResolver.call(uri, "flushCheck", null, Bundle().apply {
                    putLong("appId", appId)
                    putInt("num", count)
                    putInt("uploadType", uploadType)
                    putInt("dataType", dataType)
                })
            }
            result.exceptionOrNull()?.apply {
                logger.log("TrackUploadManager", "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$this")
            }
        }
    }

    /**
     * 判断sdk是否可上传，具体条件如下：
     *
     *  1. 必须有网络
     *  2. SDK必须enable
     *
     *
     * @return boolean
     * `true` 可以上传
     * `false` 不可以上传
     */
    fun isCanUpload(): Boolean {
        // Returns true only when SdkGlobals.enabled is set and an active network exists. Any
        // exception while querying connectivity counts as no network.
        var isCanUpload = false
        if (SdkGlobals.enabled) {
            val isNetworkConnected = try {
                val connectivityManager =
                    SdkGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val activeNetworkInfo = connectivityManager?.activeNetworkInfo
                // Either isAvailable or isConnected is enough, so an available but not yet
                // connected network still passes.
                activeNetworkInfo != null && (activeNetworkInfo.isAvailable || activeNetworkInfo.isConnected)
            } catch (e: Exception) {
                logger.logException("NetworkUtil", "isNetworkConnected exception")
                false
            }
            if (isNetworkConnected) isCanUpload = true
        }

        if (!isCanUpload) {
            logger.log("UploadTaskStart", "appId=[$appId], flush isCanUpload:$isCanUpload")
        }

        return isCanUpload
    }

    /**
     * Unlike flushChecked, this message sets no dataType in arg1, and it skips the process and
     * network checks.
     */
    fun sendFlushMessage() {
        val msg = Message.obtain()
        msg.what = 10
        msg.obj = appId
        scheduler.sendImmediately(msg)
    }
}
