/*
 * Serves an app's account token, account info and id by combining a locally cached auth result
 * with requests sent through AcRequestHelper and throttled by RequestFrequencyControl.
 * getAccountTokenAsync reads the login status and the cache, then returns the cached token,
 * refreshes through refreshTokenInternal, or logs in again through loginWithParam; getAccountToken
 * blocks a worker thread on that async path. Login and refresh both run on one AcAccountScheduler
 * and open a trace chain with a start node. A wrapping callback closes that chain before the
 * caller's callback runs. Frequency controls are built on first use and stored on the AuthApi,
 * RefreshTokenApi and CompatHolder companions, so all client instances share them.
 */
package com.calnotec

import android.app.Activity
import android.content.Context
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.clients.AcAccountScheduler
import com.platform.usercenter.account.ams.helper.AcProcessForegroundMonitor
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.AcTraceHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcJsonUtils
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.Submitter
import java.lang.ref.WeakReference

/**
 * One client per appId. mContext is used for caches, tracing and requests, while login may be
 * given a different context whose type picks the request name.
 */
internal class InnerAccountClient(
    val appId: String,
    var mContext: Context
) : BaseAccountClient(mContext) {

    /**
     * The timeout comes from the AcAccountConfig registered for appId, or
     * AcAccountConfig.DEFAULT_REQ_TIMEOUT when there is none. getAccountToken reuses the same
     * value as its blocking wait limit.
     */
    private val scheduler = AcAccountScheduler(LOG_TAG, appId).also {
        it.timeout = AcAccountManager.getConfig(appId)?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT
    }

    /**
     * lazy defers creating AuthApi until the first cache read or login; getAuthApi is the only
     * reader.
     */
    private val authApi = lazy { AuthApi() }

    fun getAuthApi(): AuthApi = authApi.value

    private val refreshApi = lazy { RefreshTokenApi() }

    private val profileApi = lazy { CompatHolder() }

    /**
     * Synchronous wrapper over getAccountTokenAsync. On the main thread it returns
     * GET_TOKEN_IN_MAIN_ERROR at once, without touching the cache, because the call below blocks.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        if (AcThreadPoolUtils.isMainThread()) {
            AcLogUtil.e(LOG_TAG, "getAccountToken error: main thread")
            return AcApiResponse(
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code,
                ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.remark,
                null
            )
        }

        // runInBlock waits up to scheduler.timeout for the submitter. A null result becomes
        // ERROR_UNKNOWN_INNER_ERROR, so callers always receive a non-null response.
        val response = AcThreadPoolUtils.runInBlock(scheduler.timeout) { submitter: Submitter<AcApiResponse<AcAccountToken>> ->
            getAccountTokenAsync { res -> submitter.submit(res) }
        } ?: AcApiResponse(
            ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code,
            ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.remark
        )
        LogHelper.appendAndLog(
            StringBuilder("getAccountToken response on thread: ").append(Thread.currentThread().id)
                .append(", code: ").append(response.code).append(", appId: "),
            appId,
            LOG_TAG
        )
        // After each synchronous call completes, checkUpload gets a chance to send pending trace
        // chains.
        AcChainManager.checkUpload(mContext, IdNetworkHelper.getInstance(mContext))
        return response
    }

    /**
     * Picks exactly one outcome per call, tested in order. Status 1 without a cache logs in, and
     * status 2 with a cache drops it. With a usable cache, an account change logs in and a
     * negative expiry gap returns the cache as is. Also with a cache, two zero expiries refresh, a
     * due refresh token logs in, a due access token refreshes, and otherwise the cache is
     * returned. With no cache the result is ERROR_NOT_AUTH.
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val loginStatus = LoginStatusHelper.getLoginStatus(mContext)
        val cacheToken =
            getAuthApi().getAuthCache(mContext, appId)
        AcLogUtil.s(LOG_TAG, "getAccountTokenAsync cache ${AcJsonUtils.toJson(cacheToken)}, appId: $appId")
        AcLogUtil.i(LOG_TAG, "loginStatus $loginStatus, has cache? ${cacheToken.isSuccess}")
        // Wraps the result of login or refresh so the caller sees either the success response or
        // ERROR_NOT_AUTH. The original failure code is only logged, not passed on.
        val loginCallback =
            AcCallback<AcApiResponse<AcAccountToken>> { res ->
                AcLogUtil.s(LOG_TAG, "getAccountTokenAsync callback ${AcJsonUtils.toJson(res)}, appId: $appId")
                AcLogUtil.i(LOG_TAG, "getAccountTokenAsync callback code: ${res.code}, data is null? ${res.data == null}")
                if (res.isSuccess) {
                    callback.call(res)
                } else {
                    callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
                }
            }
        // Status 1 with no cache goes to a silent login (isShowPage false). Status 1 with a cache
        // falls through to the expiry checks below.
        if (loginStatus == 1 && !cacheToken.isSuccess) {
            AcLogUtil.i(LOG_TAG, "getAccountTokenAsync to login")
            login(mContext, false, loginCallback)
            return
        }
        // status 2: logged out in the account app, so the cached token is dropped
        if (loginStatus == 2 && cacheToken.isSuccess && cacheToken.data != null) {
            AcLogUtil.i(LOG_TAG, "getAccountTokenAsync， ac logout, clear")
            AcRequestHelper.a(mContext)
            callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
            return
        }
        // Reached with any status except the status-2 case above whenever cache data exists,
        // status 1 included.
        if (cacheToken.isSuccess && cacheToken.data != null) {
            // An account change takes priority over expiry: the client calls AcRequestHelper.a
            // with the context and logs in again, even if both tokens are still fresh.
            if (LoginStatusHelper.isAccountChanged(mContext)) {
                AcLogUtil.i(LOG_TAG, "getAccountToken but account changed, clear authCache and login")
                AcRequestHelper.a(mContext)
                login(mContext, false, loginCallback)
                return
            }
            val authData = cacheToken.data
            val refreshTokenExp = authData?.refreshTokenExp ?: 0L
            val refreshTokenAdv = authData?.refreshTokenRfAdv ?: 0L
            // A gap is the moment to act: the expiry in epoch milliseconds minus the advance
            // counted in seconds. For example, refreshTokenExp 1,700,000,000,000 with
            // refreshTokenRfAdv 3600 gives 1,699,996,400,000, so the refresh-token check below
            // fires from one hour before expiry.
            val refreshTokenGap =
                refreshTokenExp - (refreshTokenAdv * 1000)
            val accessTokenExp = authData?.accessTokenExp ?: 0L
            val accessTokenAdv = authData?.accessTokenRfAdv ?: 0L
            val accessTokenGap = accessTokenExp - (accessTokenAdv * 1000)
            // A negative gap returns the cache without any time check; for example, an expiry of 0
            // with an advance of 60 gives -60,000. This test runs before the zero test, so two
            // zero expiries only reach the refresh path when both advances are zero too.
            if (refreshTokenGap < 0 || accessTokenGap < 0) {
                AcLogUtil.i(LOG_TAG, "getAccountTokenAsync expTime is null, return")
                callback.call(toAccountToken(cacheToken))
                return
            }
            // With both expiries zero there is nothing to compare against, so a refresh fetches
            // new values instead of treating 0 as long past.
            if (refreshTokenExp == 0L && accessTokenExp == 0L) {
                AcLogUtil.i(LOG_TAG, "getAccountTokenAsync refreshTokenExp=0 ,  to refresh")
                refreshTokenInternal(mContext, false, loginCallback)
                return
            }
            val current = System.currentTimeMillis()
            AcLogUtil.d(
                LOG_TAG, "now $current, refreshTokenGap $refreshTokenGap, accessTokenGap $accessTokenGap"
            )
            // The refresh-token check comes first because refreshing needs a live refresh token.
            // Once that token is due only a new login helps, even if the access token is also due.
            if (current >= refreshTokenGap) {
                AcLogUtil.i(LOG_TAG, "getAccountTokenAsync rf exp, to login")
                login(mContext, false, loginCallback)
                return
            }
            // Only the access token is due here, so refreshTokenInternal runs with the stored
            // refresh token.
            if (current >= accessTokenGap) {
                AcLogUtil.i(LOG_TAG, "getAccountTokenAsync ac exp, to refresh")
                refreshTokenInternal(mContext, false, loginCallback)
                return
            }
            AcLogUtil.i(LOG_TAG, "getAccountTokenAsync callback finish")
            callback.call(toAccountToken(cacheToken))
            return
        }
        AcLogUtil.i(LOG_TAG, "getAccountTokenAsync no cache")
        callback.call(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
    }

    /**
     * The public refresh passes isRefreshOldToken true, so the SessionManager token is refreshed
     * too; the path from getAccountTokenAsync passes false.
     */
    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        refreshTokenInternal(mContext, true, callback)
    }

    /**
     * Plain login with no extra AcLoginParam.
     */
    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i(LOG_TAG, "common login")
        loginWithParam(context, isShowPage, null, callback)
    }

    /**
     * Opens a trace chain and records a start node that includes isShowPage. loginCallback writes
     * the end node with code, msg and token map, then closes the chain and marks it failed when
     * the response is not a success. Only after that does it forward to callback.
     */
    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        loginRequest: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        AcLogUtil.i(LOG_TAG, "loginWithParam request == $loginRequest")
        val bizRequestTime = System.currentTimeMillis()
        val traceId = AcTraceHelper.createTraceId()
        val accountConfig = AcAccountManager.getConfig(appId)
        val chain = AcChainManager.createChain(traceId, appId)
        val loginCallback: AcCallback<AcApiResponse<AcAccountToken>> = AcCallback { res ->
            chain.add(
                mContext,
                AcTraceHelper.mapOfBizResponse(appId, accountConfig?.appKey ?: "", res.code, res.msg),
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "AcInnerAccountClient_login_response",
                "end",
                null,
                AcTraceHelper.mapOfAccountToken(res.data).toString(),
                res.isSuccess
            )
            AcChainManager.closeChain(mContext, IdNetworkHelper.getInstance(mContext), traceId, !res.isSuccess)
            callback.call(res)
        }
        chain.add(
            mContext,
            AcTraceHelper.mapOfBizRequest(appId, accountConfig?.appKey ?: ""),
            bizRequestTime,
            System.currentTimeMillis(),
            "AcInnerAccountClient_login",
            "start",
            mapOf("isShowPage" to isShowPage.toString()).toString(),
            null
        )
        // The scheduler request name ends in 1 for an Activity context and 0 otherwise; for
        // example, a login started from an Activity gives REQUEST_AUTH_SIGN_IN_1.
        val suffix = if (context is Activity) "1" else "0"
        scheduler.executeAsync("REQUEST_AUTH_SIGN_IN_$suffix", traceId, loginCallback) { innerCallback ->
            val refContext = WeakReference(context)
            val api = getAuthApi()
            // Without a config, appId and appKey are empty, so the throttle key becomes
            // "_auth_api" and the request carries blank values.
            val platformAppId = accountConfig?.appId ?: ""
            val platformAppKey = accountConfig?.appKey ?: ""
            // Every branch below ends in onResponse, which converts the AuthResponse with
            // toAccountToken and hands it to the scheduler's inner callback.
            val onResponse = { res: AcApiResponse<AuthResponse> ->
                LogHelper.appendAndLog(
                    StringBuilder("login response ").append(res.code).append(", appId: ").append(appId)
                        .append(", traceId: "),
                    traceId,
                    LOG_TAG
                )
                innerCallback.call(toAccountToken(res))
            }
            // Built once and stored on AuthApi's companion, so every client in the process shares
            // one control. The same control is also handed to LoginCallback.
            val control = AuthApi.frequencyControl ?: RequestFrequencyControl.Builder(mContext, "authApiControl")
                .addStrategy("STRATEGY_SUCCESS")
                .addStrategy("STRATEGY_ERROR")
                .build()
                .also { AuthApi.frequencyControl = it }
            // A non-null strategy name means this key is throttled, and no request is sent.
            // STRATEGY_SUCCESS answers with the cached auth for platformAppId; any other name
            // answers with AUTH_CALLED_FREQUENTLY_ERROR.
            val interruptedBy = control.getInterruptStrategy(platformAppId + "_auth_api")
            if (interruptedBy != null) {
                AcLogUtil.e("AcAuthApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                if (interruptedBy == "STRATEGY_SUCCESS") {
                    onResponse(api.getAuthCache(mContext, platformAppId))
                } else {
                    onResponse(
                        AcApiResponse(
                            ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.code,
                            ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR.remark
                        )
                    )
                }
            } else {
                // The request JSON holds the foreground state measured now, isShowPage and the
                // optional loginRequest. It carries the same traceId as the chain, so the node
                // added below and the response share one trace.
                val requestTime = System.currentTimeMillis()
                val foreground = AcProcessForegroundMonitor.getInstance().isForeground
                val paramsJson = AcJsonUtils.toJson(
                    AcAuthLoginRequestBean(platformAppId, platformAppKey, foreground, isShowPage, null, null, loginRequest)
                )
                val request = IpcRequest()
                request.requestType = -1001
                request.paramsJson = paramsJson
                request.traceId = traceId
                LogHelper.appendAndLog(
                    StringBuilder("request by isShowPage: ").append(isShowPage).append(", isForeground: ")
                        .append(foreground).append(", traceId: "),
                    traceId,
                    "AcAuthApi"
                )
                val bizMap = AcTraceHelper.mapOfBizRequest(platformAppId, platformAppKey)
                AcChainManager.addChainNode(
                    traceId,
                    mContext,
                    bizMap,
                    requestTime,
                    System.currentTimeMillis(),
                    "AcAuthApi_request",
                    null,
                    mapOf("isShowPage" to isShowPage, "isForeground" to foreground).toString(),
                    null
                )
                // basicInfo is tagged with the config's appId and appKey before it is sent
                // alongside the request.
                val basicInfo = AcEnvUtil.getBasicInfo(mContext)
                basicInfo.bizAppId = platformAppId
                basicInfo.bizAppKey = platformAppKey
                AcRequestHelper.a(
                    true, mContext, refContext, request, basicInfo, AuthResponse::class.java, traceId, true,
                    LoginCallback(traceId, mContext, platformAppId, platformAppKey, control, onResponse)
                )
            }
        }
    }

    /**
     * First gives checkUpload a chance to send pending chains, then checks on the scheduler for a
     * stored AuthLocal entry for appId; without one it answers ERROR_NOT_AUTH and sends nothing.
     * Unlike login and refresh, this path opens no trace chain and keys everything on the client's
     * appId rather than the config's.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        AcChainManager.checkUpload(mContext, IdNetworkHelper.getInstance(mContext))
        val traceId = AcTraceHelper.createTraceId()
        scheduler.executeAsync("REQUEST_ACCOUNT_INFO", traceId, callback) { innerCallback ->
            val appKey = AcAccountManager.getConfig(appId)?.appKey ?: ""
            val onResponse = { res: AcApiResponse<AcAccountInfo> ->
                LogHelper.appendAndLog(
                    StringBuilder("getAccountInfo response ").append(res.code).append(", appId: ").append(appId)
                        .append(", traceId: "),
                    traceId,
                    LOG_TAG
                )
                innerCallback.call(res)
            }
            if (AcRequestHelper.a(mContext, "AuthLocal", appId, AuthResponse::class.java) == null) {
                AcLogUtil.e("AcGetProfileApi", "request error: auth token is null, traceId: $traceId")
                onResponse(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
            } else {
                // Only STRATEGY_ERROR is registered for profile requests, and any interrupt
                // answers GET_PROFILE_FREQUENTLY_ERROR.
                val control = CompatHolder.frequencyControl
                    ?: RequestFrequencyControl.Builder(mContext, "profileApiControl")
                        .addStrategy("STRATEGY_ERROR")
                        .build()
                        .also { CompatHolder.frequencyControl = it }
                val interruptedBy = control.getInterruptStrategy(appId + "_get_profile_api")
                if (interruptedBy != null) {
                    AcLogUtil.e("AcGetProfileApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                    onResponse(
                        AcApiResponse(
                            ResponseEnum.GET_PROFILE_FREQUENTLY_ERROR.code,
                            ResponseEnum.GET_PROFILE_FREQUENTLY_ERROR.remark
                        )
                    )
                } else {
                    val request = IpcRequest()
                    request.requestType = -1002
                    val basicInfo = AcEnvUtil.getBasicInfo(mContext)
                    basicInfo.bizAppId = appId
                    basicInfo.bizAppKey = appKey
                    AcRequestHelper.a(
                        false, mContext, request, basicInfo, AcAccountInfo::class.java, traceId, false,
                        ProfileCallback(traceId, control, appId, onResponse)
                    )
                }
            }
        }
    }

    /**
     * Reads the stored auth on the calling thread, whereas getAccountToken refuses the main
     * thread. No stored auth gives ERROR_NOT_AUTH, a non-empty id gives SUCCESS with that id, and
     * an id still empty after the step below gives PARSE_ID_ERROR.
     */
    override fun getId(): AcApiResponse<String> {
        val authResponse = AcRequestHelper.a(mContext, "AuthLocal", appId, AuthResponse::class.java)
        val response: AcApiResponse<String>
        if (authResponse != null) {
            // The further call runs only when id is empty and AcRequestHelper.a(authResponse) is
            // true. id is tested again afterwards, so any id it leaves on authResponse counts.
            if (authResponse.id.isNullOrEmpty() && AcRequestHelper.a(authResponse)) {
                AcRequestHelper.a(mContext, authResponse, appId)
            }
            if (!authResponse.id.isNullOrEmpty()) {
                response = AcApiResponse(ResponseEnum.SUCCESS.code, data = authResponse.id)
            } else {
                AcLogUtil.e("AcGetProfileApi", "parse token to id error. id is null!")
                response = AcApiResponse(ResponseEnum.PARSE_ID_ERROR.code, ResponseEnum.PARSE_ID_ERROR.remark)
            }
        } else {
            AcLogUtil.e("AcGetProfileApi", "Can't get id for it didn't auth login")
            response = AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark)
        }
        LogHelper.appendAndLog(
            StringBuilder("getId response on ").append(Thread.currentThread().id).append(", code: ")
                .append(response.code).append(", appId: "),
            appId,
            LOG_TAG
        )
        return response
    }

    /**
     * Status 2 returns false whether or not a cache exists, and an account change returns false
     * without starting a login. Only the presence of cache data is tested, not expiry, so an
     * expired cache still gives true.
     */
    override fun isTokenExist(): Boolean {
        val loginStatus = LoginStatusHelper.getLoginStatus(mContext)
        if (loginStatus == 2) {
            AcLogUtil.i(LOG_TAG, "isTokenExist， ac logout, clear")
            AcRequestHelper.a(mContext)
            return false
        }
        if (LoginStatusHelper.isAccountChanged(mContext)) {
            AcLogUtil.i(LOG_TAG, "isTokenExist， ac changed, clear")
            AcRequestHelper.a(mContext)
            return false
        }
        val res = getAuthApi().getAuthCache(mContext, appId).data != null
        AcLogUtil.i(LOG_TAG, "isTokenExist $res")
        return res
    }

    /**
     * Traces like loginWithParam: one chain per call, with a start node here and an end node
     * written by refreshTokenResponse, which closes the chain before calling back.
     */
    fun refreshTokenInternal(context: Context, isRefreshOldToken: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = AcTraceHelper.createTraceId()
        val accountConfig = AcAccountManager.getConfig(appId)
        val chain = AcChainManager.createChain(traceId, appId)
        val bizRequestTime = System.currentTimeMillis()
        val refreshTokenResponse = AcCallback<AcApiResponse<AcAccountToken>> { res ->
            chain.add(
                context,
                AcTraceHelper.mapOfBizResponse(appId, accountConfig?.appKey ?: "", res.code, res.msg),
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "${LOG_TAG}_refreshToken_response",
                "end",
                null,
                AcTraceHelper.mapOfAccountToken(res.data).toString(),
                res.isSuccess
            )
            AcChainManager.closeChain(mContext, IdNetworkHelper.getInstance(mContext), traceId, !res.isSuccess)
            callback.call(res)
        }
        chain.add(
            context,
            AcTraceHelper.mapOfBizRequest(appId, accountConfig?.appKey ?: ""),
            bizRequestTime,
            System.currentTimeMillis(),
            "${LOG_TAG}_refreshToken",
            "start",
            null,
            null
        )
        scheduler.executeAsync("REQUEST_REFRESH_TOKEN", traceId, refreshTokenResponse) { innerCallback ->
            val api = refreshApi.value
            val platformAppId = accountConfig?.appId ?: ""
            val platformAppKey = accountConfig?.appKey ?: ""
            val onResponse = { res: AcApiResponse<AuthResponse> ->
                LogHelper.appendAndLog(
                    StringBuilder("refreshToken response ").append(res.code).append(", appId: ").append(appId)
                        .append(", traceId: "),
                    traceId,
                    LOG_TAG
                )
                innerCallback.call(toAccountToken(res))
            }
            // Refresh needs the stored AuthLocal entry for platformAppId; without it the result is
            // ERROR_NOT_AUTH and nothing is sent.
            val authResponse = AcRequestHelper.a(context, "AuthLocal", platformAppId, AuthResponse::class.java)
            if (authResponse == null) {
                AcLogUtil.e("AcRefreshTokenApi", "request error: auth token is null, traceId: $traceId")
                onResponse(AcApiResponse(ResponseEnum.ERROR_NOT_AUTH.code, ResponseEnum.ERROR_NOT_AUTH.remark))
            } else {
                val control = RefreshTokenApi.frequencyControl
                    ?: RequestFrequencyControl.Builder(context, "refreshApiControl")
                        .addStrategy("STRATEGY_SUCCESS")
                        .addStrategy("STRATEGY_ERROR")
                        .build()
                        .also { RefreshTokenApi.frequencyControl = it }
                val interruptedBy = control.getInterruptStrategy(platformAppId + "_refresh_token_api")
                if (interruptedBy != null) {
                    AcLogUtil.e("AcRefreshTokenApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                    // A STRATEGY_SUCCESS interrupt answers SUCCESS with msg "request frequently"
                    // and the stored auth unchanged, so the caller gets the current token back
                    // rather than an error.
                    if (interruptedBy == "STRATEGY_SUCCESS") {
                        onResponse(AcApiResponse(ResponseEnum.SUCCESS.code, "request frequently", authResponse))
                    } else {
                        onResponse(
                            AcApiResponse(
                                ResponseEnum.REFRESH_FREQUENTLY_ERROR.code,
                                ResponseEnum.REFRESH_FREQUENTLY_ERROR.remark
                            )
                        )
                    }
                } else {
                    api.requestRefresh(
                        context,
                        authResponse,
                        platformAppId,
                        platformAppKey,
                        traceId,
                        RefreshCallback(traceId, context, platformAppId, control, onResponse)
                    )
                    // The SessionManager refresh starts right after requestRefresh is issued,
                    // without waiting for its result. It only runs when stored auth exists and the
                    // key is not throttled.
                    if (isRefreshOldToken) {
                        SessionManager.getInstance(context).refreshToken(OldTokenRefreshCallback())
                    }
                }
            }
        }
    }

    /**
     * A success response must carry data, since the !! throws otherwise, and a null id becomes an
     * empty string. A failure keeps its code and msg and carries no data.
     */
    fun toAccountToken(response: AcApiResponse<AuthResponse>): AcApiResponse<AcAccountToken> {
        return if (response.isSuccess) {
            AcApiResponse(response.code, data = with(response.data!!) {
                AcAccountToken(
                    accessToken, deviceId, id ?: "", brand, country, idc
                )
            })
        } else {
            AcApiResponse(response.code, response.msg)
        }
    }

    companion object {
        private const val LOG_TAG = "AcInnerAccountClient"
    }
}
