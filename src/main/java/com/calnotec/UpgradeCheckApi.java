/*
 * Declares the upgrade-check endpoint as an annotated call interface.
 */
package com.calnotec;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest;
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse;
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;
import annotation.Header;
import call.CloudCall;

public interface UpgradeCheckApi {

    /**
     * Sends the request body to uc/v1/verification/check-upgrade with the app id and app key as
     * the X-Biz-AppId and X-Biz-AppKey headers, marked with version v1 of the encryption
     * annotation.
     */
    @CloudBodyEncrypt("uc/v1/verification/check-upgrade")
@AcNeedEncrypt(version = "v1")
CloudCall<AcIdSdkNetResponse<AcCheckUpgradeResponse, Object>> checkUpgrade(
            @Header(value = "X-Biz-AppId") String appId,
            @Header(value = "X-Biz-AppKey") String appKey,
            @BodyParam AcCheckUpgradeRequest request
    );
}
