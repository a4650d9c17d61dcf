/*
 * Uploads one app's stored tracking events in batches of up to 100. run picks the biz or tech
 * upload host from remote config, and stops and asks for a config update when both that host and
 * the backup host are blank. Otherwise it makes sure the std id is loaded and starts upload.
 * upload pages through the DAO from dataIndex, decrypts each row and rebuilds it as JSON stamped
 * with an NTP post time. It sends each batch to the primary host, then to the backup host, and
 * after a server code of 200 deletes the rows, moves dataIndex forward and reports them to the
 * balance manager.
 */
package com.oplus.nearx.track.internal.upload

import android.os.SystemClock
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.JsonContainer
import com.oplus.nearx.track.internal.common.UploadType
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.upload.request.TrackUploadRequest
import com.oplus.nearx.track.internal.utils.AESUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * The default trackEventDao is resolved from TrackApi for this appId when the task is constructed.
 */
internal class TrackUploadTask(
    private val appId: Long,
    private val uploadType: Int = UploadType.TIMING.value(),
    private val dataType: Int = DataType.BIZ.value(),
    eventNetType: EventNetType,
    private val trackEventDao: TrackEventDao = TrackApi.getInstance(appId).trackDbManager.trackDataDao,
    private val remoteConfigManager: IRemoteConfig
) {
    /**
     * The lower row id for the next query. It starts at 0 and after each successful batch moves to
     * one past the last row's _id; for example, a batch ending at _id 57 sets it to 58.
     */
    private var dataIndex: Long = 0
    private var uploadHost: String = ""
    private var uploadTryCount: Int = 0
    /**
     * Read again on every access, so it follows the current RemoteGlobalConfigManager values
     * rather than a value captured at construction.
     */
    private val backupHost: String
        get() = if (dataType == DataType.BIZ.value()) RemoteGlobalConfigManager.bizBackupDomain else RemoteGlobalConfigManager.techBackUpDomain
    private val balanceManager: TrackBalanceManager = TrackApi.getInstance(appId).trackBalanceManager
    /**
     * The entity class is chosen from the net type and upload type. It selects which table is
     * queried and names the data type in log lines.
     */
    private val classType: Class<out ITrackEvent> =
        TrackEventUtils.getEventClazz(eventNetType.value(), uploadType)
    /**
     * The request object is only created when the first batch is sent.
     */
    private val trackUploadRequest by lazy {
        TrackUploadRequest(appId)
    }

    fun run() {
        val startTime = SystemClock.elapsedRealtime()
        uploadHost =
            if (dataType == DataType.BIZ.value()) remoteConfigManager.getBziUploadHost() else remoteConfigManager.getTechUploadHost()
        // Returns early only when both hosts are blank. A blank primary with a usable backup still
        // uploads, because sendUploadRequest falls back to the backup.
        if (uploadHost.isNullOrBlank() && backupHost.isNullOrBlank()) {
            logger.e("TrackUpload", "appId[$appId] dataType[$dataType] uploadHost is null or blank")
            remoteConfigManager.checkUpdate()
            return
        }
        logger.d("TrackUpload", "appId[$appId] dataType[$dataType] uploadHost=$uploadHost")
        checkStdId()
        upload()
        // Elapsed time is logged only for the all-net event class.
        if (classType == TrackEventAllNet::class.java) {
            logger.d(TAG, "埋点上报耗时:${SystemClock.elapsedRealtime() - startTime} ms")
        }
    }

    /**
     * 检查 std id
     */
    internal fun checkStdId() {
        // The std id is fetched synchronously only when it is missing, so it is in place before
        // any batch is packed.
        if (GlobalConfigHelper.apkBuildInfo.stdId == null) {
            GlobalConfigHelper.apkBuildInfo.getStdIdSync()
        }
    }

    /**
     * 查询埋点事件,最多查询100条
     */
    private fun queryTrackEventList(): List<ITrackEvent>? {
        // The query uses dataIndex as the start, QUERY_DATA_LIMIT as the cap, and the task's
        // dataType and classType as filters.
        return trackEventDao.queryEvent(dataIndex, QUERY_DATA_LIMIT, dataType, classType)
    }

    /**
     * 删除已上传的埋点事件
     * 参数[dataList]
     */
    private fun removeTrackEventList(dataList: List<ITrackEvent>): Boolean {
        // Counts as success when at least one row was deleted.
        val success = trackEventDao.removeEvent(dataList) > 0
        logger.d("TrackUpload", "appId[$appId] removeTrackEventList removeSuccess=$success")
        return success
    }

    /**
     * 更新埋点事件上传数量
     */
    private fun updateBalanceUploadNum(dataList: List<ITrackEvent>, uploadType: Int) {
        // Does nothing when the balance switch is off. Otherwise it commits the eventTime of every
        // row in the batch under the given upload type.
        if (remoteConfigManager.getBalanceSwitch()) {
            val balanceEvent = BalanceEvent.obtainEvent()
            balanceEvent.uploadType = uploadType
            balanceEvent.uploadSuccessList = dataList.map { it.eventTime }
            balanceManager.commit(balanceEvent)
        }
    }

    /**
     * 上传
     */
    internal fun upload() {
        // The counter only counts consecutive failures within this call.
        uploadTryCount = 0
        while (uploadTryCount < UPLOAD_TRY_COUNT_MAX) {
            val list = queryTrackEventList()
            if (list.isNullOrEmpty()) {
                logger.d(TAG, "埋点数据库为空")
                return
            }
            // On failure dataIndex is left unchanged, so the next pass queries and resends the
            // same rows. After three failures in a row the loop exits and the rows stay stored.
            val isSuccess = sendUploadRequest(list)
            if (!isSuccess) {
                // 上传失败就直接不用保存的状态了，直接尝试重新上传
                uploadTryCount++
                logger.d(
                    "TrackUpload", "appId[$appId] dataIndex[$dataIndex] uploadTryCount[$uploadTryCount] " +
                            "upload fail, and go on to upload"
                )
                continue
            }
            // 上传成功就重置
            uploadTryCount = 0
            // dataIndex moves forward even when the delete below fails, so leftover rows are not
            // sent again during this call.
            dataIndex = list.last()._id + 1
            // Tech data is never reported to the balance manager, and biz data is reported only
            // when the delete removed something.
            if (removeTrackEventList(list) && dataType != DataType.TECH.value()) {
                updateBalanceUploadNum(list, uploadType)
            }
            // A short batch means the table is drained. For example, 250 rows are sent as batches
            // of 100, 100 and 50, and the loop stops after the 50.
            if (list.size < QUERY_DATA_LIMIT) {
                logger.d(
                    "TrackUpload",
                    "appId[$appId] upload success, but size less than $QUERY_DATA_LIMIT, upload end!"
                )
                break
            }
        }
    }

    /**
     * 打包之后用于上传的埋点数据
     */
    internal fun packUploadTrackData(postTime: Long, listData: List<ITrackEvent>): JSONArray {
        // Rows that fail decryption or parsing are left out of the array. They are still in the
        // list that upload deletes once the request succeeds.
        val trackArray = JSONArray()
        listData.forEach { item ->
            val decryptData = decryptTrackData(item)
            if (decryptData.isNullOrEmpty()) {
                return@forEach
            }
            try {
                // convertToJSONObject already turns its own errors into null. This catch covers
                // anything else thrown while adding the object to the array.
                val trackJsonObject = convertToJSONObject(decryptData, postTime)
                if (trackJsonObject != null) {
                    trackArray.put(trackJsonObject)
                }
            } catch (e: Exception) {
                logger.e(TAG, e.getStackMsg())
                return@forEach
            }
        }
        return trackArray
    }

    /**
     * 解密
     */
    internal fun decryptTrackData(item: ITrackEvent): String? {
        val startTime = SystemClock.elapsedRealtime()
        val appSecret = TrackApi.getInstance(appId).appSecret
        // Each row is decrypted with the app secret and that row's own encryptType.
        val decryptData = AESUtils.decryptAESCTRNoPadding(item.data, appSecret, item.encryptType)
        logger.d(
            "TrackUpload",
            "appId=[$appId], dataType=[${classType.simpleName}] event data do AES Decode spends time=${SystemClock.elapsedRealtime() - startTime}"
        )
        if (decryptData.isNullOrEmpty()) {
            logger.d("TrackUpload", "appId=[$appId], dataType=[${classType.simpleName}] decryptData is null}")
        }
        return decryptData
    }

    /**
     * 转成json对象
     */
    internal fun convertToJSONObject(trackData: String, postTime: Long): JSONObject? {
        // Any exception while parsing or rewriting is logged, and the function then returns null
        // instead of throwing.
        return kotlin.runCatching {
            val dataJson = JSONObject(trackData)
            val head = dataJson.optJSONObject("head")
            val body = dataJson.optJSONObject("body")
            // When head or body is missing, the parsed object is returned as it is, without any
            // head rewriting.
            if (head != null && body != null) {
                // A non-empty $event_access is always removed from body. It is copied into head
                // only when head does not already have the key, so an existing head value wins.
                val eventAccess = body.optString("\$event_access");
                if (eventAccess.isNullOrEmpty().not()) {
                    body.remove("\$event_access");
                }
                //head中存在则不修改
                if (!head.has("\$event_access") && eventAccess.isNullOrEmpty().not()) {
                    head.put("\$event_access", eventAccess)
                }
                // optLong gives 0 when head_switch is absent. The value is passed with postTime to
                // build the upload head.
                val headSwitch = body.optLong("head_switch");
                // 配置head的json
                TrackParseUtil.buildUploadHeadJson(head, postTime, headSwitch)
            }
            logger.d(
                "TrackUpload",
                "appId=[$appId], dataType=[${classType.simpleName}] dataJson=${TrackEventUtils.getTrackSafeData(dataJson)}"
            )
            dataJson
        }.getOrElse {
            logger.e(TAG, it.getStackMsg())
            null
        }
    }

    /**
     * 发送上传数据请求
     */
    private fun sendUploadRequest(listData: List<ITrackEvent>): Boolean {
        // The callback writes into a LongRef. The value read afterwards is whatever the callback
        // stored by then, or 0 if it stored nothing.
        val timeStampRef = Ref.LongRef()
        timeStampRef.element = 0L
        NtpHelper.getTimeSync { time, _ -> timeStampRef.element = time }
        // The payload is built once and the same string is reused if the request is retried on the
        // backup host.
        val jsonDatas = packUploadTrackData(timeStampRef.element, listData)
        var realUploadHost = uploadHost
        // With a blank primary host, only the backup host is tried.
        val result = if (realUploadHost.isNullOrBlank()) {
            if (dataType == DataType.BIZ.value()) {
                logger.d(
                    "TrackUpload",
                    "appId=[$appId] bizGlobalDomain is not configured, use bizBackupDomain uploadHost=$backupHost"
                )
            } else {
                logger.d(
                    "TrackUpload",
                    "appId=[$appId] techGlobalDomain is not configured, use techBackupDomain uploadHost=$backupHost"
                )
            }
            realUploadHost = backupHost
            trackUploadRequest.sendRequest(realUploadHost, jsonDatas.toString())
        } else {
            var upLoadResult = trackUploadRequest.sendRequest(realUploadHost, jsonDatas.toString())
            // Only a transport-level failure triggers the single retry on the backup host, and
            // only when the backup is not blank. The server's code field is not checked at this
            // point.
            if (!upLoadResult.isSuccess) {
                if (dataType == DataType.BIZ.value()) {
                    logger.d(
                        "TrackUpload",
                        "appId=[$appId] bizGlobalDomain uploadHost=$uploadHost request error ${upLoadResult.message}, use bizBackupDomain uploadHost=$backupHost"
                    )
                } else {
                    logger.d(
                        "TrackUpload",
                        "appId=[$appId] techGlobalDomain uploadHost=$uploadHost request error =${upLoadResult.message}, use techBackupDomain uploadHost=$backupHost"
                    )
                }
                if (!backupHost.isNullOrBlank()) {
                    realUploadHost = backupHost
                    upLoadResult =
                        trackUploadRequest.sendRequest(realUploadHost, jsonDatas.toString())
                }
            }
            upLoadResult
        }

        var isSuccess = false
        val uploadResult = String(result.body)
        try {
            // Success needs both a successful request and a body whose JSON code is 200. A body
            // that cannot be parsed leaves isSuccess false.
            isSuccess =
                result.isSuccess && JsonContainer.create(uploadResult).getInt("code") == 200
        } catch (e: Exception) {
            logger.e(TAG, e.getStackMsg())
        }
        // realUploadHost holds the last host tried, so the log line names the host that produced
        // result.
        logger.logCore(
            "TrackUpload", "appId=[$appId], dataType=[${classType.simpleName}], size=[${listData.size}]," +
                    " result=[code:${result.code}, msg:\"${result.message}\"] uploadHost=[$realUploadHost]"
        )
        return isSuccess
    }

    companion object {
        /**
         * The retry cap limits consecutive failed sends per upload call. QUERY_DATA_LIMIT caps
         * each query and also marks the last batch.
         */
        private const val UPLOAD_TRY_COUNT_MAX: Int = 3
        private const val QUERY_DATA_LIMIT = 100
        private const val TAG = "UploadTask"
    }
}
