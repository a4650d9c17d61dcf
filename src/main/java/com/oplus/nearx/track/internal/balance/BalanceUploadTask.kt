/*
 * A Runnable that sends an app's stored balance counters to the server and deletes them once the
 * server confirms. run reads the primary upload host from remote config and the backup domain from
 * global config into fields that dealUpload later reads, so run must be the entry point. upload
 * checks the CTA switch and whether this process may upload, then reads three counter sets from
 * the DAO and merges them into one JSON body. dealUpload wraps that body with a head, posts it to
 * the primary host with one fallback to the backup, and reports success only on a confirmed
 * response.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.JsonContainer
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao
import com.oplus.nearx.track.internal.upload.request.BalanceUploadRequest
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import org.json.JSONObject

/**
 * 上传Runnable
 *
 */
class BalanceUploadTask(
    val appId: Long,
    private val balanceEventDao: BalanceEventDao,
    private val remoteConfigManager: IRemoteConfig,
    private val balanceUploadRequest: BalanceUploadRequest
) : Runnable {
    private var uploadHost = ""
    private var backUploadHost = ""


    companion object {
        private const val TAG = "BalanceUploadTask"
    }

    override fun run() {
        uploadHost = remoteConfigManager.getBziUploadHost()
        backUploadHost = RemoteGlobalConfigManager.bizBackupDomain
        // With neither host known, a remote config refresh is requested so a later run may find
        // one, and the database is left untouched.
        if (uploadHost.isBlank() && backUploadHost.isBlank()) {
            remoteConfigManager.checkUpdate()
            logger.e("TrackBalance", "appId[$appId] uploadHost" + " and backUploadHost" + " is blank")
            return
        }
        upload()
    }

    private fun upload() {
        if (!GlobalConfigHelper.isCtaOpen()) {
            logger.d("TrackBalance", "appId[$appId] isCtaOpen(): false")
            return
        }

        if (!GlobalConfigHelper.enableTrackInCurrentProcess) {
            logger.d("TrackBalance", "upload: appId[$appId] current process isn't upload process")
            return
        }

        val queryBalanceData = balanceEventDao.queryBalanceCompleteness()
        val queryBalanceDataRealTime = balanceEventDao.queryBalanceRealtimeCompleteness()
        val queryBalanceDataHash = balanceEventDao.queryBalanceHashCompleteness()
        // Each set may be null or empty; the upload proceeds if at least one has rows.
        if (queryBalanceData.isNullOrEmpty()
            && queryBalanceDataRealTime.isNullOrEmpty()
            && queryBalanceDataHash.isNullOrEmpty()
        ) {
            logger.e("TrackBalance", "appId[$appId] balance data is null, don't upload")
            return
        }
        val dataJson = BalanceUtils.listToJson(queryBalanceData, queryBalanceDataRealTime, queryBalanceDataHash)
        // Rows are removed only after a confirmed upload; on failure they stay in the database and
        // are sent again by the next task.
        if (dealUpload(appId, dataJson)) {
            balanceEventDao.removeBalance(queryBalanceData)
            balanceEventDao.removeBalance(queryBalanceDataRealTime)
            balanceEventDao.removeBalance(queryBalanceDataHash)
            logger.d(
                "TrackBalance",
                "appId[$appId] balance" + " upload&&clear" + " success\t $dataJson"
            )
        }
    }

    private fun dealUpload(appId: Long, body: JSONObject): Boolean {
        val uploadJsonData = JSONObject()

        val headJsonObject = TrackParseUtil.packBalanceHead(
            appId,
            remoteConfigManager.getBalanceHeadSwitch()
        )
        uploadJsonData.put("head", headJsonObject)
        uploadJsonData.put("body", body)

        //判断上报域名，globalDomain优先，没有配置则选择备份域名
        var requestUrl = uploadHost
        // run only reaches here with at least one host set, so a blank primary means the backup is
        // non-blank and is used alone.
        val response = if (requestUrl.isBlank()) {
            logger.d(
                "TrackBalance",
                "appId=[$appId] globalDomain is not configured, use backUploadHost=$backUploadHost"
            )
            requestUrl = backUploadHost
            balanceUploadRequest.sendRequest(
                requestUrl,
                uploadJsonData.toString()
            )
        } else {
            val tempResponse = balanceUploadRequest.sendRequest(
                requestUrl,
                uploadJsonData.toString()
            )
            if (tempResponse.isSuccess) {
                tempResponse
            } else {
                logger.d(
                    "TrackBalance",
                    "appId[$appId] balance uploadHost=${uploadHost} request error ${tempResponse.message}, use backUploadHost=${backUploadHost}"
                )
                // A failed primary request is retried once on the backup; with no backup, the
                // failed response is kept so the check below yields false.
                if (backUploadHost.isNotBlank()) {
                    //如果有备份域名 则用第二个请求上传
                    requestUrl = backUploadHost
                    balanceUploadRequest.sendRequest(requestUrl, uploadJsonData.toString())
                } else {
                    tempResponse
                }
            }
        }
        logger.d(
            "TrackBalance",
            "appId[$appId]${" balance"} upload success\t $body"
        )
        logger.d(
            "TrackBalance",
            "appId[$appId]${" balance"} upload data:\n $uploadJsonData"
        )

        // requestUrl now holds whichever host produced this response, so the log shows where the
        // data actually went.
        val responseBody = String(response.body)
        val responseContent =
            "code=[${response.code}], msg=[${response.message}], body=[$responseBody], uploadHost = [$requestUrl]"

        var isSuccess = false
        try {
            // Success needs both a successful transport response and a JSON body whose code is
            // 200; for example, a successful response with a body code of 500, or an unparsable
            // body, leaves isSuccess false.
            if (response.isSuccess && JsonContainer.create(responseBody).getInt("code") == 200) {
                isSuccess = true
            }
        } catch (e: Exception) {
            logger.e("TrackBalance", e.getStackMsg())
        }

        logger.d(
            "TrackBalance",
            "appId[$appId]${" balance"} data upload success:$isSuccess    responseContent:$responseContent"
        )
        return isSuccess
    }
}
