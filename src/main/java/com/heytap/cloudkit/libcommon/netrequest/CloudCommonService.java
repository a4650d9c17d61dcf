package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import app.annotation.BodyParam;
import app.annotation.CloudBodyEncrypt;
import app.annotation.PathParam;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;

import httpcall.CloudCall;

/**
 * 通用的接口
 */
@Keep
public abstract interface CloudCommonService {
  /**
   * Retried up to 3 times, only for retry type "1".
   */
  @CloudBodyEncrypt("/basic/unicorn/sdk/v1/init")
  @CloudNeedEncrypt(version = "v1")
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  public abstract CloudCall<CloudBaseResponse<String>> requestInit(@BodyParam CloudInitRequest paramCloudInitRequest);
  
  
  @CloudBodyEncrypt("/basic/unicorn/sdk/v1/config")
  @CloudNeedEncrypt(version = "v1")
  @CloudNotInit
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  public abstract CloudCall<CloudBaseResponse<CloudServerConfig>> requestConfig();
  
  
  @CloudBodyEncrypt("/quota/space/v1/getSpaceInfo")
  @CloudNeedEncrypt(version = "v1")
  @CloudCheckToken(true)
  public abstract CloudCall<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();
  
  @CloudBodyEncrypt("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  @CloudNeedEncrypt(version = "v1")
  public abstract CloudCall<CloudBaseResponse<CalraDexRouteData>> getRouteAndSliceRule(@PathParam("container") String container, @PathParam("dataType") String dataType, @BodyParam GetRouteAndSliceRuleRequest bodyParam);


}
