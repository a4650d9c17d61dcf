/*
 * Refreshes an account's token pair over the network and reports the outcome through a callback.
 * refreshToken checks that the cached AuthResponse has an id, builds a RefreshTokenRequest from
 * environment info and the cached tokens, and records a masked trace node. It then sends the
 * request with fixed SDK headers and routes the reply to handleRefreshResponse. That method traces
 * the reply and passes failures on with their code and message. When no new tokens come back it
 * returns the cached AuthResponse; otherwise it builds a new AuthResponse from the returned tokens
 * and the cached identity fields.
 */
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.AcTraceHelper
import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import com.platform.usercenter.tools.json.JsonUtil

class RefreshTokenApi {

    fun refreshToken(
        context: Context,
        authCache: AuthResponse,
        appId: String,
        appKey: String,
        traceId: String,
        callback: (AcApiResponse<AuthResponse>) -> Unit
    ) {
        // t marks the start of the call and is passed to the request trace node together with the
        // later timestamp.
        val t = System.currentTimeMillis()
        val cInfo = AcEnvUtil.getEnvInfo(context, appId, appKey, authCache.pkgSign, authCache.deviceId)
        // The helper call runs only when id is empty and AcRequestHelper.a(authCache) holds. id is
        // read after that call; if it is still empty, the callback gets PARSE_ID_ERROR and no
        // request is sent.
        if (authCache.id.isNullOrEmpty() && AcRequestHelper.a(authCache)) {
            AcRequestHelper.a(context, authCache, appId)
        }
        val id = authCache.id
        if (id.isNullOrEmpty()) {
            AcLogUtil.e("AcRefreshTokenApi", "refreshToken error: parse id error!traceId: $traceId")
            val d = ResponseEnum.PARSE_ID_ERROR
            val apiResponse = AcApiResponse<AuthResponse>(d.code, d.remark)
            callback.invoke(apiResponse)
            return
        }
        val accessToken = authCache.accessToken
        val refreshToken = authCache.refreshToken
        val request = RefreshTokenRequest(appKey, id, cInfo, accessToken, refreshToken, OpenIdHelper.getInstance(context).getDuid())
        val traceBean = AcTraceHelper.mapOfNetRequest(appId, appKey, authCache.host)
        val timestamp = System.currentTimeMillis()
        // Tokens go into the trace body masked, so only their lengths are recorded.
        val body = mapOf("i" to id, "at" to maskToken(request.accessToken), "rt" to maskToken(request.refreshToken)).toString()
        AcChainManager.addChainNode(traceId, context, traceBean, t, timestamp, "AcRefreshTokenApi_request", null, body, null)
        val api1 = IdNetworkHelper.getInstance(context).getRetrofitApi(authCache.host, TokenRefreshApi::class.java)
        val headers = HashMap<String, String>()
        headers["X-BIZ-PACKAGE"] = AcEnvUtil.getPkgName(context)
        headers["X-BIZ-VERSION"] = AcEnvUtil.getPkgVersion(context)
        headers["X-BIZ-APPKEY"] = appKey
        headers["X-SDK-VERSION"] = AcAppHelper.getSdkVersionName()
        headers["X-SDK-TYPE"] = "ID_SDK"
        headers["X-ID-SDK-VERSION"] = "10401"
        // The call is made on the host-specific Retrofit API with these headers, and its result is
        // handed to handleRefreshResponse along with the same inputs.
        val call = api1.refreshToken(headers, request)
        AcLogUtil.s("AcRefreshTokenApi", "refresh token by $request, sign: ${request.sign}, traceId: $traceId")
        IdNetworkHelper.getInstance(context).handleRetrofitCall(call, traceId) { resp ->
            handleRefreshResponse(context, traceId, appId, appKey, authCache, callback, request, resp)
        }
    }

    companion object {

        @Deprecated("Marked for third party remove")
        @JvmField
        var legacyHelper: LegacyTokenHelper? = null

        /**
         * A null or empty token becomes an empty string; a six-character token becomes ***(6).
         */
        private fun maskToken(token: String?): String =
            if (token.isNullOrEmpty()) "" else "***(${token.length})"

        private fun handleRefreshResponse(
            context: Context,
            traceId: String,
            appId: String,
            appKey: String,
            authCache: AuthResponse,
            callback: (AcApiResponse<AuthResponse>) -> Unit,
            request: RefreshTokenRequest,
            result: AcApiResponse<AcRefreshTokenResponse>
        ) {
            // An expired-account code also calls AcRequestHelper.a(context); processing then goes
            // on as for any other response.
            if (result.code == ResponseEnum.NET_ACCOUNT_EXPIRED.code) {
                AcRequestHelper.a(context)
                AcLogUtil.d("AcRefreshTokenApi", "accountStateHandle NET_ACCOUNT_EXPIRED")
            }
            AcLogUtil.s("AcRefreshTokenApi", "refresh token response ${JsonUtil.toJson(result)}")
            AcLogUtil.i(
                "AcRefreshTokenApi",
                "refresh token response, code ${result.code}, data is null? ${result.data == null}"
            )
            // The response trace node uses the current time for both its start and end.
            AcChainManager.addChainNode(
                traceId,
                context,
                AcTraceHelper.mapOfBizResponse(appId, appKey, result.code, result.msg),
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "AcRefreshTokenApi_response",
                null,
                null,
                AcTraceHelper.mapOfRefreshResponse(result.data).toString()
            )
            // On failure the callback gets the server code and message before the error trace is
            // built, so the caller is answered first. The trace carries masked tokens, package
            // info and the request timestamp, with none as the message when it is null.
            if (!result.isSuccess || result.data == null) {
                AcLogUtil.e("AcRefreshTokenApi", "refresh token error")
                callback.invoke(AcApiResponse(result.code, result.msg))

                // Report the failed refresh to tracing
                val refreshTraceStr = JsonUtil.toJson(
                    RefreshTraceBean(
                        maskToken(authCache.accessToken),
                        maskToken(authCache.refreshToken),
                        authCache.pkgSign,
                        authCache.deviceId
                    )
                )
                val basicInfo = AcEnvUtil.getBasicInfo(context)
                AcTraceHelper.networkErrorTrace(
                    appId, appKey, "refreshApi",
                    refreshTraceStr, authCache.host, basicInfo.pkgName, basicInfo.pkgVersion, request.timestamp, result.code, result.msg ?: "none", traceId
                )
                return
            }
            val resp = result.data

            AcLogUtil.i("AcRefreshTokenApi", "refresh token success, v3TokenResp is null? ${resp?.v3TokenResp == null}")

            // A successful reply without v3TokenResp is treated as tokens still valid, so the
            // unchanged authCache is returned as success.
            if (resp?.v3TokenResp == null) {
                AcLogUtil.i("AcRefreshTokenApi", "Refresh token finish: Tokens are not expired! traceId: $traceId")
                callback.invoke(AcApiResponse(ResponseEnum.SUCCESS.code, data = authCache))
                return
            }
            val v3TokenResp = resp!!.v3TokenResp!!
            // New tokens, expiries and refresh-advance values come from the reply. idToken falls
            // back to the cached one when absent, and the signature, device id and host are kept
            // from the cache.
            val authResponse = AuthResponse(
                v3TokenResp.idToken ?: authCache.idToken,
                v3TokenResp.accessToken,
                v3TokenResp.refreshToken,
                authCache.pkgSign,
                authCache.deviceId,
                authCache.host,
                v3TokenResp.accessTokenExp,
                v3TokenResp.refreshTokenExp,
                v3TokenResp.accessTokenRfAdv,
                v3TokenResp.refreshTokenRfAdv
            )
            // The reply carries no identity fields, so id, brand, country and idc are copied from
            // the cache after construction.
            authResponse.id = authCache.id
            authResponse.brand = authCache.brand
            authResponse.country = authCache.country
            authResponse.idc = authCache.idc
            callback.invoke(AcApiResponse(ResponseEnum.SUCCESS.code, data = authResponse))
        }
    }

}
