/*
 * Declares the token-refresh endpoint as an annotated call interface for the networking layer.
 */
package com.calnotec;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;
import annotation.HeaderMap;
import call.CloudCall;

import java.util.Map;

public interface TokenRefreshApi {

    /**
     * Posts to api/token/refresh with caller-supplied headers and the request as the body under
     * the body-encryption annotation, excluded from dynamic host selection.
     */
    @CloudBodyEncrypt("api/token/refresh")
    @NoDynamicHost
CloudCall<CoreResponse<AcRefreshTokenResponse>> refreshToken(
            @HeaderMap Map<String, String> headers, @BodyParam RefreshTokenRequest request
    );
}
